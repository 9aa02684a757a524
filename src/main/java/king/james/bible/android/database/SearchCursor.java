package king.james.bible.android.database;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * Exposes only the rows whose text contains a keyword. Positions seen by callers index
 * filteredRows, which maps each one to a row of the wrapped cursor.
 */
class SearchCursor extends CursorWrapper {

    private String[] keywords;
    private int[] filteredRows;
    private int count = 0;
    private int position = 0;

    public SearchCursor(Cursor cursor, String[] keywords, int[] columnIndices) {
        super(cursor);
        this.keywords = keywords;

        // Make case insensitive
        if (this.keywords != null) {
            for(int i = 0; i < this.keywords.length; i++) {
                // Lowercases the caller's array in place, so the keywords match the lowercased
                // column text.
                this.keywords[i] = this.keywords[i].toLowerCase();
            }
        }

        // If we have searchable keywords
        if (this.keywords != null) {
            // Get the number of rows in the cursor
            count = super.getCount();

            // For each row
            filteredRows = new int[count];
            for (int i = 0; i < count; i++) {
                super.moveToPosition(i);
                // For each keyword
                boolean matched = false;
                for (String keyword : this.keywords) {

                    // Fall back to the other column when one of them is null
                    String italic = getString(getString(columnIndices[0]) == null
                            ? columnIndices[1] : columnIndices[0]).toLowerCase();
                    String verse = getString(columnIndices[1]) == null ? italic
                            : getString(columnIndices[1]).toLowerCase();

                    // The keyword is quoted in the regular expression, so characters such as "."
                    // or "(" in it match only themselves.
                    final String literal = Pattern.quote(keyword);
                    if (verse.matches("(.*)"+literal+"(.*)")|| italic.matches("(.*)"+literal+"(.*)")) {
                        // If matching, save row position
                        filteredRows[position] = i;
                        // set filter flag
                        matched = true;
                    }
                }
                // Count the matching row
                if (matched) {
                    // A row is counted once even when several keywords match it, because each
                    // match writes the same row index into the same slot.
                    position++;
                }
            }
            // From here count is the number of matching rows. Slots of filteredRows past count
            // stay unused.
            count = position;
            // Like any new cursor, it starts before the first row.
            position = -1;
            super.moveToPosition(-1);
        } else {
            count = super.getCount();
            filteredRows = new int[count];
            for (int i = 0; i < count; i++) {
                filteredRows[i] = i;
            }
            position = -1;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public boolean move(int offset) {
        return this.moveToPosition(position + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(count - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(position + 1);
    }

    @Override
    public boolean moveToPosition(int location) {
        try {
            // The bound is count, not filteredRows.length, because the array can be longer than
            // the match list.
            if (location >= count) {
                return false;
            }
            if (location < 0) {
                return false;
            }
            boolean moved = super.moveToPosition(filteredRows[location]);
            if (moved) {
                // position changes only when the wrapped cursor really moved, so a failed move
                // keeps the old position.
                position = location;
            }
            return moved;
        } catch(Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
        return false;
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(position - 1);
    }
}
