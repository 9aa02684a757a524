/*
 * Places the database file in app storage and fills it from the packaged asset of the same name,
 * retrying a limited number of times when copying or checking fails. init supplies the context and
 * file name. setup and findDatabasePath choose the directory, prefer the second storage directory
 * when one exists, and save the choice in AppSettings. openDatabase wipes any old copy, recopies
 * from assets, and checks the result by reading a version through BibleDatabase. A copy failure or
 * a failed check goes through retry, which after three failed attempts resets the count and allows
 * one last round before ContentException.
 */
package king.james.bible.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import king.james.bible.android.exceptions.ContentException;
import king.james.bible.android.exceptions.ParseException;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.FileUtils;

public class DatabaseFileManager {

    private static DatabaseFileManager instance;

    private static String getStoragePath(final Context context) {
        final List<String> storageDirs = FileUtils.getStorageDirs(context);
        // Example: dirs [A, B] give B, and [A] gives A. An empty list makes get(0) throw.
        return storageDirs.size() > 1 ? storageDirs.get(1) : storageDirs.get(0);
    }

    private Context context;
    private String databaseName;
    /**
     * True during the last retry round. Together with failCount reaching 3 it makes retry and
     * openDatabase give up.
     */
    private boolean copyDone = false;
    /**
     * Counts attempts since the last reset. openDatabase raises it, and retry and findDatabasePath
     * clear it.
     */
    private int failCount = 0;
    private String databasePath;
    /**
     * Only ever incremented, so the tenth retry in the process lifetime always throws.
     */
    private int retryCount = 0;

    private DatabaseFileManager() {
    }

