/*
 * A TextView that paints a highlighter bitmap behind each line of its text and reports short taps
 * to a listener along with the item's position. setHighlight maps a highlight color to a drawable,
 * and onDraw paints it line by line through drawHighlights before the text. Once a selection
 * listener is set, onTouchEvent consumes every touch and turns a press-release pair shorter than
 * 1200 ms into an onSelect call.
 */
package king.james.bible.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import king.james.bible.android.settings.HighlightBitmapCache;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class MarkerTextView extends TextView {

    private int highlightColor = 0;
    /**
     * Holds the drawable resource chosen by setHighlight; 0 means nothing is drawn.
     */
    private int highlightDrawable = 0;
    /**
     * Sets the horizontal pixel offset where the highlight starts; indentLines says how many
     * leading lines use it (see drawHighlights).
     */
    private float indent = 0;
    private int indentLines = 0;
    private Paint paint;
    /**
     * The position passed to the listener, set by setTextWithPosition.
     */
    private int position;
    private OnSelectionViewListener selectionListener;
    /**
     * Records the time of the last ACTION_DOWN, used to measure how long a tap lasted.
     */
    private long lastTouchTime;
    private SpannableString spannedText;

    public MarkerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(highlightColor);
    }

    private void handleTap(MotionEvent event) {
        if (selectionListener == null) {
            return;
        }
        if (event == null) {
            return;
        }
        int offset = getOffsetForPosition(event.getX(), event.getY());
        // A tap resolving to character offset 0 or below does not select.
        if (offset <= 0) {
            return;
        }
        // The listener receives the parent view, not this one, so the parent must be a View.
        View parent = (View) getParent();
        selectionListener.onSelect(parent, position);
    }

    public void setHighlight(int color, float indent, int indentLines) {
        this.highlightColor = color;
        // Each of the eight highlight colors, four plain and four with the _n suffix, maps to its
        // own highlighter drawable. Any other color, including 0, gives 0 and turns highlighting
        // off.
        this.highlightDrawable = (highlightColor == getContext().getResources().getColor(R.color.highlight_color1))
                ? R.drawable.hiliter_blue1b
                : (highlightColor == getContext().getResources().getColor(R.color.highlight_color2))
                ? R.drawable.hiliter_yellow1b
                : (highlightColor == getContext().getResources().getColor(R.color.highlight_color3))
                ? R.drawable.hiliter_pink1b
                : (highlightColor == getContext().getResources().getColor(R.color.highlight_color4))
                ? R.drawable.hiliter_green1b
                : (highlightColor == getContext().getResources().getColor(R.color.highlight_color1_n))
                ? R.drawable.hiliter_blue1b_n
                : (highlightColor == getContext().getResources().getColor(R.color.highlight_color2_n))
                ? R.drawable.hiliter_yellow1b_n
                : (highlightColor == getContext().getResources().getColor(R.color.highlight_color3_n))
                ? R.drawable.hiliter_pink1b_n
                : (highlightColor == getContext().getResources().getColor(R.color.highlight_color4_n))
                ? R.drawable.hiliter_green1b_n
                : 0;

        this.indent = indent;
        this.indentLines = indentLines;

        paint.setColor(color);
        // Requests a redraw so onDraw repaints with the new highlight.
        invalidate();
    }

    protected void drawHighlights(Canvas canvas) {
        if (highlightDrawable == 0) {
            return;
        }

        float paddingLeft = getPaddingLeft();
        float paddingTop = getPaddingTop();

        for (int i = 0; i < getLineCount(); i++) {
            int lineStart = getLayout().getLineStart(i);
            int lineEnd = getLayout().getLineEnd(i);

            // Each line's highlight is as wide as the measured text on that line, so short lines
            // get short highlights.
            float width = getPaint().measureText(getText(), lineStart, lineEnd);
            int iwidth = (int) width;

            // A zero-width line ends the whole loop, so no later line is highlighted either.
            if (iwidth == 0) return;

            Bitmap backgroundBitmapShort;
            float top = i * getLineHeight();
            // The height is kept at 1 or more, so a bitmap is never requested with zero height.
            int iLineHeight = (getLineHeight() > 0 ? getLineHeight() : 1);

            if (indentLines > 0) {
                if (i < indentLines) {
                    backgroundBitmapShort = HighlightBitmapCache.getInstance().getBitmap(highlightDrawable, iwidth, iLineHeight);
                    canvas.drawBitmap(backgroundBitmapShort, paddingLeft + indent, paddingTop + top, null);
                } else {
                    backgroundBitmapShort = HighlightBitmapCache.getInstance().getBitmap(highlightDrawable, iwidth, iLineHeight);
                    canvas.drawBitmap(backgroundBitmapShort, paddingLeft, paddingTop + top, null);
                }
            } else {
                if (i == 0) {
                    backgroundBitmapShort = HighlightBitmapCache.getInstance().getBitmap(highlightDrawable, (int) (width - indent), iLineHeight);
                    canvas.drawBitmap(backgroundBitmapShort, paddingLeft + indent, paddingTop + top, null);
                } else {
                    backgroundBitmapShort = HighlightBitmapCache.getInstance().getBitmap(highlightDrawable, iwidth, iLineHeight);
                    canvas.drawBitmap(backgroundBitmapShort, paddingLeft, paddingTop + top, null);
                }
            }
        }
    }

    public void setTextWithPosition(SpannableString text, int position) {
        this.position = position;
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Highlights are drawn first, so the text paints over them.
        drawHighlights(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selectionListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP: {
                // Only a release within 1200 ms of the press counts as a tap.
                if (System.currentTimeMillis() - lastTouchTime < 1200) {
                    handleTap(event);
                }
                break;
            }
        }
        // With a listener set, every event is consumed and the TextView's own touch handling is
        // skipped.
        return true;
    }

    public void setOnSelectionViewListener(OnSelectionViewListener listener) {
        selectionListener = listener;
    }

    /**
     * An overload for SpannableString, called by setTextWithPosition, which also keeps the text in
     * spannedText.
     */
    public void setText(SpannableString text) {
        spannedText = text;
        super.setText(text);
    }

    public interface OnSelectionViewListener {
        void onSelect(View view, int position);
    }
}
