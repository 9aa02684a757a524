/*
 * Walks the daily-verse screens of MainFragmentActivity. The menu opens DailyVerseFragment, the
 * add button opens EditDailyVerseFragment, and a valid save returns to the list. Results are
 * checked both on screen and in DailyVerseStore, read afresh through stored(). Launcher's idle
 * lets posted work run, until and waitFor wait for an adapter or a fragment, and row fetches a
 * list row by adapter position. The second test writes a set straight into the store, so the list
 * shows it without going through the editor.
 */
package king.james.bible.android.verses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import king.james.bible.android.Launcher;
import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.database.repository.DailyVerseStore;
import king.james.bible.android.fragments.DailyVerseFragment;
import king.james.bible.android.fragments.EditDailyVerseFragment;
import king.james.bible.android.fragments.MainPageFragment;
import king.james.bible.android.model.Annotation;

import wiktoria.goroch.die_bibel.app.R;

/** Daily verse sets made, refused, edited, copied, shared, deleted and opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class DailyVersesTest {

    private MainFragmentActivity activity;

    @Before
    public void setUp() {
        Launcher.newProcess();
        activity = Launcher.start().get();
    }

    private View screen() {
        // The top fragment changes as the flow moves between list and editor, so views are looked
        // up again each time.
        return activity.getTopFragment().getView();
    }

    private List<Annotation> stored() {
        // A new store on every call, so it returns whatever is saved at that moment.
        return new DailyVerseStore().getAllVerses();
    }

    private void save() {
        screen().findViewById(R.id.okFloatingActionButton).performClick();
        // Idling after the click lets any work the save posted run before the next check.
        Launcher.idle(0);
    }

    private View set(int position) {
        // Waits until the list has an adapter, since no row can be fetched before that.
        Launcher.until(() -> ((RecyclerView) screen().findViewById(R.id.dailyVerseRecyclerView)).getAdapter() != null);
        return Launcher.row(screen(), R.id.dailyVerseRecyclerView, position);
    }

    @Test
    public void aSetIsMadeEditedCopiedSharedAndDeleted() {
        Launcher.clickMenu(activity, R.id.daily_verses);
        screen().findViewById(R.id.addDailyVerseImageView).performClick();
        Launcher.idle(0);
        assertTrue(activity.getTopFragment() instanceof EditDailyVerseFragment);
        // Position 0 of the editor list is the header holding the title, select-all, counter and
        // notify switch; verse rows start at 1.
        View header = Launcher.row(screen(), R.id.editDailyVerseRecyclerView, 0);
        EditText title = (EditText) header.findViewById(R.id.inputEditText);

        // refused: no title, then no verse chosen (all are chosen at first)
        title.setText("");
        // Every verse is still chosen, so only the empty title is refused here.
        save();
        assertEquals(activity.getString(R.string.daily_verse_input_error), ShadowToast.getTextOfLatestToast());
        title.setText("Trost");
        ((CompoundButton) header.findViewById(R.id.selectAllCheckBox)).setChecked(false);
        // Unticking select-all clears every verse: 0 of the 6 listed.
        assertEquals("0/6", ((TextView) header.findViewById(R.id.selectCountTextView)).getText().toString());
        save();
        assertEquals(activity.getString(R.string.daily_verse_empty_select), ShadowToast.getTextOfLatestToast());

        // Each tap toggles one verse, so two taps give 2/6.
        Launcher.row(screen(), R.id.editDailyVerseRecyclerView, 1).performClick();
        Launcher.row(screen(), R.id.editDailyVerseRecyclerView, 2).performClick();
        assertEquals("2/6", ((TextView) header.findViewById(R.id.selectCountTextView)).getText().toString());
        ((CompoundButton) header.findViewById(R.id.notifySwitchCompat)).setChecked(true);
        // Switching notification on opens a time dialog once the posted work has run.
        Launcher.idle(0);
        Dialog time = ShadowDialog.getLatestDialog();
        ((NumberPicker) time.findViewById(R.id.hoursPicker)).setValue(8);
        ((NumberPicker) time.findViewById(R.id.minutesPicker)).setValue(0);
        time.findViewById(R.id.yesButton).performClick();
        Launcher.idle(0);
        save();
        // A valid save goes back to DailyVerseFragment, and waitFor holds until it is on top.
        Launcher.waitFor(activity, DailyVerseFragment.class);

        Annotation made = stored().get(0);
        assertEquals("Trost", made.getLabel());
        // isSynced is true after the notify switch was turned on.
        assertTrue(made.isSynced());
        // 8 × 3,600,000 = 28,800,000, which is the 8:00 picked in the dialog expressed as
        // milliseconds.
        assertEquals(8 * 3600000L, made.getTimestamp());
        View row = set(0);
        assertEquals("Trost", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(made.getReference(), ((TextView) row.findViewById(R.id.chapterTextView)).getText().toString());

        row.findViewById(R.id.copyLayout).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text starts with the reference followed by a line break.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(made.getReference() + "\n"));
        row.findViewById(R.id.shareLayout).performClick();
        // Sharing starts a chooser, and the text to share sits in the intent the chooser carries
        // as EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(made.getReference()));

        // update shows the next verse of the set
        row.findViewById(R.id.updateLayout).performClick();
        // The store is read again: the stored reference has moved on, while made still holds the
        // old one.
        assertTrue(!made.getReference().equals(stored().get(0).getReference()));

        row.findViewById(R.id.editLayout).performClick();
        Launcher.idle(0);
        // Editing opens a new editor, so its header row is fetched again; the old header view
        // belonged to the earlier one.
        header = Launcher.row(screen(), R.id.editDailyVerseRecyclerView, 0);
        ((EditText) header.findViewById(R.id.inputEditText)).setText("Trost am Morgen");
        save();
        Launcher.waitFor(activity, DailyVerseFragment.class);
        assertEquals("Trost am Morgen", stored().get(0).getLabel());

        set(0).findViewById(R.id.deleteLayout).performClick();
        Launcher.idle(0);
        // Deleting asks for confirmation first, and only its yes button removes the set.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        Launcher.idle(0);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void aSetTappedShowsItsVerse() {
        // Stores a set titled "Liebe" holding the selectable verse at index 5, with false and 0 as
        // the last two arguments, before the menu opens.
        long id = new DailyVerseStore().addVerse(java.util.Collections.singleton(
                king.james.bible.android.database.store.SelectableVerseStore.getInstance().getAll().get(5).getId()),
                "Liebe", false, 0);
        Launcher.clickMenu(activity, R.id.daily_verses);
        set(0).performClick();
        Launcher.waitFor(activity, MainPageFragment.class);
        Launcher.idle(400);
        // Tapping the set opens the chapter of its verse, Johannes 3.
        assertEquals("Johannes 3", ((TextView) activity.findViewById(R.id.main_page_title_text)).getText().toString());
        // addVerse returned a positive id for the stored set.
        assertTrue(id > 0);
    }
}
