/*
 * Lazily created singleton that keeps the shared BibleDatabase in step with a file swap:
 * onUpdateStarted closes the connection before the file is replaced, and onUpdateFinished resets
 * it afterwards, so the calls must come in that order.
 */
package king.james.bible.android.database;

/** Told when BibleDatabaseHelper replaces the database file. */
public class DatabaseController {

    private static DatabaseController instance;

    private DatabaseController() {
    }

    public static synchronized DatabaseController getInstance() {
        if (instance == null) {
            instance = new DatabaseController();
        }
        return instance;
    }

    /** The shared connection lets go of the old file. */
    public void onUpdateStarted() {
        BibleDatabase.getInstance().close();
    }

    /** What was read from the old file is read again from the new one. */
    public void onUpdateFinished() {
        BibleDatabase.getInstance().reset();
    }
}
