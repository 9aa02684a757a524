/*
 * Abstract cursor adapter base for the annotation lists, adding two hooks that every subclass must
 * supply: recompute the available width, and set the search query used when rows are bound.
 */
package king.james.bible.android.annotation.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public abstract class BaseCursorAdapter extends SimpleCursorAdapter {

    public BaseCursorAdapter(Context context, int layout, Cursor c,
                             String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    public abstract void updateLayoutWidth();

    public abstract void setQuery(String query);
}
