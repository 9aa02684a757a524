/*
 * Lazily created singleton that reads every candidate verse through
 * BibleDatabase.queryVerseCandidates into SelectableItems. The cursor is read by column index, so
 * the query must return id, title and position as its first three columns. The cursor is always
 * closed, even if reading a row throws.
 */
package king.james.bible.android.database.store;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.model.SelectableItem;

/** The verses a daily verse can be made of. */
public class SelectableVerseStore {

    private static SelectableVerseStore instance;

    private SelectableVerseStore() {
    }

    public static synchronized SelectableVerseStore getInstance() {
        if (instance == null) {
            instance = new SelectableVerseStore();
        }
        return instance;
    }

    /**
     * Every candidate, titled "book chapter:verse"; position 2 marks a featured one. A new choice
     * starts with every candidate selected, as the editor's select-all box does.
     */
    public List<SelectableItem> getAll() {
        List<SelectableItem> items = new ArrayList<>();
        Cursor cursor = BibleDatabase.getInstance().queryVerseCandidates();
        try {
            while (cursor.moveToNext()) {
                // Column 0 is the id and column 1 is the title.
                SelectableItem item = new SelectableItem(cursor.getLong(0), cursor.getString(1));
                item.setPosition(cursor.getInt(2));
                item.setSelected(true);
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
