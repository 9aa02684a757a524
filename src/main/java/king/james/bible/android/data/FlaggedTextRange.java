/*
 * Extends StepRange with an enabled flag and a text string; all five values are set once by the
 * constructor and are only read afterwards.
 */
package king.james.bible.android.data;

public class FlaggedTextRange extends StepRange {

    private boolean enabled;
    private String text;

    public FlaggedTextRange(boolean enabled, String text, int start, int end, int step) {
        super(start, end, step);
        this.enabled = enabled;
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }

}
