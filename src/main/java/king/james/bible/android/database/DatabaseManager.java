/*
 * Lazily created singleton whose init passes the given context on to BibleDatabaseHelper's static
 * setter, so the database layer gets it from a single start-up call.
 */
package king.james.bible.android.database;

import android.content.Context;

/** Hands the application context to the database layer when the application starts. */
public class DatabaseManager {

    private static DatabaseManager instance;

    private DatabaseManager() {
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public void init(Context context) {
        BibleDatabaseHelper.setContext(context);
    }
}
