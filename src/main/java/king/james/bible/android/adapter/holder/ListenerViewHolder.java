/*
 * Abstract holder that keeps a range-change listener and a position for subclasses to use. Both
 * are set from outside and stay null and 0 until their setters run.
 */
package king.james.bible.android.adapter.holder;

import android.view.View;

import king.james.bible.android.adapter.recycler.BaseRecyclerAdapter;
import king.james.bible.android.adapter.recycler.DailyReadingAdapter;

public abstract class ListenerViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    protected DailyReadingAdapter.OnRangeChangeListener listener;
    protected int position;

    public ListenerViewHolder(View view) {
        super(view);
    }

    public void setListener(DailyReadingAdapter.OnRangeChangeListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
