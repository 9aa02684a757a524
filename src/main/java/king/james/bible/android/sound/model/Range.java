/*
 * Immutable pair of int bounds, start and end, stored exactly as given with no validation.
 */
package king.james.bible.android.sound.model;

public class Range {

    private int start;
    private int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

}
