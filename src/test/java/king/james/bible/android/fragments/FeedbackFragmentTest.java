/*
 * Starts the app fresh, opens the feedback screen from the drawer and taps each of its rows. Each
 * intent is read back with getNextStartedActivity, which returns started intents oldest first and
 * removes them.
 */
package king.james.bible.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import king.james.bible.android.Launcher;
import king.james.bible.android.activity.MainFragmentActivity;

import wiktoria.goroch.die_bibel.app.R;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    /** Rate, share and e-mail each send their intent. */
    @Test
    public void rateShareAndFeedbackSendTheirIntents() {
        // newProcess runs first so that statics left by earlier tests do not change how the start
        // goes.
        Launcher.newProcess();
        MainFragmentActivity host = Launcher.start().get();
        Launcher.clickMenu(host, R.id.menu_feedback);

        host.findViewById(R.id.rate_us_row).performClick();
        Intent rate = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rating target is built from this package's own name.
        assertEquals("market://details?id=" + host.getPackageName(), rate.getDataString());

        host.findViewById(R.id.share_row).performClick();
        // Share and e-mail go through a chooser, so the intent the row built is the chooser's
        // EXTRA_INTENT.
        Intent share = Shadows.shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + host.getPackageName()));

        host.findViewById(R.id.feedback_button).performClick();
        Intent mail = Shadows.shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback zur App Die Bibel", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
