/*
 * A LinearLayout whose width or height can be set at runtime, with the width taken from the image
 * size in AppSettings.
 */
package king.james.bible.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import king.james.bible.android.settings.AppSettings;

public class SizeImageLinearLayout extends LinearLayout {

    @SuppressWarnings({"UnusedDeclaration"})
    public SizeImageLinearLayout(Context context) {
        super(context);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public SizeImageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public SizeImageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public SizeImageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void updateWidth() {
        // The setting is cast to int pixels. Writing through getLayoutParams needs the view to
        // have layout params already, that is, to sit in a parent.
        int size = (int) AppSettings.getInstance().getImageSize();
        getLayoutParams().width = size;
        invalidate();
    }

    public void setHeight(int height) {
        // Sets the layout height in pixels and has the same precondition as updateWidth: the
        // layout params must already exist.
        getLayoutParams().height = height;
        invalidate();
    }
}
