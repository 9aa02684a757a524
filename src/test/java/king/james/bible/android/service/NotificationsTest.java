/*
 * Tests the notifications for plan reminders and daily verses. setUp starts a reminder for the
 * first plan and adds a daily verse, both at time 0, with no activity left alive. findDue() is
 * asked what is due at a given moment, and show() posts what is due to the NotificationManager.
 * Each posted notification's tap intent is then replayed into a new activity, which must open the
 * plan or verse screen and withdraw notifications as reminders are turned off or viewed.
 */
package king.james.bible.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.evernote.android.job.JobManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import king.james.bible.android.Launcher;
import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.database.repository.DailyVerseStore;
import king.james.bible.android.database.store.SelectableVerseStore;
import king.james.bible.android.fragments.DailyReadingFragment;
import king.james.bible.android.fragments.DailyVerseFragment;
import king.james.bible.android.model.Book;
import king.james.bible.android.service.notifications.NotificationPresenter;
import king.james.bible.android.service.notifications.NotificationType;

import wiktoria.goroch.die_bibel.app.R;

/** Plan reminders and daily verses posted when due, and what their taps open. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * 8 × 3,600,000 = 28,800,000 ms, eight o'clock as an offset from midnight, the same form the
     * plan stores its reminder time in.
     */
    private static final long EIGHT = 8 * 3600000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private NotificationManager manager;
    private long verseId;

    /** Reminders at midnight are due all day. */
    @Before
    public void setUp() {
        Launcher.newProcess();
        // An activity is started and destroyed once before a second newProcess, and the database
        // is then opened directly. The notification code therefore runs with no activity alive
        // until a test starts one.
        Launcher.start().pause().stop().destroy();
        Launcher.newProcess();
        king.james.bible.android.database.BibleDatabase.getInstance().open();
        ReadingPlanManager plans = ReadingPlanManager.getInstance();
        Book plan = plans.getEntries().get(0);
        plan.setSelectedId(1);
        plans.addEntry(plan, king.james.bible.android.ReadingPlans.plans.get(1), null);
        // true with time 0 turns the plan's reminder on at midnight.
        plans.updateEntry(plan, true, 0);
        verseId = new DailyVerseStore().addVerse(Collections.singleton(
                SelectableVerseStore.getInstance().getAll().get(1).getId()), "Trost", true, 0);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only hour and minute are set on today's date, while seconds and milliseconds keep the
     * current value. today(7, 59) can therefore be as late as 7:59:59.999, which is still before
     * 8:00.
     */
    private static long today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void remindersAreDueFromTheirTimeOnceADay() {
        ReadingPlanManager.getInstance().updateEntry(ReadingPlanManager.getInstance().getEntries().get(0), true, EIGHT);
        new DailyVerseStore().updateVerse(verseId, new DailyVerseStore().getVerse(verseId).getVerseIds(), "Trost", false, true, EIGHT);
        // With both moved to 8:00, nothing is due at 7:59, and both are due from 8:00. The plan
        // comes first, then the verse.
        assertTrue(NotificationPresenter.findDue(context, today(7, 59)).isEmpty());
        List<NotificationPresenter.Due> due = NotificationPresenter.findDue(context, today(8, 0));
        assertEquals(2, due.size());
        assertEquals(NotificationType.PLAN, due.get(0).type);
        assertEquals("Die Bibel", due.get(0).text);
        assertEquals("Trost", due.get(1).title);
        // The verse text begins with its place, followed by the verse itself.
        assertTrue(due.get(1).text.startsWith("Psalmen 23:1 Ein Psalm Davids."));
    }

    @Test
    public void dueRemindersArePostedAndOpenTheirScreens() {
        assertFalse(JobManager.instance().getAllJobRequestsForTag("JOB_NOTIFICATION_TAG").isEmpty());
        // what NotificationJob runs
        NotificationPresenter.show(context);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // Each notification is posted under its type's name as tag. The plan's id is 1, which is
        // also the itemId its tap intent carries with mode "PLAN".
        Notification plan = shadowOf(manager).getNotification(NotificationType.PLAN.name(), 1);
        Intent tap = shadowOf(plan.contentIntent).getSavedIntent();
        assertEquals("PLAN", tap.getStringExtra("mode"));
        assertEquals(1, tap.getLongExtra("itemId", 0));
        // posted once a day
        NotificationPresenter.show(context);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());

        // The tap intent starts a fresh activity that must open on the plan list.
        ActivityController<MainFragmentActivity> controller = Launcher.start(tap, DailyReadingFragment.class);
        MainFragmentActivity activity = controller.get();
        assertTrue(activity.getTopFragment() instanceof DailyReadingFragment);
        // the reminder turned off takes the notification away
        Launcher.until(() -> Launcher.row(activity.getTopFragment().getView(), R.id.dailyReadingRecyclerView, 0) != null);
        Launcher.row(activity.getTopFragment().getView(), R.id.dailyReadingRecyclerView, 0).findViewById(R.id.reminderButton).performClick();
        Launcher.idle(0);
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.notifySwitchCompat)).setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        Launcher.idle(0);
        // Turning the reminder off in its dialog removes the plan notification and leaves only the
        // verse one.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // The verse notification is posted under id verseId, cast to int.
        Notification verse = shadowOf(manager).getNotification(NotificationType.VERSE.name(), (int) verseId);
        Intent verseTap = shadowOf(verse.contentIntent).getSavedIntent();
        assertEquals("VERSE", verseTap.getStringExtra("mode"));
        // Replaying the verse tap into the running activity opens the daily verse screen, whose
        // "paramId" argument is the verse's id.
        controller.newIntent(verseTap);
        Launcher.waitFor(activity, DailyVerseFragment.class);
        assertEquals(verseId, activity.getTopFragment().getArguments().getLong("paramId"));
        // the daily verse list clears the verse notifications
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
