/*
 * Serializable verse record with its number, chapter and book ids, a position, an int highlight
 * code and a selected flag. Chapter.isFullySelected reads the selected flag of each verse in a
 * chapter's list.
 */
package king.james.bible.android.model;

import java.io.Serializable;

public class Verse implements Serializable{
    private long id;
    private int number;
    private long chapterId;
    private long bookId;
    private int position;
    /**
     * Stored as a raw int; no mapping to HighlightColor or AnnotationType is made here.
     */
    private int highlight;
    /**
     * Starts false; one unselected verse is enough to make Chapter.isFullySelected false unless
     * the chapter is expanded.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getNumber() {
        return number;
    }

    public int getHighlight() {
        return highlight;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }
}
