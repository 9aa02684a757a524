/*
 * Stores start, end and step from the constructor in protected fields, so subclasses can read them
 * directly, and keeps a protected count that getCount reports.
 */
package king.james.bible.android.data;

public class StepRange {

    protected int start;
    protected int end;
    protected int step;
    protected int count;

    public StepRange(int start, int end, int step) {
        this.start = start;
        this.end = end;
        this.step = step;
    }

    public int getCount() {
        return count;
    }

    public int getStep() {
        return step;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

}