    public static DatabaseFileManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseFileManager.class) {
                if (instance == null) {
                    instance = new DatabaseFileManager();
                }
            }
        }
        return instance;
    }

    private void handleError(Exception e) throws ParseException {
        Log.e("", e.getMessage(), e);
        throw new ParseException();
    }

    private void retry() throws ContentException {
        retryCount++;
        // Trace: attempts 1 to 3 fail with copyDone false, so the third retry resets failCount and
        // calls setup(true). Attempts 4 to 6 then run with copyDone true, and the sixth failure
        // throws.
        if (retryCount > 9 || (failCount >= 3 && copyDone)) {
            throw new ContentException();
        }
        if (failCount >= 3) {
            failCount = 0;
            setup(true);
        }
        // openDatabase and retry call each other, so every retry adds a stack level until success
        // or an exception.
        openDatabase();
    }

    private boolean verify() {
        int versionFromDb = -1;
        try {
            BibleDatabase db = BibleDatabase.getInstance().open();
            db.open();
            versionFromDb = db.getVersion();
            db.close();
        } catch (Exception e) {
            Log.e("", e.getMessage(), e);
            return false;
        }
        // A version of 0 or more counts as a usable copy. Any exception while opening or reading
        // marks the copy as bad.
        return versionFromDb >= 0;
    }

    private void prepareDirectory() {
        final File dir = new File(databasePath);
        dir.mkdirs();
        // The directory is created first so the copy has somewhere to write, and any previous file
        // at this path is removed.
        deleteExistingDatabase();
    }

    private void deleteExistingDatabase() {
        // The stored path is blanked so no saved setting points at a file that is about to be
        // deleted.
        AppSettings.getInstance().setDatabasePath("");
        AppSettings.getInstance().save();
        // SQLiteDatabase.deleteDatabase exists only from Jelly Bean on and also removes the
        // journal and other side files. Older releases rely on the two deletes below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                SQLiteDatabase.deleteDatabase(new File(databasePath + databaseName));
            } catch (Exception e) {
                Log.e(e.getMessage(), e.getMessage(), e);
            }
        }
        try {
            // Context.deleteDatabase targets a file of this name in the app's default database
            // directory, which may differ from databasePath.
            context.deleteDatabase(databaseName);
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }

        // A plain file delete covers the chosen path on every API level.
        final File rawDatabaseFile = new File(getDatabaseFilePath());
        if (rawDatabaseFile.exists()) {
            rawDatabaseFile.delete();
        }
    }

    private void copyFromAssets() throws ParseException {
        InputStream is = null;
        FileOutputStream fos = null;
        File destinationFile = null;
        try {
            is = context.getApplicationContext().getAssets().open(databaseName);
            final File dir = new File(databasePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            destinationFile = new File(databasePath, databaseName);
            if (!destinationFile.exists()) {
                destinationFile.createNewFile();
            }
            fos = new FileOutputStream(destinationFile);
            // The asset is copied in 5120-byte chunks. read returns -1 at the end of the asset,
            // which stops the loop.
            final byte[] buffer = new byte[5120];
            int length = -1;
            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
        } catch (final Exception e) {
            // The partial copy is deleted before handleError throws.
            if (destinationFile != null) {
                try {
                    destinationFile.delete();
                } catch (Exception ee) {
                }
            }
            // handleError logs and throws ParseException, which openDatabase turns into a retry.
            // Close failures in the finally block take the same route.
            handleError(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    handleError(e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    handleError(ioe);
                }
            }
        }
    }

    public void init(final Context context, final String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
    }

    public void setup(boolean copyDone) {
        this.copyDone = copyDone;
        AppSettings settings = AppSettings.getInstance();
        settings.reload();
        // A copy already sitting in the preferred storage directory wins over whatever path was
        // saved.
        if (BibleDatabaseHelper.fileExists(getStoragePath(context) + "/databases/" + databaseName)) {
            databasePath = getStoragePath(context) + "/databases/";
            settings.setDatabasePath(databasePath);
            settings.save();
        }
        if (settings.getDatabasePath().isEmpty()) {
            // Scans all storage directories, which also clears copyDone and failCount. When no
            // copy turns up, the preferred directory is used.
            findDatabasePath();
            databasePath = settings.getDatabasePath();
            final File f = new File(databasePath + databaseName);
            if (!f.exists()) {
                databasePath = getStoragePath(context) + "/databases/";
            }
        } else {
            // A saved path is kept only while the file still exists there.
            if (BibleDatabaseHelper.fileExists(settings.getDatabasePath() + databaseName)) {
                databasePath = settings.getDatabasePath();
            } else {
                databasePath = getStoragePath(context) + "/databases/";
            }
        }
        File file = new File(databasePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Example: dirs [A, B] with no copy anywhere end with databasePath "B/databases/", which
        // is created if absent and then saved.
        settings.setDatabasePath(databasePath);
        settings.save();
    }

    public void findDatabasePath() {
        final List<String> storageDirs = FileUtils.getStorageDirs(context);
        // The first storage directory is the default when no copy is found.
        databasePath = storageDirs.get(0) + "/databases/";
        for (int i = 0; i < storageDirs.size(); i++) {
            if (BibleDatabaseHelper.fileExists(storageDirs.get(i) + "/databases/" + databaseName)) {
                databasePath = storageDirs.get(i) + "/databases/";
                // Prefer the second storage directory when the database can be moved there
                if (i != 1 && storageDirs.size() > 1) {
                    if (FileUtils.moveDirectory(databasePath, storageDirs.get(1) + "/databases/")) {
                        databasePath = storageDirs.get(1) + "/databases/";
                    }
                }
                break;
            }
        }
        AppSettings settings = AppSettings.getInstance();
        settings.setDatabasePath(databasePath);
        settings.save();
        this.copyDone = false;
        this.failCount = 0;
    }

    public String getDatabaseFilePath() {
        return databasePath + databaseName;
    }

    public void openDatabase() throws ContentException {
        try {
            failCount++;
            // The first pass clears the file at the current path before setup can move
            // databasePath. The second pass below clears the new path.
            prepareDirectory();
            // This non-empty marker keeps setup out of its empty-path branch. That branch calls
            // findDatabasePath, which would reset failCount and copyDone on every attempt.
            AppSettings.getInstance().setDatabasePath("null");
            AppSettings.getInstance().save();
            // The retry round's copyDone stays, so the give-up after it can happen.
            setup(copyDone);
            prepareDirectory();
            copyFromAssets();
            if (!verify()) {
                // The last round gives up here directly instead of going through retry.
                if (failCount >= 3 && copyDone) {
                    throw new ContentException();
                }
                retry();
            }
        } catch (final ParseException e) {
            Log.e("", e.getMessage(), e);
            // Copy failures are retried, and any other exception ends as ContentException.
            retry();
        } catch (final Exception e) {
            Log.e("", e.getMessage(), e);
            throw new ContentException();
        }
    }
}
