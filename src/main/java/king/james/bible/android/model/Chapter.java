/*
 * Serializable chapter record with its number, owning book id, an expanded flag and a list of
 * Verse objects; isFullySelected combines that flag with the verses' selected flags.
 */
package king.james.bible.android.model;

import java.io.Serializable;
import java.util.List;

public class Chapter implements Serializable{
    private long id;
    private int number;
    private long bookId;
    private boolean expanded;
    private List<Verse> verses;

    public long getId() {
        return id;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setVerses(List<Verse> verses) {
        this.verses = verses;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getNumber() {
        return number;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public List<Verse> getVerses() {
        return verses;
    }

    /**
     * Returns false for a null or empty verse list, even when expanded is true. Otherwise it is
     * true when expanded is set or every verse is selected: with three verses, one unselected, and
     * expanded false, the loop stops at that verse and the result is false.
     */
    public boolean isFullySelected() {
        List<Verse> verses = getVerses();
        if(verses == null) {
            return false;
        }
        if(verses.isEmpty()) {
            return false;
        }
        boolean selected = true;
        for (Verse verse : verses){
            if(!verse.isSelected()){
                selected = false;
                break;
            }
        }
        return (isExpanded() || selected);
    }
}
