/*
 * Pairs an int number with a title string, both fixed at construction and exposed through getters.
 */
package king.james.bible.android.data;

public class NumberedTitle {

    private int number;
    private String title;

    public NumberedTitle(int number, String title) {
        this.number = number;
        this.title = title;
    }

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

}
