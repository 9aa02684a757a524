/*
 * Abstract base for header-style rows; it adds nothing to the shared recycler holder beyond its
 * constructor.
 */
package king.james.bible.android.adapter.holder;

import android.view.View;

import king.james.bible.android.adapter.recycler.BaseRecyclerAdapter;

public abstract class HeaderViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    public HeaderViewHolder(View view) {
        super(view);
    }
}
