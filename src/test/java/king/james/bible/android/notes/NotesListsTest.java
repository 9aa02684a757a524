/*
 * Tests the bookmark, note and highlight lists opened from the menu. setUp writes a fixed set of
 * entries through BibleDatabase before any list is opened. open() clicks a menu item and waits for
 * the list to have rows. places() reads the place text of every row, and filter() types into the
 * search field that sits beside the list. The tests check counts before and after filtering,
 * deleting a bookmark, opening its verse, and a highlights list rebuilt in place after a
 * configuration change.
 */
package king.james.bible.android.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.Launcher;
import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.fragments.MainPageFragment;

import wiktoria.goroch.die_bibel.app.R;

/** The bookmarks, notes and highlights lists: listed, filtered, deleted, and opening their verse. */
@RunWith(RobolectricTestRunner.class)
public class NotesListsTest {

    private MainFragmentActivity activity;

    @Before
    public void setUp() {
        Launcher.newProcess();
        activity = Launcher.start().get();
        BibleDatabase database = BibleDatabase.getInstance();
        // The arguments are book, chapter and verse: book 43, chapter 3, verse 16 is listed as
        // "Johannes 3:16", and book 19, chapter 23, verse 1 as "Psalmen 23:1".
        database.setBookmark(1, 1, 3, true);
        database.setBookmark(43, 3, 16, true);
        database.setNote(19, 23, 1, "Der gute Hirte");
        database.setNote(1, 2, 2, "Ruhe am siebenten Tag");
        // The fourth highlight value picks the kind of mark. Here 3 is what the red filter shows
        // and 5 what the underline filter shows.
        database.setHighlight(1, 1, 1, 1);
        database.setHighlight(43, 1, 1, 3);
        database.setHighlight(43, 1, 4, 5);
    }

    private ListView open(int menu, int list) {
        Launcher.clickMenu(activity, menu);
        final ListView view = (ListView) activity.getTopFragment().getView().findViewById(list);
        // Waits for at least one row, so open() suits only lists that setUp has filled.
        Launcher.until(() -> view.getAdapter().getCount() > 0);
        return view;
    }

    /** The place shown in each row, such as "Johannes 3:16". */
    private static List<String> places(ListView list) {
        List<String> places = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row's first child is a group whose second child holds the place text.
            places.add(((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(1)).getText().toString());
        }
        return places;
    }

    private static void filter(ListView list, String text) {
        ((EditText) ((View) list.getParent()).findViewById(R.id.span_page_search_text)).setText(text);
        // The 300 idle lets the typed text reach the list, and the idle of 0 then runs what that
        // leaves, before any rows are read.
        Launcher.idle(300);
        Launcher.idle(0);
    }

    @Test
    public void bookmarksAreListedFilteredDeletedAndOpenTheirVerse() {
        ListView list = open(R.id.menu_bookmarks, R.id.lv_bookmarks_result);
        assertEquals(2, places(list).size());
        // "Welt" is not part of either place, so filtering goes by verse text; only John 3:16
        // contains it.
        filter(list, "Welt");
        assertEquals("[Johannes 3:16]", places(list).toString());
        // Clearing the filter brings back both bookmarks before one is deleted.
        filter(list, "");

        View row = list.getAdapter().getView(0, null, list);
        // The long click is what shows the row's second child, where the delete button sits.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ((ViewGroup) row).getChildAt(1).findViewById(R.id.span_item_delete).performClick();
        Launcher.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, places(list).size());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Launcher.waitFor(activity, MainPageFragment.class);
        Launcher.idle(0);
        // Whichever bookmark is left, its page title is its place without the verse: "Johannes
        // 3:16" becomes "Johannes 3".
        assertEquals(places(list).get(0).replaceAll(":.*", ""),
                ((TextView) activity.findViewById(R.id.main_page_title_text)).getText().toString());
    }

    @Test
    public void notesAreFilteredByTheirText() {
        ListView list = open(R.id.menu_notes, R.id.lv_notes_result);
        assertEquals(2, places(list).size());
        // Notes are filtered by their own text: "Hirte" keeps only the Psalm 23 note.
        filter(list, "Hirte");
        assertEquals("[Psalmen 23:1]", places(list).toString());
        filter(list, "kein solches Wort");
        // A filter with no match shows the no-entries view instead of rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_entries_notes).getVisibility());
    }

    @Test
    public void highlightsAreFilteredByColourAndText() {
        ListView list = open(R.id.menu_highlights, R.id.lv_highlights_result);
        assertEquals(3, places(list).size());
        activity.findViewById(R.id.highlights_radio_red).performClick();
        Launcher.idle(300);
        // Red leaves only the highlight stored with value 3, and underline only the one stored
        // with value 5.
        assertEquals("[Johannes 1:1]", places(list).toString());
        activity.findViewById(R.id.highlights_radio_uline).performClick();
        Launcher.idle(300);
        assertEquals("[Johannes 1:4]", places(list).toString());
        activity.findViewById(R.id.highlights_radio_all).performClick();
        // Filtering all colours by "Anfang" leaves 2 of the 3 highlights.
        filter(list, "Anfang");
        assertEquals(2, places(list).size());

        // turned, the screen is built anew in place of the old one
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        Fragment shown = activity.getTopFragment();
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        Launcher.idle(300);
        // An equal back stack count shows that the rebuilt screen replaced the old one rather than
        // being pushed on top of it.
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNotSame(shown, activity.getTopFragment());
        ListView rebuilt = (ListView) activity.getTopFragment().getView().findViewById(R.id.lv_highlights_result);
        Launcher.until(() -> rebuilt.getAdapter().getCount() > 0);
        // Two rows after the rebuild show that the "Anfang" filter outlived the configuration
        // change.
        assertEquals(2, places(rebuilt).size());
    }
}
