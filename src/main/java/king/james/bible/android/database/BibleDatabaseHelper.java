/*
 * Opens the bundled SQLite file directly by its path and makes sure a usable copy exists first,
 * leaving file placement and copying from assets to DatabaseFileManager. setContext must be called
 * before the constructor, because the constructor passes the static context to SQLiteOpenHelper
 * and asks the manager to choose the file location. A copy is made when the file is missing. The
 * file is replaced when the database version is below 1, with DatabaseController told when the
 * replacement starts and ends. The version is kept in AppSettings and set back to 1 after each
 * copy.
 */
package king.james.bible.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

import king.james.bible.android.exceptions.ContentException;
import king.james.bible.android.settings.AppSettings;

public class BibleDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = getDatabaseFileName();

    /**
     * Static so the constructor can read it while passing it to super, before any instance field
     * exists.
     */
    private static Context context;
    private SQLiteDatabase database;
    /**
     * Makes openDatabase run the missing-or-outdated check at most once per helper, even when that
     * check fails.
     */
    private boolean firstRun = true;

    private DatabaseFileManager manager;

    public BibleDatabaseHelper() {
        super(context, DATABASE_NAME, null, 1);
        manager = DatabaseFileManager.getInstance();
        manager.setup(false);
    }

    public static void setContext(final Context context) {
        BibleDatabaseHelper.context = context;
        DatabaseFileManager.getInstance().init(context, getDatabaseFileName());
    }

    public static boolean fileExists(final String path) {
        final File file = new File(path);
        return file.exists();
    }

    private static String getDatabaseFileName() {
        return "bible_lut.sqlite";
    }

    private void resetJournalMode() {
        SQLiteDatabase tmpDatabase = null;
        Cursor cursor = null;
        try {
            tmpDatabase = database;
            if (tmpDatabase == null) {
                return;
            }
            if (!tmpDatabase.isOpen()) {
                openDatabase();
                tmpDatabase = database;
            }
            // journal_mode=DELETE switches SQLite to a rollback journal that is removed after each
            // transaction. The cursor and connection are closed afterwards whether or not the
            // query worked.
            cursor = tmpDatabase.rawQuery("PRAGMA journal_mode=DELETE", null);
        } catch (final Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (tmpDatabase != null) {
                tmpDatabase.close();
            }
        }
    }

    private void resetProgress() {
        AppSettings.getInstance().setDatabaseVersion(1);
        AppSettings.getInstance().save();
    }

    private boolean isOutdated() {
        int version = AppSettings.getInstance().getDatabaseVersion();
        // No stored version: read it from the database file itself
        if (version < 1) {
            // readVersion returns 0 on any failure, which the comparison below reports as
            // outdated.
            version = readVersion();
        }
        int minVersion = 1;
        // Example: a stored 0 and an unreadable file give version 0, so 1 > 0 reports outdated.
        // Once resetProgress stores 1, the check reports current without touching the file.
        return minVersion > version;
    }

    private int readVersion() {
        try {
            return BibleDatabase.readVersion(getReadableDatabase());
        } catch (final Exception e) {
            return 0;
        }
    }

    private boolean databaseFileExists() {
        return fileExists(manager.getDatabaseFilePath());
    }

    public void prepare() throws ContentException {
        DatabaseFileManager.getInstance().findDatabasePath();
        ensureDatabase();
    }

    public void ensureDatabase() throws ContentException {
        try {
            boolean exists = databaseFileExists();
            if (!exists) {
                // For a missing file, the manager copies it from assets and resetProgress stores
                // version 1, so the outdated check below passes.
                manager.openDatabase();
                resetProgress();
            }
            if (isOutdated()) {
                // Every handle is closed before the manager deletes and recopies the file: this
                // helper's, the journal-mode connection and BibleDatabase's. A fresh handle is
                // opened afterwards.
                if (exists) {
                    DatabaseController.getInstance().onUpdateStarted();
                    close();
                    resetJournalMode();
                    BibleDatabase.getInstance().close();
                    BibleDatabase.getInstance().reset();
                    database = null;
                    manager.openDatabase();
                    openDatabase();
                    DatabaseController.getInstance().onUpdateFinished();
                }
                resetProgress();
            }
        } catch (final Exception e) {
            Log.e("", e.getMessage(), e);
            // Any failure, including one from the manager, reaches callers as a new
            // ContentException.
            throw new ContentException();
        }
    }

    public boolean needsUpdate() {
        if (!databaseFileExists()) {
            return true;
        }
        return isOutdated();
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    public boolean openDatabase() {
        // firstRun is cleared before ensureDatabase, so a failed attempt is only logged and later
        // calls skip the check. The open below still runs.
        if (firstRun && needsUpdate()) {
            try {
                firstRun = false;
                ensureDatabase();
            } catch (final Exception e) {
                Log.e(e.getMessage(), e.getMessage(), e);
            }
        }
        if (database == null || !database.isOpen()) {
            try {
                final File f = new File(manager.getDatabaseFilePath());
                if (f.exists() && !f.isDirectory()) {
                    // An existing file is made writable before the read-write open. Failures here
                    // are ignored.
                    f.setWritable(true);
                }
            } catch (final Exception e) {

            }
            // The flag constants are distinct bits, so adding them equals OR-ing them.
            // CREATE_IF_NECESSARY creates an empty file when none exists at the path.
            database = SQLiteDatabase.openDatabase(manager.getDatabaseFilePath(), null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS + SQLiteDatabase.CREATE_IF_NECESSARY);
        }
        return database != null;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Each call opens a new handle straight from the file path, bypassing SQLiteOpenHelper's
        // version handling.
        return SQLiteDatabase.openDatabase(manager.getDatabaseFilePath(), null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS + SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return SQLiteDatabase.openDatabase(manager.getDatabaseFilePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
