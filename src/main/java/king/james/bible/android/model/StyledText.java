/*
 * Pairs a plain string with an Android SpannableString, both set by the constructor and only read
 * afterwards.
 */
package king.james.bible.android.model;

import android.text.SpannableString;

public class StyledText {
    private String text;
    private SpannableString spannable;

    public StyledText(String text, SpannableString spannable) {
        this.text = text;
        this.spannable = spannable;
    }

    public String getText() {
        return text;
    }

    public SpannableString getSpannable() {
        return spannable;
    }
}
