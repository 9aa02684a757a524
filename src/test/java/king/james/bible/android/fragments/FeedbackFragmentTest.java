package king.james.bible.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import king.james.bible.android.settings.AppSettings;
import wiktoria.goroch.die_bibel.app.R;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    /** A host as the feedback page needs one: an activity that takes verse selections. */
    public static class Host extends FragmentActivity implements ItemSelectionListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(android.R.id.content + 1);
            setContentView(frame);
        }

        @Override
        public void notifySelected(int bookid, int chapterid, int startPosition, int endPosition, Object object) {
        }

        @Override
        public void notifySelectedWithFlag(int bookid, int chapterid, int startPosition, int endPosition, Object object, boolean flag) {
        }
    }

    @Test
    public void shareAndFeedbackRowsOpenTheirChoosers() {
        Host host = Robolectric.setupActivity(Host.class);
        AppSettings.getInstance().init(host);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content + 1, new FeedbackFragment()).commitNow();

        host.findViewById(R.id.share_row).performClick();
        Intent share = Shadows.shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + host.getPackageName()));

        host.findViewById(R.id.feedback_button).performClick();
        Intent mail = Shadows.shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback zur App Die Bibel", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
