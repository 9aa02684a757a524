/*
 * Test helper that boots MainFragmentActivity under Robolectric's paused looper and then drives
 * it. start builds the activity from an intent, with AsyncTasks run inline during setup, and waits
 * for a screen. waitFor and until pump the main looper through idle until a screen or condition
 * appears. idle both sleeps real time and advances the looper clock, so background threads and
 * posted tasks move on together. newProcess resets the statics that survive between tests in one
 * JVM and belongs before start. currentPage and row reach into laid-out views so that tests can
 * tap verses and list rows.
 */
package king.james.bible.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.dialog.DialogManager;
import king.james.bible.android.fragments.MainPageFragment;
import king.james.bible.android.fragments.PageFragment;
import king.james.bible.android.sound.SoundController;

import wiktoria.goroch.die_bibel.app.R;

/** Starts the app as its launcher does and lets it run until the main page shows. */
public class Launcher {

    /**
     * The default start uses the intent the home screen would send and waits for the main page.
     */
    public static ActivityController<MainFragmentActivity> start() {
        return start(launchIntent());
    }

    public static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for this package's own launch entry, so the test goes through
        // the same activity and intent that a user's tap would.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static ActivityController<MainFragmentActivity> start(Intent intent) {
        return start(intent, MainPageFragment.class);
    }

    /**
     * Starts the app with this intent and waits for the screen it opens. The house-ad catalog that
     * the start fetches is fetched at once, so that its answer comes before the test's own steps.
     */
    public static ActivityController<MainFragmentActivity> start(Intent intent, Class<?> screen) {
        // Runs each AsyncTask inline on the calling thread while the activity is set up. The
        // finally block restores the default executor even if setup throws, so later tasks queue
        // normally again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainFragmentActivity> controller;
        try {
            controller = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        waitFor(controller.get(), screen);
        return controller;
    }

    /**
     * What a new process would not keep: the open database, the dialogs the dialog manager
     * tracks, the reading-aloud service, and the activity's first-launch flags. Tests of one JVM
     * share these statics.
     */
    public static void newProcess() {
        SoundController.getInstance().clearState();
        // The database is closed before it is reset, in the same order the tests' tearDown methods
        // use, so the next prepare starts from a fresh state.
        BibleDatabase.getInstance().close();
        BibleDatabase.getInstance().reset();
        DialogManager.dismissListDialog();
        DialogManager.dismissAddNote();
        DialogManager.dismissProgress();
        // Both flags are statics on the activity, and setting them back to true makes the next
        // start behave as a first launch.
        MainFragmentActivity.firstLaunch = true;
        MainFragmentActivity.interstitialPending = true;
    }

    /** The Bible page shown on the main page. */
    public static PageFragment currentPage(MainFragmentActivity activity) {
        // The main page must be the top fragment, or this cast throws.
        MainPageFragment main = (MainPageFragment) activity.getTopFragment();
        ViewPager pager = (ViewPager) main.getView().findViewById(R.id.main_page_frame_container);
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages alive as child fragments too. The one shown is
            // picked by its index argument matching the pager's current item, and the method gives
            // null if none matches.
            if (page.getArguments().getInt("index") == pager.getCurrentItem()) {
                return (PageFragment) page;
            }
        }
        return null;
    }

    /** The row at this position of a list on screen, or null while the list has none there. */
    public static View row(View root, int listId, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        // Under Robolectric the list may have no size, so it is measured and laid out at a fixed
        // 1080 by 4000 pixels. Only rows bound inside that area have a holder, so a position
        // further down gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A tap on a drawer entry; entries take no second tap for two seconds. */
    public static void clickMenu(MainFragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        // idle(0) runs the click's posted work. The extra 2100 ms of looper time gets past the
        // two-second lockout, so the next clickMenu is not ignored.
        idle(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /** Runs the main looper until the activity shows a screen of this type, or 10 seconds pass. */
    public static void waitFor(MainFragmentActivity activity, Class<?> screen) {
        // The deadline is wall-clock time, and each pass sleeps 50 ms and advances the looper 50
        // ms, so there are about 200 passes at most. A timeout is silent, and the caller's next
        // assertion is what fails.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !screen.isInstance(activity.getTopFragment())) {
            idle(50);
        }
        idle(0);
    }

    /** Runs the main looper until the condition holds, or 10 seconds pass. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            idle(50);
        }
    }

    /** Lets background work finish, and the app's clock move on as far, and runs what is due. */
    public static void idle(long millis) {
        try {
            // With 0 this does not sleep at all and the looper only runs tasks already due.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
