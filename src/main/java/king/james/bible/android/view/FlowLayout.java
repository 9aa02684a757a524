/*
 * ViewGroup that places visible children left to right and wraps to a new row when the next
 * child's width plus margins would exceed the width inside the padding. onMeasure walks the
 * children once, sizing each and totalling row widths and heights. onLayout repeats the same
 * wrapping with the measured sizes, records each row's views, height and horizontal offset, then
 * positions the children in a second pass. The container gravity shifts whole rows horizontally
 * and the block of rows vertically, while each child's FlowLayoutParams gravity can align it
 * vertically within its row. Children must carry FlowLayoutParams, because both passes cast to
 * that type.
 */
package king.james.bible.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.StyleableAttrs;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlowLayout extends ViewGroup {

    /**
     * These lists are rebuilt in every onLayout; index i of rows, rowHeights and rowOffsets all
     * describe row i.
     */
    private final List<List<View>> rows = new ArrayList<>();
    private final List<Integer> rowHeights = new ArrayList<>();
    /**
     * Starts as start (or left) plus top; setGravity keeps both a horizontal and a vertical part
     * present.
     */
    private int gravity = (isRtlSupported() ? Gravity.START : Gravity.LEFT) | Gravity.TOP;
    private final List<Integer> rowOffsets = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the container gravity from index 0 of the styleable array; a missing value (-1) or
        // 0 keeps the default.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.FlowLayout, defStyle, 0);
        try {
            int gravity = array.getInt(0, -1);
            if (gravity > 0) {
                setGravity(gravity);
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading the attribute
            // throws.
            array.recycle();
        }
    }

    /**
     * Decides whether the default gravities use START or LEFT.
     */
    private static boolean isRtlSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Used for children added without params. Both dimensions are MATCH_PARENT, so in onMeasure
     * each such child takes a full row's width.
     */
    protected FlowLayoutParams createDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    /**
     * The LayoutParams overload of the superclass constructor is chosen, so only width and height
     * carry over; margins start at 0 and gravity at -1.
     */
    protected FlowLayoutParams createLayoutParams(LayoutParams p) {
        return new FlowLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other param types makes addView convert them through generateLayoutParams,
        // which keeps the FlowLayoutParams casts in both passes valid.
        return super.checkLayoutParams(p) && p instanceof FlowLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return createLayoutParams(p);
    }

    /**
     * Returns the gravity used to position views.
     *
     * @return int indicating gravity of this FlowLayout
     */
    public int getGravity() {
        return gravity;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cleared first because the lists are fields that every layout pass reuses.
        rows.clear();
        rowHeights.clear();
        rowOffsets.clear();

        // The rows fill the width inside the padding, as in onMeasure.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();
        int y = getPaddingTop();
        List<View> row = new ArrayList<>();

        float horizontalOffset = 0;

        // Horizontal gravity becomes a fraction of each row's leftover width: 0 for left, 1 for
        // right, 0.5 for centre. The mask drops the relative flag, so START acts as left and END
        // as right whatever the layout direction.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                horizontalOffset = 0;
                break;
            case Gravity.RIGHT:
                horizontalOffset = 1;
                break;
            case Gravity.CENTER_HORIZONTAL:
                horizontalOffset = 0.5f;
                break;
        }

        int rowLength = 0;
        int rowHeight = 0;
        View child;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            // A child wider than the whole width still starts its own row; when it is the first
            // child, the row it closes is empty with height 0.
            if (rowLength + childWidth > width) {
                rowHeights.add(rowHeight);
                rows.add(row);

                // For example, a width of 300, a row 240 wide and centre gravity give (300 − 240)
                // × 0.5 = 30 px, and the left padding is added next.
                int horizontalOffsetPixels = (int) ((width - rowLength) * horizontalOffset);
                rowOffsets.add(horizontalOffsetPixels + getPaddingLeft());

                y += rowHeight;
                row = new ArrayList<>();
                rowLength = 0;
                rowHeight = 0;
            }
            rowLength += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
            row.add(child);
        }
        // The row still open after the loop is closed here, so rows is never empty, even when
        // there are no visible children.
        rowHeights.add(rowHeight);
        rows.add(row);

        int pixelOffset = (int) ((width - rowLength) * horizontalOffset);
        rowOffsets.add(pixelOffset + getPaddingLeft());

        y += rowHeight;

        // Vertical gravity shifts all rows together by the space left below the content. For
        // example, a height of 500, top padding 10 and rows totalling 200 give y = 210; BOTTOM
        // then shifts by 290 and CENTER_VERTICAL by 145.
        int verticalOffset = 0;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                verticalOffset = 0;
                break;
            case Gravity.BOTTOM:
                verticalOffset = height - y;
                break;
            case Gravity.CENTER_VERTICAL:
                verticalOffset = (height - y) / 2;
                break;
        }

        // The second pass restarts at the top padding and places children row by row from their
        // stored offsets.
        int numberOfRows = rows.size();
        y = getPaddingTop();
        for (int rowIndex = 0; rowIndex < numberOfRows; rowIndex++) {
            rowHeight = rowHeights.get(rowIndex);
            List<View> views = rows.get(rowIndex);
            int x = rowOffsets.get(rowIndex);
            int numberOfViews = views.size();
            for (int viewIndex = 0; viewIndex < numberOfViews; viewIndex++) {
                child = views.get(viewIndex);

                if (child.getVisibility() == GONE)
                    continue;

                FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

                if (lp.height == FlowLayoutParams.MATCH_PARENT) {
                    // Height of the child have been determined by now, but if
                    // the height
                    // of the child was set to MATCH_PARENT, it was set to
                    // WRAP_CONTENT instead
                    // - we'll fix that here
                    int childWidthSpec, childHeightSpec;

                    // Width of the child is determined automatically
                    int childWidth =
                            width - lp.leftMargin - lp.rightMargin;

                    if (lp.width == FlowLayoutParams.MATCH_PARENT) {
                        childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);

                    } else if (lp.width < 0) {
                        childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
                    } else {
                        childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                    }

                    // Height of the child is known to be set to MATCH_PARENT
                    childHeightSpec = MeasureSpec.makeMeasureSpec(rowHeight - lp.topMargin - lp.bottomMargin,
                            MeasureSpec.EXACTLY);

                    child.measure(childWidthSpec, childHeightSpec);
                }

                // Read after any re-measure, so a MATCH_PARENT child uses its row-height size.
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                int yOffset = 0;
                // Only the exact values TOP, CENTER_VERTICAL, CENTER or BOTTOM move a child; a
                // combined value such as BOTTOM|LEFT matches no case and stays at the top.
                if (lp.gravity != -1 && Gravity.isVertical(lp.gravity)) {

                    switch (lp.gravity) {
                        case Gravity.TOP:
                            yOffset = 0;
                            break;
                        case Gravity.CENTER_VERTICAL:
                        case Gravity.CENTER: {
                            int availableHeight =
                                    rowHeight - childHeight - lp.topMargin - lp.bottomMargin;
                            // For example, a row 60 high, a child 40 high and no margins give
                            // yOffset 10.
                            yOffset = availableHeight / 2;
                            break;
                        }
                        case Gravity.BOTTOM: {
                            yOffset = rowHeight - childHeight - lp.topMargin - lp.bottomMargin;
                            break;
                        }
                    }
                }
                // The vertical position adds up the row top y, the child's top margin, its own
                // yOffset and the shared verticalOffset.
                child.layout(lp.leftMargin + x, lp.topMargin + y + yOffset + verticalOffset,
                        x + childWidth + lp.leftMargin, y + childHeight + lp.topMargin + yOffset + verticalOffset);
                // Advances by the child's width including both margins, the same amount the first
                // pass added to the row length.
                x += childWidth + lp.leftMargin + lp.rightMargin;
            }
            y += rowHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets a provisional size, which setMeasuredDimension at the end replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The available row width excludes horizontal padding, matching onLayout; the height limit
        // is taken whole.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = getPaddingTop() + getPaddingBottom();

        int rowWidth = 0;
        int rowHeight = 0;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            boolean lastChild = i == childCount - 1;
            if (child.getVisibility() == GONE) {
                // A GONE last child still closes the open row; otherwise that row's height would
                // be left out of the total.
                if (lastChild) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight;
                }
                continue;
            }
            // The child is measured here and then again below with specs built locally, and the
            // second measurement overwrites this one.
            measureChildWithMargins(child, widthMeasureSpec, rowWidth, heightMeasureSpec, height);

            int childWidthSize;
            int childHeightSize;
            int childWidthMode;
            int childHeightMode;
            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
            // Width spec: MATCH_PARENT fills the inner width less the margins, a negative
            // (WRAP_CONTENT) width may use up to the inner width, and a fixed size is exact.
            if (lp.width == FlowLayoutParams.MATCH_PARENT) {
                childWidthSize = sizeWidth - lp.leftMargin - lp.rightMargin;
                childWidthMode = MeasureSpec.EXACTLY;
            } else if (lp.width < 0) {
                childWidthSize = sizeWidth;
                childWidthMode = MeasureSpec.AT_MOST;
            } else {
                childWidthSize = lp.width;
                childWidthMode = MeasureSpec.EXACTLY;
            }

            // Height spec: a fixed size is exact; otherwise the child may grow up to the parent's
            // height, or freely when that height is unspecified. MATCH_PARENT heights are fixed
            // later in onLayout.
            if (lp.height >= 0) {
                childHeightSize = lp.height;
                childHeightMode = MeasureSpec.EXACTLY;
            } else if (modeHeight == MeasureSpec.UNSPECIFIED) {
                childHeightSize = 0;
                childHeightMode = MeasureSpec.UNSPECIFIED;
            } else {
                childHeightMode = MeasureSpec.AT_MOST;
                childHeightSize = sizeHeight;
            }

            child.measure(MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                    MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode));

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            // Rows break on the same comparison that onLayout uses. For example, an inner width of
            // 200 and three children each 80 wide give rows of 160 and 80, a content width of 160,
            // and a height equal to both row heights.
            if (rowWidth + childWidth > sizeWidth) {

                width = Math.max(width, rowWidth);
                height += rowHeight;
                rowWidth = childWidth;
                rowHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                rowWidth += childWidth;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }

            if (lastChild) {
                width = Math.max(width, rowWidth);
                height += rowHeight;
            }
        }

        // Padding is added back only now, because row widths were compared against the inner
        // width.
        width += getPaddingLeft() + getPaddingRight();

        // An EXACTLY spec is reported unchanged; any other mode reports the summed content size,
        // including padding.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : width,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);
    }

    /**
     * Sets the gravity used to position views.
     * <p>
     * The gravity determines the position of each row, as well as the position
     * of views within rows.
     *
     * @param gravity the gravity to apply, or 0 to use the default gravity
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setGravity(final int gravity) {
        // An equal value returns at once and skips requestLayout.
        if (this.gravity != gravity) {
            int newGravity;
            // A missing horizontal part gets START (or LEFT) and a missing vertical part gets TOP,
            // so onLayout always finds both. For example, BOTTOM becomes BOTTOM|START, and 0
            // becomes START|TOP.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                newGravity = gravity | (isRtlSupported() ? Gravity.START : Gravity.LEFT);
            } else {
                newGravity = gravity;
            }
            if ((newGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                newGravity |= Gravity.TOP;
            }
            this.gravity = newGravity;
            // The new gravity takes effect on the next layout pass.
            requestLayout();
        }
    }

    /**
     * Margin params plus a per-child gravity, -1 when unset, which onLayout uses to align the
     * child vertically within its row.
     */
    public static class FlowLayoutParams extends MarginLayoutParams {

        public int gravity = -1;

        public FlowLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray array =
                    context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.FlowLayout_Layout);
            try {
                // Index 0 of the per-child styleable array holds the gravity; a missing attribute
                // leaves -1.
                gravity = array.getInt(0,
                        -1);
            } finally {
                array.recycle();
            }
        }

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(LayoutParams source) {
            super(source);
        }
    }

}
