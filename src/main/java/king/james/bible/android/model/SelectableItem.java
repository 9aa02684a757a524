/*
 * List entry with a boxed id, a title, a selected flag and a position; the constructor sets
 * selected to false, and position stays 0 until setPosition is called.
 */
package king.james.bible.android.model;

public class SelectableItem {
    private Long id;
    private String title;
    private boolean selected;
    private int position;

    public SelectableItem(Long id, String title) {
        this.id = id;
        this.title = title;
        this.selected = false;
    }

    public Long getId() {
        return id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }
}
