/*
 * Abstract base for spacer rows; it adds nothing to the shared recycler holder beyond its
 * constructor.
 */
package king.james.bible.android.adapter.holder;

import android.view.View;

import king.james.bible.android.adapter.recycler.BaseRecyclerAdapter;

public abstract class SpacerViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    public SpacerViewHolder(View view) {
        super(view);
    }
}
