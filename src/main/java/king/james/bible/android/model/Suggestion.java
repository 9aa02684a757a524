/*
 * Autocomplete suggestion with a numeric id and text; the no-argument constructor leaves text null
 * and id 0, and only the id can be changed later.
 */
package king.james.bible.android.model;

public class Suggestion {
    private long id;
    private String text;

    public Suggestion() {
    }

    public Suggestion(long id, String text) {
        this.id = id;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }
}
