/*
 * Robolectric tests that start MainFragmentActivity through Launcher and check what the user sees:
 * the Bible copied and opened, an error page for a broken database file, paging through chapters
 * and the page kept, the day/night switch, the share and no-ads menu entries, the rate prompt, and
 * house ads. Every test begins with Launcher.newProcess, and restart destroys the activity before
 * calling it again. Prompts depend on launch_count in app_settings, which the tests set directly
 * to reach a given start.
 */
package king.james.bible.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.ads2.AppAdLoader;
import king.james.bible.android.ads2.AppAdStorage;
import king.james.bible.android.database.DatabaseFileManager;
import king.james.bible.android.fragments.MainPageFragment;
import king.james.bible.android.settings.AppSettings;

import wiktoria.goroch.die_bibel.app.R;

/** The app's start, its menu entries outside the screens, the prompts and the house ads. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Launcher.newProcess();
    }

    private static String title(MainFragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.main_page_title_text)).getText().toString();
    }

    private static void restart(ActivityController<MainFragmentActivity> controller) {
        // The activity goes through pause, stop and destroy first, so whatever it saves on leaving
        // is done before the next start.
        controller.pause().stop().destroy();
        Launcher.newProcess();
    }

    @Test
    public void firstStartCopiesTheBibleAndShowsItsFirstChapter() {
        MainFragmentActivity activity = Launcher.start().get();
        // A database file longer than zero bytes shows that the copy took place on the first
        // start; the load container is gone once the page is up.
        assertTrue(new File(DatabaseFileManager.getInstance().getDatabaseFilePath()).length() > 0);
        assertEquals("1. Mose 1", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.loadConainer).getVisibility());
    }

    @Test
    public void anUnreadableBibleShowsTheErrorText() throws Exception {
        // One full start and exit first, so the database file exists; it is then overwritten with
        // bytes that are not a SQLite database.
        restart(Launcher.start());
        try (FileOutputStream out = new FileOutputStream(DatabaseFileManager.getInstance().getDatabaseFilePath())) {
            out.write("kein SQLite".getBytes("UTF-8"));
        }
        MainFragmentActivity activity = Launcher.start().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorTextView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadConainer).getVisibility());
        // When opening fails, the main page fragment is never put on top.
        assertFalse(activity.getTopFragment() instanceof MainPageFragment);
    }

    @Test
    public void swipingMovesThroughTheChaptersAndThePageReadIsKept() {
        ActivityController<MainFragmentActivity> controller = Launcher.start();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.main_page_frame_container);
        // Page 2 shows the first psalm and page 1 the second chapter of 1. Mose; idle(0) lets
        // posted work run so that the title updates.
        pager.setCurrentItem(2);
        Launcher.idle(0);
        assertEquals("Psalmen 1", title(controller.get()));
        pager.setCurrentItem(1);
        Launcher.idle(0);
        assertEquals("1. Mose 2", title(controller.get()));

        restart(controller);
        // After a restart the title shows the last page visited, not the first.
        assertEquals("1. Mose 2", title(Launcher.start().get()));
    }

    @Test
    public void dayAndNightRestartsWithTheNightLayouts() {
        MainFragmentActivity activity = Launcher.start().get();
        Launcher.clickMenu(activity, R.id.menu_day_night);
        // The switch finishes the activity and starts it again with night mode already stored;
        // that restart intent is fed to a new start to check the night page color.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(AppSettings.getInstance().isNightMode());

        MainFragmentActivity night = Launcher.start(restart).get();
        View page = night.findViewById(R.id.page_recycler_view);
        assertEquals(night.getResources().getColor(R.color.page_bg_n),
                ((android.graphics.drawable.ColorDrawable) page.getBackground()).getColor());
    }

    @Test
    public void shareAppAndNoAdsFromTheMenu() {
        MainFragmentActivity activity = Launcher.start().get();
        Launcher.clickMenu(activity, R.id.shareMenu);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the share intent in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));

        Launcher.clickMenu(activity, R.id.menu_no_advertising);
        // No-ads cannot be bought here: the menu entry only shows a toast and leaves the ad-free
        // flag off.
        assertEquals(activity.getString(R.string.no_ads_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.getInstance().isAdFree());
    }

    private void setLaunches(int count) {
        // commit rather than apply, so the count is on disk before the next start reads it.
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("launch_count", count).commit();
    }

    /** The fifth start shows the rate prompt; "later" waits five starts, "never" ends it. */
    @Test
    public void ratePromptComesOnALaterStartAndAnswersLaterOrNever() {
        // With the count at 3 this start is the fourth and shows no prompt; the next one is the
        // fifth.
        setLaunches(3);
        restart(Launcher.start());
        assertNull(ShadowDialog.getLatestDialog());

        ActivityController<MainFragmentActivity> fifth = Launcher.start();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.laterButton).performClick();
        restart(fifth);
        // reset forgets earlier dialogs, so a null latest dialog afterwards means none was shown
        // since.
        ShadowDialog.reset();
        // After "later", the count 8 makes this the ninth start, still without a prompt, and the
        // tenth shows it again, five starts after the fifth.
        setLaunches(8);
        restart(Launcher.start());
        assertNull(ShadowDialog.getLatestDialog());

        ActivityController<MainFragmentActivity> tenth = Launcher.start();
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.neverRemindButton).performClick();
        restart(tenth);
        ShadowDialog.reset();
        // The count is set far ahead, so this start is due for any prompt still active.
        setLaunches(30);
        MainFragmentActivity later = Launcher.start().get();
        // the rate prompt is over; the share prompt, due from the tenth start, comes instead
        assertEquals(later.getString(R.string.share_dialog_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView)).getText().toString());
    }

    /** A stored ad that has waited its starts is shown; "later" counts it again, "never" stops it. */
    @Test
    public void aDueHouseAdIsShownAndItsButtonsCountOrStopIt() {
        // The ad is stored as JSON under appAds before AppAdStorage reads the file in init, so the
        // first start already finds it.
        context.getSharedPreferences("AppAdStorage_preference", Context.MODE_PRIVATE).edit().putString("appAds",
                "[{\"id\":\"psalmen\",\"version\":1,\"counter\":1,\"showAfter\":2,"
                        + "\"title\":\"Psalmen-App\",\"text\":\"Alle Psalmen\",\"url\":\"https://example.org/psalmen\"}]").commit();
        AppAdStorage.getInstance().init(context);
        // the catalog cannot be reached from here: the error is told and the stored ad stays
        ActivityController<MainFragmentActivity> controller = Launcher.start();
        assertEquals(context.getString(R.string.error), ShadowToast.getTextOfLatestToast());

        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("Psalmen-App", ((TextView) ad.findViewById(R.id.titleTextView)).getText().toString());
        ad.findViewById(R.id.laterButton).performClick();
        // Right after "later" the ad is not due; the two impressions below make it due again.
        assertNull(AppAdStorage.getInstance().getAdToShow());

        AppAdStorage.getInstance().incrementImpressions();
        AppAdStorage.getInstance().incrementImpressions();
        assertNotNull(AppAdStorage.getInstance().getAdToShow());
        ShadowDialog.reset();
        // The ad is shown directly through AppAdLoader rather than by another start.
        AppAdLoader.showFirstReadyAd(controller.get());
        ShadowDialog.getLatestDialog().findViewById(R.id.neverRemindButton).performClick();
        // After "never", even five more impressions leave no ad to show.
        for (int i = 0; i < 5; i++) {
            AppAdStorage.getInstance().incrementImpressions();
        }
        assertNull(AppAdStorage.getInstance().getAdToShow());
    }
}
