/*
 * Shows a content item's title in a color that depends on the item's type and on whether it is
 * shown as selected. initView sets horizontal padding, larger on tablets. bindData fills the title
 * in the unselected color, and refreshColor switches it to the selected one.
 */
package king.james.bible.android.adapter.holder;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import king.james.bible.android.model.content.ContentItem;
import king.james.bible.android.settings.ColorUtil;
import king.james.bible.android.settings.DeviceSettings;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class TextViewHolder extends AbstractTextViewHolder {

    private TextView titleView;
    private ContentItem item;

    public TextViewHolder(View view) {
        super(view);
    }

    private void applyTextColor(boolean isSelect) {
        // Before any bindData, or after binding null, color changes are skipped.
        if (item == null || titleView == null)
            return;
        int colorStateResId = ColorUtil.getTextColorRes(item.getType(), isSelect);
        ColorStateList colorStateList = itemView.getContext().getResources().getColorStateList(colorStateResId);
        titleView.setTextColor(colorStateList);
    }

    @Override
    protected void initView(View view) {
        titleView = (TextView)view.findViewById(R.id.content_item_text);
        boolean isTablet = DeviceSettings.getInstance().isTablet();
        int dimensionResId = isTablet ? R.dimen.indent_large : R.dimen.indent_xmedium;
        int padding = itemView.getContext().getResources().getDimensionPixelOffset(dimensionResId);
        // Only left and right padding is set; top and bottom become 0.
        titleView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void bindData(Object object) {
        this.item = (ContentItem) object;
        // A null item leaves the previous title and color on screen.
        if (item == null)
            return;
        titleView.setText(item.getTitle());
        applyTextColor(false);
    }

    public void refreshColor() {
        applyTextColor(true);
    }
}
