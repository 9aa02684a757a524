/*
 * Pairs two ints, left and right, set by the constructor and exposed only through getters.
 */
package king.james.bible.android.data;

public class IntPair {

    private int left;
    private int right;

    public IntPair(int left, int right) {
        this.left = left;
        this.right = right;
    }

    public int getRight() {
        return right;
    }

    public int getLeft() {
        return left;
    }

}
