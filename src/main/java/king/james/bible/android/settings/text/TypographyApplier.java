/*
 * Applies the app's typeface, line-spacing multiplier and text size to a TextView, scaling the
 * size up for bookmark titles and down for bookmark times relative to the base size.
 */
package king.james.bible.android.settings.text;

import android.util.TypedValue;
import android.widget.TextView;

import king.james.bible.android.settings.AppSettings;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class TypographyApplier {
    public static void apply(TextView textView) {
        AppSettings settings = AppSettings.getInstance();
        // The setting is truncated to an int, so the scaling below uses integer arithmetic.
        int baseSize = (int)settings.getTextSize();
        float lineSpacing = settings.getLineSpacing();
        float targetSize;

        textView.setTypeface(settings.getTypeface());
        // No extra spacing is added; only the multiplier from settings is used.
        textView.setLineSpacing(0, lineSpacing);

        switch(textView.getId()) {
            case R.id.bookmark_item_title:
                // With a base of 18: 20 * 18 / 16 = 360 / 16 = 22, truncated from 22.5.
                targetSize = 20 * baseSize / 16;
                break;
            case R.id.bookmark_item_time:
                // With a base of 18: 12 * 18 / 16 = 216 / 16 = 13, truncated from 13.5.
                targetSize = 12 * baseSize / 16;
                break;
            default:
                targetSize = baseSize;
                break;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, targetSize);
   }
}
