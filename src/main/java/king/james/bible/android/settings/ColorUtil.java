/*
 * Picks a table-of-contents text colour resource from the selection state, the entry type and the
 * night mode setting.
 */
package king.james.bible.android.settings;

import wiktoria.goroch.die_bibel.app.R;

/** Text colours of the table of contents. */
public class ColorUtil {

    /**
     * The colour list for an entry of the given type (2 is shown red) and selection, in the day
     * or night variant.
     */
    public static int getTextColorRes(int type, boolean selected) {
        boolean night = AppSettings.getInstance().isNightMode();
        // Selection wins over type, so a selected type-2 entry gets the selected colour, not the
        // red one.
        if (selected) {
            return night ? R.color.content_text_selected_n : R.color.content_text_selected;
        }
        if (type == 2) {
            return night ? R.color.content_text_red_n : R.color.content_text_red;
        }
        return night ? R.color.content_text_n : R.color.content_text;
    }
}
