/*
 * Exercises the Bible page through the real start of the app, with each test beginning from
 * newProcess and Launcher.start. Tests tap rows and dialog buttons, then read results back from
 * the screen, the database or the intents started. openChapter goes through the chapter picker,
 * act taps a verse and one button of the dialog that opens, and verse reads that verse's stored
 * data. The settings test restarts the activity with the intent it starts, then checks each choice
 * on a verse row.
 */
package king.james.bible.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;


import king.james.bible.android.Launcher;
import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.fragments.chapters.ChapterSelectFragment;
import king.james.bible.android.model.UserNote;
import king.james.bible.android.settings.AppSettings;

import wiktoria.goroch.die_bibel.app.R;

/** The Bible page: the choice of a chapter, the verse actions and the settings it shows. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private MainFragmentActivity activity;

    @Before
    public void setUp() {
        Launcher.newProcess();
        activity = Launcher.start().get();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.main_page_title_text)).getText().toString();
    }

    private void openChapter(int bookRow, int chapterRow) {
        // A tap on the title opens ChapterSelectFragment. The book row switches the list to that
        // book's chapters, and the chapter row returns to the main page.
        activity.findViewById(R.id.main_page_title).performClick();
        Launcher.idle(0);
        ChapterSelectFragment select = (ChapterSelectFragment) activity.getTopFragment();
        Launcher.row(select.getView(), R.id.chapter_select_recycler, bookRow).performClick();
        Launcher.row(select.getView(), R.id.chapter_select_recycler, chapterRow).performClick();
        Launcher.waitFor(activity, MainPageFragment.class);
        Launcher.idle(0);
    }

    /** Taps the verse at this place (from 1) and chooses an action of the dialog. */
    private void act(int place, int action) {
        // Row positions start at 1 for the first verse, so row 0 holds no verse, and verse()
        // subtracts one for the database list.
        View page = Launcher.currentPage(activity).getView();
        Launcher.row(page, R.id.page_recycler_view, place).performClick();
        // The tap opens the action dialog, and the newest dialog is the one it opened.
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        Launcher.idle(0);
    }

    private UserNote verse(int place) {
        // Reads what the database stores for the page shown, found by the page fragment's index
        // argument.
        return BibleDatabase.getInstance().getPageNotes(Launcher.currentPage(activity).getArguments().getInt("index")).get(place - 1);
    }

    private static Intent reference(int book, int chapter, int verse) {
        // In these extras, chapter is the book, subChapter is the chapter counted from 0, and
        // position and rank are the verse. So (1, 1, 5) is 1. Mose 2, verse 5.
        return new Intent().putExtra("chapter", book).putExtra("subChapter", chapter)
                .putExtra("position", verse).putExtra("rank", verse);
    }

    /** The first row that the page shown has in view, in a window of 100 pixels. */
    private int firstRowShown() {
        // A 100-pixel window holds only the first rows, so any scroll away from the top shows as a
        // first position above 0.
        RecyclerView list = (RecyclerView) Launcher.currentPage(activity).getView().findViewById(R.id.page_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** A verse handed back by a search (202) or as a reference (205) is shown on its own page. */
    @Test
    public void aResultGoesToTheVerseOnItsOwnPage() {
        MainPageFragment main = (MainPageFragment) activity.getTopFragment();
        main.onActivityResult(202, Activity.RESULT_OK, reference(1, 1, 5));
        Launcher.idle(0);
        assertEquals("1. Mose 2", title());
        // The page was scrolled toward verse 5, away from its first row.
        assertTrue(firstRowShown() > 0);
        main.onActivityResult(205, Activity.RESULT_OK, reference(19, 0, 5));
        Launcher.idle(0);
        assertEquals("Psalmen 1", title());
        assertTrue(firstRowShown() > 0);
    }

    @Test
    public void aBookThenAChapterIsShownOnTheMainPage() {
        // Old Testament books (1. Mose, Psalmen), the divider, then Johannes
        openChapter(3, 2);
        assertEquals("Johannes 3", title());
        // back in the choice goes from the chapters to the books
        activity.findViewById(R.id.main_page_title).performClick();
        Launcher.idle(0);
        ChapterSelectFragment select = (ChapterSelectFragment) activity.getTopFragment();
        // Tapping book row 1 switches the list to chapters. Back then returns to the books inside
        // the same fragment instead of leaving it.
        Launcher.row(select.getView(), R.id.chapter_select_recycler, 1).performClick();
        activity.onBackPressed();
        assertTrue(activity.getTopFragment() instanceof ChapterSelectFragment);
        assertEquals("Bücher", ((TextView) select.getView().findViewById(R.id.chapter_select_title)).getText().toString());
    }

    @Test
    public void versesAreBookmarkedHighlightedAndUnmarked() {
        act(1, R.id.action_add_bookmark_btn);
        // A bookmark shows as isPublic on the stored data, and a second tap removes it.
        assertTrue(verse(1).isPublic());
        assertEquals(View.VISIBLE, Launcher.row(Launcher.currentPage(activity).getView(), R.id.page_recycler_view, 1)
                .findViewById(R.id.verse_bookmark).getVisibility());
        act(1, R.id.action_add_bookmark_btn);
        assertTrue(!verse(1).isPublic());

        int[] colours = {R.id.action_blue_back_btn, R.id.action_yellow_back_btn, R.id.action_red_back_btn,
                R.id.action_green_back_btn, R.id.action_uline_btn, R.id.action_off_btn};
        for (int i = 0; i < colours.length; i++) {
            act(2, colours[i]);
            // The colour actions map to indexes 1 to 5 in this order, and off gives 0, which (i +
            // 1) % 6 yields for i = 5.
            assertEquals((i + 1) % 6, verse(2).getColorIndex());
        }
    }

    @Test
    public void aNoteIsSavedAndDeleted() {
        act(3, R.id.action_add_note_btn);
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.add_a_note_edit)).setText("Licht und Finsternis");
        note.findViewById(R.id.add_note_done_btn).performClick();
        // Lets the save finish before the note is read back.
        Launcher.idle(0);
        assertEquals("Licht und Finsternis", verse(3).getNote());

        act(3, R.id.action_add_note_btn);
        // Delete in the same dialog removes the note, so verse 3 has none afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_note_delete_btn).performClick();
        Launcher.idle(0);
        assertNull(verse(3).getNote());
    }

    @Test
    public void copyAndShareGiveThePassageText() {
        openChapter(3, 2);
        View page = Launcher.currentPage(activity).getView();
        // a verse tapped, the actions put away, and a second verse tapped: both are selected
        Launcher.row(page, R.id.page_recycler_view, 6).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        Launcher.idle(0);
        // Rows 6 and 7 are verses 16 and 17, so the copy joins them as 16-17.
        act(7, R.id.action_copy_btn);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String passage = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(passage, passage.startsWith("Johannes 3:16-17\n[16]Also hat Gott die Welt geliebt"));

        // The copy left no selection behind, so sharing verse 1 gives John 3:1 alone.
        act(1, R.id.action_share_btn);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Johannes 3:1\n[1]Es war aber ein Mensch"));
    }

    /** Each choice of the settings shows in the reader after it restarts. */
    @Test
    public void settingsReachTheReader() {
        openChapter(3, 2);
        Launcher.clickMenu(activity, R.id.menu_settings);
        View settings = activity.getTopFragment().getView();
        choose(settings, R.id.typefaceSpinner, 1);
        choose(settings, R.id.textSizeSpinner, 6);
        choose(settings, R.id.lineSpacingSpinner, 4);
        choose(settings, R.id.speechRateSpinner, 4);
        choose(settings, R.id.pitchSpinner, 1);
        ((CompoundButton) settings.findViewById(R.id.fontColorSwitch)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.soundSwitch)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.keepScreenOnSwitch)).setChecked(true);
        // Each choice takes effect as it is made, so turning on keep screen on takes a wake lock
        // at once.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        activity.onBackPressed();
        // Leaving the settings finishes the activity and starts it again, and that intent is
        // reused for the new start.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());

        // newProcess runs first so that the restarted activity reads the stored settings as a new
        // process would.
        Launcher.newProcess();
        activity = Launcher.start(restart).get();
        View row = Launcher.row(Launcher.currentPage(activity).getView(), R.id.page_recycler_view, 3);
        TextView verse = (TextView) row.findViewById(R.id.verse_text);
        // Index 1 of the typefaces is serif, size 6 is 24 sp, line spacing 4 is 2.0, speech rate 4
        // is 1.5 and pitch 1 is 0.75. getTextSize is in pixels, so dividing by scaledDensity gives
        // back sp.
        assertEquals(Typeface.create("serif", Typeface.NORMAL), verse.getTypeface());
        assertEquals(24f, verse.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals(2.0f, verse.getLineSpacingMultiplier(), 0.01f);
        // With the font colour switch off the verse carries no colour span, and with sound off the
        // row's sound panel is gone.
        assertEquals(0, ((Spanned) verse.getText()).getSpans(0, verse.length(), ForegroundColorSpan.class).length);
        assertEquals(View.GONE, row.findViewById(R.id.sound_panel).getVisibility());
        assertEquals(1.5f, AppSettings.getInstance().getSpeechRate(), 0.01f);
        assertEquals(0.75f, AppSettings.getInstance().getPitch(), 0.01f);
    }

    private static void choose(View settings, int spinnerId, int position) {
        Spinner spinner = (Spinner) settings.findViewById(spinnerId);
        // Calls the spinner's listener directly, with the position as both position and id, so the
        // choice arrives as a user's would without laying out the spinner.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }
}
