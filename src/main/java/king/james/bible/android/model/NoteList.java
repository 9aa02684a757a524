/*
 * Keeps the given list itself, not a copy, so changes to it show through.
 */
package king.james.bible.android.model;

import java.util.List;

/** The verses a verse action applies to. */
public class NoteList {

    private final List<Integer> items;

    public NoteList(List<Integer> items) {
        this.items = items;
    }

    public List<Integer> getItems() {
        return items;
    }
}
