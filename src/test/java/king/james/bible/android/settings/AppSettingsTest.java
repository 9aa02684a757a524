/*
 * Checks AppSettings against Robolectric's shared preferences and covers four things: which values
 * outlive a save and a fresh init, the rule for when data still needs loading, the launch counters
 * behind the rate and share prompts, and style tags that TextFormatter strips according to stored
 * switches. Several tests write the "app_settings" file directly and then call reload, so the
 * singleton must pick up values it did not write itself.
 */
package king.james.bible.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private Application context;
    private AppSettings settings;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance();
        // init reads the stored settings into the singleton; later calls to it show whether a
        // value was really persisted or only held in memory.
        settings.init(context);
    }

    @Test
    public void savedSettingsAreReadBackAndUnsavedOnesAreNot() {
        // 18 and 1.5 are the values expected when nothing is stored yet; the zero delta demands
        // exact floats.
        assertEquals(18f, settings.getTextSize(), 0f);
        assertEquals(1.5f, settings.getLineSpacing(), 0f);

        settings.setNightMode(true);
        settings.setCurrentPage(42);
        settings.setDatabasePath("/data/db/");
        settings.save();
        settings.setNightMode(false);
        settings.setCurrentPage(7);

        // Night mode and page were changed again after save(), so init must bring back true and
        // 42, not false and 7.
        settings.init(context);
        assertTrue(settings.isNightMode());
        assertEquals(42, settings.getCurrentPage());
        assertEquals("/data/db/", settings.getDatabasePath());
    }

    @Test
    public void dataNeedsLoadingOnFirstStartAndUntilLoaded() {
        assertTrue(settings.needsLoading());
        // Clearing the first-start flag alone is not enough; needsLoading turns false only once
        // loaded is set.
        settings.setFirstStart(false);
        assertTrue(settings.needsLoading());
        settings.setLoaded(true);
        assertFalse(settings.needsLoading());
    }

    @Test
    public void ratePromptComesAfterEnoughLaunchesAndCanBePostponedOrDisabled() {
        // The loop counts RATE_LAUNCHES - 1 launches. With RATE_LAUNCHES = 5, four launches still
        // give false and the fifth gives true.
        for (int i = 1; i < AppSettings.RATE_LAUNCHES; i++) {
            settings.countLaunch();
        }
        assertFalse(settings.shouldShowRateDialog());
        settings.countLaunch();
        assertTrue(settings.shouldShowRateDialog());

        // Postponing hides the prompt until another full RATE_LAUNCHES launches have been counted,
        // as the loop below shows.
        settings.postponeEvaluation();
        assertFalse(settings.shouldShowRateDialog());
        for (int i = 0; i < AppSettings.RATE_LAUNCHES; i++) {
            settings.countLaunch();
        }
        assertTrue(settings.shouldShowRateDialog());

        // After disabling, even a further launch does not bring the prompt back.
        settings.disableEvaluation();
        settings.countLaunch();
        assertFalse(settings.shouldShowRateDialog());
    }

    @Test
    public void sharePromptStopsOnceTheAppWasShared() {
        for (int i = 0; i < AppSettings.SHARE_LAUNCHES; i++) {
            settings.countLaunch();
        }
        assertTrue(settings.shouldShowSharePrompt());
        settings.markShared();
        // The shared mark outlasts a re-init, so markShared leaves it in the stored settings.
        settings.init(context);
        assertFalse(settings.shouldShowSharePrompt());
    }

    @Test
    public void adFreeIsOnlyWhatWasStored() {
        assertFalse(settings.isAdFree());
        // commit writes synchronously, so the reload on the next line already sees the flag.
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putBoolean("ad_free", true).commit();
        settings.reload();
        assertTrue(settings.isAdFree());
    }

    @Test
    public void styleTagsAreStrippedOnlyWhenTheirSettingIsOff() {
        String verse = "<font color=\"#bf360c\">Wahrlich</font> <em>ich</em>";
        // With both style settings at their defaults, the verse comes back unchanged, tags
        // included.
        assertEquals(verse, TextFormatter.stripStyleTags(verse));

        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("font_color", false).putBoolean("emphasis", false).commit();
        settings.reload();
        // With "font_color" and "emphasis" off, both the font tag and the em tag go, leaving the
        // words and the space between them.
        assertEquals("Wahrlich ich", TextFormatter.stripStyleTags(verse));
        // null gives an empty string rather than null.
        assertEquals("", TextFormatter.stripStyleTags(null));
    }
}
