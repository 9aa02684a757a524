/*
 * Category name paired with an int count, both set and read through plain accessors.
 */
package king.james.bible.android.model;

public class Category {
    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }
}
