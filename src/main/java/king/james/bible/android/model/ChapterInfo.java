/*
 * Holder for a chapter's id, number and title; the id is stored through setId but no method here
 * reads it back.
 */
package king.james.bible.android.model;

public class ChapterInfo {
    private long id;
    private int number;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNumber() {
        return number;
    }
}
