/*
 * Boxes a single int, set by the constructor and read through getValue.
 */
package king.james.bible.android.data;

public class IntValue {

    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
