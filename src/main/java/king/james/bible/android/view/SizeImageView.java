/*
 * An ImageView kept square at the image size from AppSettings. Each setVisibility call first
 * resizes the parent if it is a SizeImageLinearLayout, then resizes this view, then applies the
 * visibility.
 */
package king.james.bible.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import king.james.bible.android.settings.AppSettings;

public class SizeImageView extends ImageView {

    @SuppressWarnings({"UnusedDeclaration"})
    public SizeImageView(Context context) {
        super(context);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public SizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public SizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public SizeImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void updateSize() {
        int size = (int) AppSettings.getInstance().getImageSize();
        // Sets both the measured size and the layout params to size by size; the layout params
        // must already exist, so the view needs a parent.
        setMeasuredDimension(size, size);
        getLayoutParams().width = size;
        getLayoutParams().height = size;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // The parent's width follows the same setting, so both change together. For example, an
        // image size of 48 gives a parent 48 wide and a 48 by 48 image.
        if (getParent() instanceof SizeImageLinearLayout) {
            ((SizeImageLinearLayout) getParent()).updateWidth();
        }
        updateSize();
        super.setVisibility(visibility);
    }
}
