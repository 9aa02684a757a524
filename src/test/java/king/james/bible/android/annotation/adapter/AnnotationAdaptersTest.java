/*
 * Seeds one bookmark, one note and one highlight into the shared BibleDatabase. It then builds
 * each list adapter on the matching search or query cursor and inspects the first row that getView
 * returns. Settings and the highlight cache are initialised, and the helper is given a context,
 * before prepare. tearDown closes and resets the singleton so the next test prepares it afresh.
 */
package king.james.bible.android.annotation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.database.BibleDatabaseHelper;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.HighlightBitmapCache;

/** The bookmark, note and highlight lists' rows, bound from the database's cursors. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationAdaptersTest {

    private Activity activity;
    private BibleDatabase database;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        AppSettings.getInstance().init(activity);
        HighlightBitmapCache.getInstance().init(activity);
        BibleDatabaseHelper.setContext(activity.getApplication());
        database = BibleDatabase.getInstance();
        database.prepare();
        // The note carries HTML markup so that the note row shows whether the markup is stripped.
        database.setBookmark(43, 3, 16, true);
        database.setNote(1, 1, 1, "Der <em>Anfang</em>");
        database.setHighlight(19, 23, 1, 3);
    }

    @After
    public void tearDown() {
        database.close();
        database.reset();
    }

    /** The list's row rule: child 0 holds the item's text as its third child, tagged with the id. */
    private static TextView itemText(View row) {
        // This is a fixed cast chain, so any change to the nesting of the row layout breaks it
        // with a ClassCastException rather than a failed assertion.
        return (TextView) ((RelativeLayout) ((RelativeLayout) row).getChildAt(0)).getChildAt(2);
    }

    @Test
    public void rowsShowTheVerseTitleTextAndItemId() {
        BookmarkCursorAdapter bookmarks = BookmarkCursorAdapter.createAdapter(activity, false, database.searchBookmarks(""));
        // A null convertView makes the adapter inflate a fresh row, and the FrameLayout serves
        // only as a parent for layout parameters.
        View row = bookmarks.getView(0, null, new FrameLayout(activity));
        TextView title = (TextView) row.findViewById(wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R.id.bookmark_item_title);
        assertEquals("Johannes 3:16", title.getText().toString());
        assertTrue(itemText(row).getText().toString().startsWith("Also hat Gott die Welt geliebt"));
        // The tag is a Long, so it must be compared with 40L, because an Integer 40 would not be
        // equal.
        assertEquals(40L, itemText(row).getTag());

        bookmarks.setQuery("joh");
        row = bookmarks.getView(0, null, new FrameLayout(activity));
        title = (TextView) row.findViewById(wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R.id.bookmark_item_title);
        assertEquals("Johannes 3:16", title.getText().toString());
        // With the query set, the title marks the match with one StyleSpan over its first three
        // characters, the "Joh" of "Johannes".
        assertEquals(1, ((android.text.Spanned) title.getText()).getSpans(0, 3, android.text.style.StyleSpan.class).length);

        NoteCursorAdapter notes = NoteCursorAdapter.createAdapter(activity, true, database.queryNotes(""));
        row = notes.getView(0, null, new FrameLayout(activity));
        // The em tags of the stored note are gone from the text shown.
        assertEquals("Der Anfang", itemText(row).getText().toString());
        assertEquals(1L, itemText(row).getTag());

        HighlightCursorAdapter highlights = HighlightCursorAdapter.createAdapter(activity, false, database.searchHighlights("", 0));
        row = highlights.getView(0, null, new FrameLayout(activity));
        assertTrue(itemText(row).getText().toString().startsWith("Ein Psalm Davids."));
        assertEquals(22L, itemText(row).getTag());

        // CursorAdapter.changeCursor(null) closes each old cursor before tearDown closes the
        // database.
        bookmarks.changeCursor(null);
        notes.changeCursor(null);
        highlights.changeCursor(null);
    }
}
