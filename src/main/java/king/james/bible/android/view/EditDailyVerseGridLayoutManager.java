/*
 * Grid layout manager in which position 0 spans the whole row, and, when spanIndex is non-zero,
 * every position after spanCount × spanIndex also spans it; all other positions take one column.
 * For example, spanCount 4 and spanIndex 2 give full rows at position 0 and from 9 on, with single
 * cells at positions 1 to 8. Only the three-argument constructor sets spanIndex; the other two
 * leave it at 0, so there only the first item is full width.
 */
package king.james.bible.android.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class EditDailyVerseGridLayoutManager extends GridLayoutManager {

    private int spanIndex;

    public EditDailyVerseGridLayoutManager(Context context, int spanCount, int spanIndex) {
        super(context, spanCount);
        setupSpanSizeLookup();
        this.spanIndex = spanIndex;
    }

    public EditDailyVerseGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setupSpanSizeLookup();
    }

    public EditDailyVerseGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupSpanSizeLookup();
    }

    private void setupSpanSizeLookup() {
        setSpanSizeLookup(new EditSpanSizeLookup(getSpanCount()));
    }

    private class EditSpanSizeLookup extends SpanSizeLookup {

        private int spanCount;

        public EditSpanSizeLookup(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            if (position == 0) {
                return spanCount;
            } else if (spanIndex != 0 && position > (spanCount * spanIndex)) {
                return spanCount;
            } else {
                return 1;
            }
        }
    }

}
