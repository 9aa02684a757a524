/*
 * Grid layout manager in which the item at one chosen adapter position spans the whole row and
 * every other item takes one column. Each constructor installs the span lookup, passing the span
 * count known at that moment. Only the three-argument constructor sets the full-width position;
 * the other two leave it at 0, so there the first item spans the row.
 */
package king.james.bible.android.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class ContentsGridLayoutManager extends GridLayoutManager {

    private int spanIndex;

    public ContentsGridLayoutManager(Context context, int spanCount, int spanIndex) {
        super(context, spanCount);
        setupSpanSizeLookup();
        // This assignment comes after the lookup is built, which still works because getSpanSize
        // reads the outer field each time it runs.
        this.spanIndex = spanIndex;
    }

    public ContentsGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setupSpanSizeLookup();
    }

    public ContentsGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupSpanSizeLookup();
    }

    private void setupSpanSizeLookup() {
        setSpanSizeLookup(new ContentsSpanSizeLookup(getSpanCount()));
    }

    private class ContentsSpanSizeLookup extends SpanSizeLookup {

        /**
         * The span count is copied here when the lookup is created, so a later setSpanCount call
         * would leave full-width items at the old count.
         */
        private int spanCount;

        public ContentsSpanSizeLookup(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            if (position == spanIndex) {
                return spanCount;
            }
            return 1;
        }
    }

}
