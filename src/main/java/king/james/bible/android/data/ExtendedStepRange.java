/*
 * Extends StepRange with one extra int, set in the constructor and read through getExtra.
 */
package king.james.bible.android.data;

public class ExtendedStepRange extends StepRange {

    private int extra;

    public ExtendedStepRange(int extra, int start, int end, int step) {
        super(start, end, step);
        this.extra = extra;
    }

    public int getExtra() {
        return extra;
    }

}
