/*
 * Sets up the process once at app start. It runs one-time library setup, then gives this context
 * to the app's singletons, either through init or update or through setContext alone. Last, it
 * resets background jobs: every job is cancelled, the notification job creator is added, and the
 * notification job is scheduled again.
 */
package king.james.bible.android;

import a.a.a.a.c;

import android.support.multidex.MultiDexApplication;

import com.evernote.android.job.JobManager;

import king.james.bible.android.ads2.AppAdStorage;
import king.james.bible.android.database.BibleDatabaseHelper;
import king.james.bible.android.database.DatabaseManager;
import king.james.bible.android.service.DailyVisitTracker;
import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.service.SearchHistory;
import king.james.bible.android.service.SpeechQueue;
import king.james.bible.android.service.notifications.jobs.NotificationJob;
import king.james.bible.android.service.notifications.jobs.NotificationJobCreator;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.DeviceSettings;
import king.james.bible.android.settings.HighlightBitmapCache;
import king.james.bible.android.settings.UserPreferences;

/**
 * Main application
 */
public class Application extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        c.a(this, new com.d.a.a_2());
        AppAdStorage.getInstance().init(this);

        DeviceSettings.getInstance().update(this);
        AppSettings.getInstance().init(this);
        DatabaseManager.getInstance().init(this);
        SpeechQueue.getInstance().init(this);
        HighlightBitmapCache.getInstance().init(this);
        UserPreferences.getInstance().init(this);
        SearchHistory.getInstance().init(this);

        BibleDatabaseHelper.setContext(this);
        DailyVisitTracker.getInstance().setContext(this);
        KeepAwakeManager.getInstance().setContext(this);

        // cancelAll has to run before the creator is added and the job is scheduled. In the
        // reverse order, the call would cancel the job that was just scheduled.
        JobManager.create(this).cancelAll();
        JobManager.instance().addJobCreator(new NotificationJobCreator());

        NotificationJob.schedule();
    }
}
