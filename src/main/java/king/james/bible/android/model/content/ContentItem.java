/*
 * Immutable value: id, title and type are fixed at construction and only read back, and nothing
 * limits type to the listed sections.
 */
package king.james.bible.android.model.content;

/**
 * One book in the table of contents; type is its section (1 Old Testament, 2 New Testament,
 * 3 Apocrypha).
 */
public class ContentItem {

    private final int id;
    private final String title;
    private final int type;

    public ContentItem(int id, String title, int type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
