/*
 * Tests the search screen through the main activity under Robolectric. open() taps the main-page
 * search button and keeps the view of the fragment that comes on top. search() picks a scope,
 * types the query, fires the keyboard search action and reads the first line of every result row.
 * The first test compares result places across scopes with the exact-phrase box on and off, then
 * taps a result. The second checks that reopening the screen restores the last query, offers older
 * ones as suggestions and stores no blank query.
 */
package king.james.bible.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.Launcher;
import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.model.Suggestion;
import king.james.bible.android.service.SearchHistory;

import wiktoria.goroch.die_bibel.app.R;

/** The search screen: words or phrase in a scope, the results, and the earlier queries. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainFragmentActivity activity;
    /**
     * Set only by open(), so field() and search() need open() to have run first in each test.
     */
    private View screen;

    @Before
    public void setUp() {
        Launcher.newProcess();
        activity = Launcher.start().get();
    }

    private void open() {
        activity.findViewById(R.id.main_page_search_btn).performClick();
        // The fragment is read only after the idle, so the search screen brought up by the click
        // is the top fragment.
        Launcher.idle(0);
        screen = activity.getTopFragment().getView();
    }

    private AutoCompleteTextView field() {
        return (AutoCompleteTextView) screen.findViewById(R.id.search_page_search_text);
    }

    /** Searches in the scope of this radio button and gives the places found. */
    private List<String> search(String query, int scope) {
        ((RadioButton) screen.findViewById(scope)).setChecked(true);
        field().setText(query);
        final ListView results = (ListView) screen.findViewById(R.id.lv_search_result);
        final ListAdapter before = results.getAdapter();
        final int count = before.getCount();
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final TextView header = (TextView) screen.findViewById(R.id.search_result_header_text);
        // The header is emptied after the action is sent, so the wait below can only end once text
        // is written to the header again. Without this, a header left over from the previous
        // search would end the wait at once.
        header.setText("");
        Launcher.until(() -> header.getText().length() > 0);
        List<String> places = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            // Each row's first child is a TextView whose text begins with the place. Splitting on
            // the line break keeps only that part, so "1. Mose 1:3" followed by the verse on the
            // next line gives "1. Mose 1:3".
            TextView row = (TextView) ((android.view.ViewGroup) results.getAdapter().getView(i, null, results)).getChildAt(0);
            places.add(row.getText().toString().split("\n")[0]);
        }
        // The header must equal the two strings around the row count, joined by single spaces;
        // four rows give "<showing> 4 <results>". This ties the count shown to the rows read back.
        assertEquals(activity.getString(R.string.search_showing) + " " + places.size() + " "
                + activity.getString(R.string.search_results), header.getText().toString());
        return places;
    }

    @Test
    public void wordsAndPhrasesAreFoundInEachScopeAndAResultOpensItsVerse() {
        open();
        // Without the exact-phrase box, a verse only has to contain both words, which adds
        // Johannes 3:2 and 3:3. With the box checked, only the two verses that have the words side
        // by side remain.
        assertEquals("[1. Mose 1:3, 1. Mose 1:6, Johannes 3:2, Johannes 3:3]",
                search("Gott sprach", R.id.search_radio_all).toString());
        ((CheckBox) screen.findViewById(R.id.exactPhraseCheckBox)).setChecked(true);
        assertEquals("[1. Mose 1:3, 1. Mose 1:6]", search("Gott sprach", R.id.search_radio_all).toString());
        // a question mark in a phrase is matched as written
        assertEquals("[Johannes 3:4]", search("alt ist? Kann", R.id.search_radio_all).toString());
        ((CheckBox) screen.findViewById(R.id.exactPhraseCheckBox)).setChecked(false);

        // The same word gives 16 hits in one testament, 8 in the other and none in the scope of
        // the third button.
        assertEquals(16, search("Gott", R.id.search_radio_ot).size());
        assertEquals(8, search("Gott", R.id.search_radio_nt).size());
        assertEquals(0, search("Gott", R.id.search_radio_ap).size());
        // the book of the page read, 1. Mose
        assertEquals("[1. Mose 1:3, 1. Mose 1:4, 1. Mose 1:5]", search("Licht", R.id.search_radio_current).toString());
        // The same word over all books gives 6 hits, against 3 in the current book alone.
        assertEquals(6, search("Licht", R.id.search_radio_all).size());

        ListView results = (ListView) screen.findViewById(R.id.lv_search_result);
        // Row 3 belongs to the last search, "Licht" in all books. The page title it opens shows
        // book and chapter only, "Johannes 1", with no verse.
        View row = results.getAdapter().getView(3, null, results);
        results.performItemClick(row, 3, 0);
        Launcher.waitFor(activity, MainPageFragment.class);
        Launcher.idle(0);
        assertEquals("Johannes 1", ((TextView) activity.findViewById(R.id.main_page_title_text)).getText().toString());
    }

    @Test
    public void theLastQueryComesBackAndEarlierOnesAreOffered() {
        open();
        search("Finsternis", R.id.search_radio_all);
        search("Wasser", R.id.search_radio_all);
        // Leaving the screen between the two opens proves the query was kept rather than left in a
        // live view.
        activity.onBackPressed();
        Launcher.idle(0);

        open();
        assertEquals("Wasser", field().getText().toString());
        // Typing the lowercase prefix "fi" must offer the earlier query "Finsternis" as the first
        // suggestion.
        field().setText("fi");
        Launcher.until(() -> field().getAdapter() != null && field().getAdapter().getCount() > 0);
        assertEquals("Finsternis", ((Suggestion) field().getAdapter().getItem(0)).getText());

        // an empty query starts no search and is not kept
        field().setText("  ");
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query of spaces only leaves "Wasser" as the latest query, and "W" still finds a single
        // stored entry, so no blank entry was added.
        assertEquals("Wasser", SearchHistory.getInstance().getLatestQuery());
        assertTrue(SearchHistory.getInstance().search("W").size() == 1);
    }
}
