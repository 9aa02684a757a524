/*
 * Drives reading aloud end to end. A verse button's click starts SoundService, its shadowed
 * TextToSpeech engine is told it is ready, and the notification's action buttons are pressed by
 * replaying their saved intents into the service. Each test resets the shadow engine and starts a
 * fresh activity through Launcher. startService must follow the first click, because the service
 * is built from the intent that click started. German must be added to the engine's available
 * languages, or nothing is spoken.
 */
package king.james.bible.android.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import king.james.bible.android.Launcher;
import king.james.bible.android.activity.MainFragmentActivity;

import wiktoria.goroch.die_bibel.app.R;

/** Verses read aloud from their buttons, repeated, and steered from the notification. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainFragmentActivity activity;
    private SoundService service;

    @Before
    public void setUp() {
        // Clears the shadow engine's static records, such as language availability added by
        // earlier tests.
        ShadowTextToSpeech.reset();
        Launcher.newProcess();
        activity = Launcher.start().get();
    }

    private View verse(int place) {
        // place is the adapter position of the row in the current page's recycler view.
        return Launcher.row(Launcher.currentPage(activity).getView(), R.id.page_recycler_view, place);
    }

    /** The service the first play starts, and its speech engine telling that it is ready. */
    private void startService() {
        // Robolectric does not run started services by itself, so the intent the click sent is
        // taken from the shadow application and the service is built and created by hand.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        service = Robolectric.buildService(SoundService.class, started).create().get();
        // The shadow engine never initialises on its own; success is reported to the listener the
        // service registered.
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private List<String> spoken() {
        return engine().getSpokenTextList();
    }

    /** Lets the engine finish its utterances, one by one, until this many were spoken. */
    private void readOn(int count) {
        // each utterance posts its start, and that its end
        while (spoken().size() < count && !shadowOf(Looper.getMainLooper()).isIdle()) {
            // The idle check ends the loop once nothing is queued, so asking for more utterances
            // than will come cannot hang; the assertions that follow catch the shortfall.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private ShadowTextToSpeech engine() {
        // Uses the newest TextToSpeech created, which is the service's engine once startService
        // has run.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    private void button(String action) {
        // The notification is fetched again on every press, so buttons changed by pause or play
        // are seen.
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(SoundNotifier.NOTIFICATION_ID);
        for (Notification.Action button : shown.actions) {
            // Each button's pending intent is unwrapped to the intent it holds and handed to
            // onStartCommand directly, in place of the system delivering it.
            Intent intent = shadowOf(button.actionIntent).getSavedIntent();
            if (intent.getAction().equals(action)) {
                service.onStartCommand(intent, 0, 0);
                return;
            }
        }
        // An action missing from the current notification fails the test instead of being skipped.
        throw new AssertionError(action + " is not offered");
    }

    @Test
    public void aVerseIsReadThenTheNextAndPastTheChapterEnd() {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("de", "DE"));
        verse(7).findViewById(R.id.sound_item_button).performClick();
        startService();
        // Three utterances: the clicked verse, the one after it, and the first verse of the next
        // chapter.
        readOn(3);
        assertEquals("Da machte Gott die Feste und schied das Wasser unter der Feste von dem Wasser über der Feste. Und es geschah also.",
                spoken().get(0));
        assertTrue(spoken().get(1).startsWith("Und Gott nannte die Feste Himmel."));
        // past the last verse of 1. Mose 1: the next chapter, with its title first
        assertTrue(spoken().get(2), spoken().get(2).startsWith("1. Mose Kapitel 2;  Also ward vollendet"));

        // the notification's buttons: pause, play, next and stop
        button("PAUSE_ACTION");
        assertTrue(engine().isStopped());
        button("PLAY_ACTION");
        // Play restarts the interrupted verse from its beginning, not from where the pause cut it
        // off.
        assertTrue(spoken().get(3).startsWith("Also ward vollendet"));
        button("NEXT_ACTION");
        assertTrue(spoken().get(4).startsWith("Und also vollendete Gott"));
        button("STOP_ACTION");
        assertTrue(engine().isStopped());
        // Stop also removes the notification, so looking it up by its id gives null.
        assertEquals(null, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(SoundNotifier.NOTIFICATION_ID));
    }

    @Test
    public void repeatReadsTheSelectedVersesAgain() {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("de", "DE"));
        verse(1).performClick();
        // Each tap on a row opens a dialog, which is dismissed and idled away so the next tap
        // reaches the list.
        ShadowDialog.getLatestDialog().dismiss();
        Launcher.idle(0);
        verse(3).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        Launcher.idle(0);
        // Repeat on a selected row reads the whole selection, rows 1 and 3, as a single utterance
        // and then reads it again.
        verse(1).findViewById(R.id.sound_repeat_item_button).performClick();
        startService();
        readOn(2);
        // Each verse is preceded by ";  ", so the utterance starts with that separator.
        String selection = ";  Am Anfang schuf Gott Himmel und Erde.;  Und Gott sprach: Es werde Licht! und es ward Licht.";
        assertEquals(selection, spoken().get(0));
        assertEquals(selection, spoken().get(1));

        // leaving the page stops reading aloud
        activity.findViewById(R.id.main_page_search_btn).performClick();
        assertTrue(engine().isStopped());
    }

    @Test
    public void aLanguageTheEngineLacksIsToldOf() {
        // No language is added to the engine here, so German is unavailable.
        verse(1).findViewById(R.id.sound_item_button).performClick();
        startService();
        // Nothing is spoken while the language is missing.
        assertEquals(null, engine().getLastSpokenText());
        SoundController.getInstance().reapplySettings();
        assertEquals(activity.getString(R.string.sound_error_language_not_supported), ShadowToast.getTextOfLatestToast());
        // Confirms the cause: the shadow engine itself answers LANG_NOT_SUPPORTED for German.
        assertEquals(TextToSpeech.LANG_NOT_SUPPORTED, ShadowTextToSpeech.getLastTextToSpeechInstance().isLanguageAvailable(Locale.GERMANY));
    }
}
