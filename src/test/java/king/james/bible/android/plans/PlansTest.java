/*
 * Tests reading plans under Robolectric, driven mostly from the plan list reached through the
 * menu. The main test starts the first plan in its 90-day mode, opens a reading, marks a day done
 * and opens the calendar. It then sets and clears a reminder and stops the plan, checking plan()
 * through ReadingPlanManager after each step. The other tests drive the reminder and
 * delete-confirmation dialogs against listeners registered with ReminderScheduler and
 * NoteSyncManager, and check the day pager and FlowLayout wrapping directly.
 */
package king.james.bible.android.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.Launcher;
import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.adapter.pager.DailyReadingPagerAdapter;
import king.james.bible.android.dialog.ConfirmDeleteDialog;
import king.james.bible.android.dialog.ReminderDialog;
import king.james.bible.android.fragments.DailyReadingFragment;
import king.james.bible.android.fragments.MainPageFragment;
import king.james.bible.android.model.Book;
import king.james.bible.android.model.Chapter;
import king.james.bible.android.service.ReadingPlanManager;
import king.james.bible.android.service.events.NoteSyncManager;
import king.james.bible.android.service.events.ReminderScheduler;
import king.james.bible.android.settings.DateFormatter;
import king.james.bible.android.view.DailyReadingDayItemView;
import king.james.bible.android.view.FlowLayout;

import wiktoria.goroch.die_bibel.app.R;

