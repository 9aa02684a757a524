/*
 * Row holder that shows only a divider line: grey for the current theme, or transparent when the
 * row has no divider. Bound data is ignored.
 */
package king.james.bible.android.adapter.holder;

import android.view.View;

import king.james.bible.android.settings.AppSettings;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class DividerViewHolder extends TextViewHolder {

    private boolean hasDivider;
    private View dividerView;

    public DividerViewHolder(View view, boolean hasDivider) {
        super(view);
        this.hasDivider = hasDivider;
        // Needs dividerView, which initView must already have set. hasDivider is assigned first
        // because it decides the color.
        this.applyDividerColor();
    }

    private void applyDividerColor() {
        int dividerColor = android.R.color.transparent;
        if (hasDivider) {
            boolean isDarkTheme = AppSettings.getInstance().isNightMode();
            dividerColor = isDarkTheme ? R.color.grey_divider_n : R.color.grey_divider;
        }
        dividerView.setBackgroundResource(dividerColor);
    }

    @Override
    protected void initView(View view) {
        dividerView = view.findViewById(R.id.divider);
    }

    @Override
    public void bindData(Object object) {

    }
}
