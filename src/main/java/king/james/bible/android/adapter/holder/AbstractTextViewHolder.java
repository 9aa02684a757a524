/*
 * Abstract base for text row holders; it adds nothing to the shared recycler holder beyond its
 * constructor.
 */
package king.james.bible.android.adapter.holder;

import android.view.View;

import king.james.bible.android.adapter.recycler.BaseRecyclerAdapter;

public abstract class AbstractTextViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    public AbstractTextViewHolder(View view) {
        super(view);
    }
}