/** A reading plan started, read, marked, reminded and stopped from the menu. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    /**
     * Kept beside the activity so a test can pause, stop and destroy the activity itself.
     */
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity activity;

    @Before
    public void setUp() {
        Launcher.newProcess();
        controller = Launcher.start();
        activity = controller.get();
    }

    private View list() {
        return activity.getTopFragment().getView();
    }

    /**
     * Every test works on the first plan entry. In its model each element of getChapters() is a
     * day, and that day's getVerses() are its readings.
     */
    private Book plan() {
        return ReadingPlanManager.getInstance().getEntries().get(0);
    }

    private void openPlans() {
        Launcher.clickMenu(activity, R.id.daily_reading);
        // Waits both for the plan fragment and for its first row. It is called again after a
        // reading has put the main page on top.
        Launcher.until(() -> activity.getTopFragment() instanceof DailyReadingFragment
                && Launcher.row(list(), R.id.dailyReadingRecyclerView, 0) != null);
    }

    @Test
    public void aPlanIsStartedReadMarkedRemindedAndStopped() {
        openPlans();
        // not started: the three ways to read it; 90 days is the third
        ViewGroup modes = (ViewGroup) Launcher.row(list(), R.id.dailyReadingRecyclerView, 0).findViewById(R.id.planModesLayout);
        // The third mode button is the 90-day plan; clicking it makes the plan active with 90
        // days.
        assertEquals("90 Tage", ((TextView) modes.getChildAt(2)).getText().toString());
        modes.getChildAt(2).performClick();
        Launcher.until(() -> plan().isActive() && plan().getChapters().size() == 90);
        // Plan and day count are ready once the wait ends; the 600 idle gives the list time to
        // rebind the started row before it is read.
        Launcher.idle(600);
        View started = Launcher.row(list(), R.id.dailyReadingRecyclerView, 0);
        assertEquals("Die Bibel \u2013 90 Tage", ((TextView) started.findViewById(R.id.planTitleTextView)).getText().toString());

        // day 1 reads 1. Mose 1 and 2; a reading opens its chapter and counts as read
        ViewPager days = (ViewPager) started.findViewById(R.id.dayViewPager);
        // The pager's current page is today's day, and child 1 of its chapter container is the
        // second reading.
        View today = ((DailyReadingPagerAdapter) days.getAdapter()).getView(days.getCurrentItem());
        ViewGroup day = (ViewGroup) today.findViewById(R.id.chapterContainerLinearLayout);
        assertEquals("1. Mose 2", ((TextView) day.getChildAt(1)).getText().toString());
        day.getChildAt(1).performClick();
        Launcher.waitFor(activity, MainPageFragment.class);
        Launcher.idle(400);
        assertEquals("1. Mose 2", ((TextView) activity.findViewById(R.id.main_page_title_text)).getText().toString());
        // Opening "1. Mose 2" marks the second reading of day 1 as read, while the first stays as
        // it was.
        assertTrue(plan().getChapters().get(0).getVerses().get(1).isSelected());

        // the day marked done marks its readings
        openPlans();
        started = Launcher.row(list(), R.id.dailyReadingRecyclerView, 0);
        ((CheckBox) started.findViewById(R.id.dayDoneCheckBox)).setChecked(true);
        Launcher.until(() -> plan().getChapters().get(0).getVerses().get(0).isSelected());
        assertTrue(plan().getChapters().get(0).isFullySelected());
        // a day view shown again at once for a day not read keeps its chapters unread
        DailyReadingDayItemView again = (DailyReadingDayItemView) LayoutInflater.from(activity).inflate(R.layout.item_plan_day, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(again);
        // The same view is bound first to day 1, which is fully read, then straight away to day 2.
        // Day 2's first chapter must not keep the read colour left over from day 1.
        again.setDayItem(plan().getChapters().get(0), 0);
        again.setDayItem(plan().getChapters().get(1), 0);
        Launcher.idle(300);
        TextView unread = (TextView) ((ViewGroup) again.findViewById(R.id.chapterContainerLinearLayout)).getChildAt(0);
        assertNotEquals(activity.getResources().getColor(R.color.daily_reading_viewed), unread.getCurrentTextColor());

        // the calendar: this month's days first, one of them read
        started.findViewById(R.id.calendarButton).performClick();
        Launcher.idle(0);
        Dialog calendar = ShadowDialog.getLatestDialog();
        View month = Launcher.row(calendar.getWindow().getDecorView(), R.id.planMonthRecyclerView, 0);
        // The first month row counts read days as "n/...", and only day 1 has been read so far.
        assertTrue(((TextView) month.findViewById(R.id.monthCountTextView)).getText().toString().startsWith("1/"));
        calendar.findViewById(R.id.yesButton).performClick();
        Launcher.idle(0);

        // a reminder at 7:30
        started.findViewById(R.id.reminderButton).performClick();
        Launcher.idle(0);
        Dialog reminder = ShadowDialog.getLatestDialog();
        ((NumberPicker) reminder.findViewById(R.id.hoursPicker)).setValue(7);
        ((NumberPicker) reminder.findViewById(R.id.minutesPicker)).setValue(30);
        reminder.findViewById(R.id.yesButton).performClick();
        Launcher.idle(0);
        assertTrue(plan().isFavorite());
        // The reminder time is stored in milliseconds after midnight: (7 × 60 + 30) × 60000 =
        // 27,000,000 for 7:30. It is kept in getLastUpdated, while isFavorite holds whether a
        // reminder is on.
        assertEquals((7 * 60 + 30) * 60000L, plan().getLastUpdated());
        started = Launcher.row(list(), R.id.dailyReadingRecyclerView, 0);
        // The row must show the same value as formatted by DateFormatter, so the test does not
        // depend on the locale's clock format.
        assertEquals(DateFormatter.getInstance().formatReminderTime((7 * 60 + 30) * 60000L, activity),
                ((TextView) started.findViewById(R.id.reminderTextView)).getText().toString());
        // switched off, the row says so at once
        started.findViewById(R.id.reminderButton).performClick();
        Launcher.idle(0);
        reminder = ShadowDialog.getLatestDialog();
        ((CompoundButton) reminder.findViewById(R.id.notifySwitchCompat)).setChecked(false);
        reminder.findViewById(R.id.yesButton).performClick();
        Launcher.idle(0);
        started = Launcher.row(list(), R.id.dailyReadingRecyclerView, 0);
        assertEquals("Keine Erinnerung", ((TextView) started.findViewById(R.id.reminderTextView)).getText().toString());

        // stop asks, then resets the plan
        started.findViewById(R.id.stopButton).performClick();
        Launcher.idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        Launcher.until(() -> !plan().isActive());
        // Stopping also turns the reminder off and removes all 90 days.
        assertFalse(plan().isFavorite());
        assertTrue(plan().getChapters().isEmpty());
    }

    /** Closed by the user, the reminder dialog clears the reminder; torn down with its screen, it does not. */
    @Test
    public void onlyTheUserClosingTheReminderDialogClearsTheReminder() {
        final List<String> answers = new ArrayList<>();
        ReminderDialog.ReminderListener screen = new ReminderDialog.ReminderListener() {
            @Override
            public void onReminderSet(long planId, boolean notify, long notifyTime) {
                answers.add("set");
            }

            @Override
            public void onReminderCleared() {
                answers.add("cleared");
            }
        };
        ReminderScheduler.getInstance().register(screen);
        // The listener registered above is reached through ReminderScheduler rather than passed to
        // the dialog directly.
        king.james.bible.android.dialog.DialogManager.showReminder(activity.getFragmentManager(), 1, true, 0);
        Launcher.idle(0);
        // Cancelling the first dialog stands for the user closing it, which must report "cleared".
        ShadowDialog.getLatestDialog().cancel();
        Launcher.idle(0);
        king.james.bible.android.dialog.DialogManager.showReminder(activity.getFragmentManager(), 1, true, 0);
        Launcher.idle(0);
        // The second dialog ends only by the activity being destroyed, which must add no answer,
        // so exactly one "cleared" is expected.
        controller.pause().stop().destroy();
        Launcher.idle(0);
        ReminderScheduler.getInstance().unregister(screen);
        assertEquals("[cleared]", answers.toString());
    }

    /** The day pages and the rows of chapter buttons that a plan shows. */
    @Test
    public void dayPagesAndChapterRowsKeepTheirPlace() {
        // a day past the readings loaded so far still has its own page
        DailyReadingPagerAdapter days = new DailyReadingPagerAdapter(activity, new ArrayList<Chapter>(), 0, 3);
        Object page = days.instantiateItem(new FrameLayout(activity), 2);
        // getView(2) must return the view that the page object from instantiateItem stands for, or
        // the pager could not match the page to its view.
        assertTrue(days.isViewFromObject(days.getView(2), page));

        // three buttons of 105 px fill more than the 300 px inside the padding: two rows
        FlowLayout row = new FlowLayout(activity);
        // 320 px wide with 10 px padding on each side leaves 300 px for children. Two 105 px
        // children take 210 px, and a third would need 315 px, so it wraps.
        row.setPadding(10, 0, 10, 0);
        for (int i = 0; i < 3; i++) {
            row.addView(new View(activity), new FlowLayout.FlowLayoutParams(105, 20));
        }
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(320, row.getMeasuredWidth());
        // Two rows of 20 px give a height of 40.
        assertEquals(40, row.getMeasuredHeight());
        row.layout(0, 0, 320, 40);
        assertEquals(20, row.getChildAt(2).getTop());
        // The wrapped third child starts the second row at top 20 and at the left padding, 10.
        assertEquals(10, row.getChildAt(2).getLeft());
    }

    /** The delete confirmation's answer reaches the screens registered, and only while they are. */
    @Test
    public void theConfirmationRelayHandsTheAnswerToTheRegisteredScreen() {
        final List<String> answers = new ArrayList<>();
        ConfirmDeleteDialog.ConfirmListener screen = new ConfirmDeleteDialog.ConfirmListener() {
            @Override
            public void onConfirm(long modelId, int position) {
                answers.add("delete " + modelId + " at " + position);
            }

            @Override
            public void onCancel() {
                answers.add("keep");
            }
        };
        NoteSyncManager.getInstance().register(screen);
        king.james.bible.android.dialog.DialogManager.showConfirmDelete(activity.getFragmentManager(), 7, R.string.daily_verse_delete_text, 2);
        Launcher.idle(0);
        // Yes on the dialog for model 7 at position 2 reaches the listener as "delete 7 at 2".
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        king.james.bible.android.dialog.DialogManager.showConfirmDelete(activity.getFragmentManager(), 8, R.string.daily_verse_delete_text, 3);
        Launcher.idle(0);
        // No reports a cancel, recorded as "keep".
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        NoteSyncManager.getInstance().unregister(screen);
        // After unregistering, a direct onConfirm(9, 4) on the relay reaches nobody, so the list
        // holds only the two earlier answers.
        NoteSyncManager.getInstance().onConfirm(9, 4);
        assertEquals("[delete 7 at 2, keep]", answers.toString());
    }
}
