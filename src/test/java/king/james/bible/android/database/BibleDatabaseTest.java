/*
 * Runs the database against the bundled Bible file, set up as the app does at start: settings,
 * DatabaseManager and the helper's context first, then prepare, open and load in that order. Every
 * cursor is read through places, which renders each row as "book chapter:verse" from the
 * chapter_id, chapter_num and position columns. Expected results therefore read like "43 1:4".
 * tearDown closes and resets the shared singleton, because later tests in the same JVM call
 * prepare on it again.
 */
package king.james.bible.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import king.james.bible.android.model.PageInfo;
import king.james.bible.android.model.bible.BibleDate;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.VerseFormatter;
import king.james.bible.android.sound.model.ChapterData;

@RunWith(RobolectricTestRunner.class)
public class BibleDatabaseTest {

    private BibleDatabase database;

    /** The start-up steps of Application and MainFragmentActivity that reach the database. */
    @Before
    public void setUp() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AppSettings.getInstance().init(context);
        DatabaseManager.getInstance().init(context);
        BibleDatabaseHelper.setContext(context);
        database = BibleDatabase.getInstance();
        database.prepare();
        database.open();
        database.load();
    }

    @After
    public void tearDown() {
        database.close();
        database.reset();
    }

    /**
     * Closes the cursor it is given, so a caller must not read that cursor afterwards.
     */
    private static List<String> places(Cursor cursor) {
        List<String> places = new ArrayList<>();
        // Lists read rows by position, as CursorAdapter does.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            places.add(cursor.getInt(cursor.getColumnIndexOrThrow("chapter_id")) + " "
                    + cursor.getInt(cursor.getColumnIndexOrThrow("chapter_num")) + ":"
                    + cursor.getInt(cursor.getColumnIndexOrThrow("position")));
        }
        cursor.close();
        return places;
    }

    @Test
    public void firstStartCopiesTheBundledFileAndOpensIt() {
        File file = new File(DatabaseFileManager.getInstance().getDatabaseFilePath());
        assertTrue(file.exists());
        // The settings keep the directory with a trailing slash. Version 1 matches the copied
        // file, so the helper sees nothing to update.
        assertEquals(file.getParent() + "/", AppSettings.getInstance().getDatabasePath());
        assertEquals(1, AppSettings.getInstance().getDatabaseVersion());
        assertFalse(new BibleDatabaseHelper().needsUpdate());
        assertEquals(1, database.getVersion());
        assertEquals(41, database.getCount());
        assertEquals("Johannes", database.getBookName(43));
        assertEquals("Ps", database.getBookShortNames().get(19));
    }

    @Test
    public void searchFindsWordsInAllBooksASectionOrABook() {
        assertEquals(6, places(database.searchAll("Licht", false)).size());
        // a new cursor starts before its first row, so moveToNext reads them all
        Cursor found = database.searchAll("Licht", false);
        int rows = 0;
        while (found.moveToNext()) {
            rows++;
        }
        found.close();
        assertEquals(6, rows);
        // Matching ignores case, since lower-case "licht" still finds the verses of section 1.
        // Sections 1 and 2 hold three hits each and section 3 none, which together make the six
        // found in all books.
        assertEquals(3, places(database.searchSection("licht", 1, false)).size());
        assertEquals(3, places(database.searchSection("Licht", 2, false)).size());
        assertEquals(0, places(database.searchSection("Licht", 3, false)).size());
        // The hits in book 43 come back in verse order.
        assertEquals("[43 1:4, 43 1:5, 43 1:7]", places(database.searchBook("Licht", 43, false)).toString());
        // Every word must be in the verse, in any order.
        assertEquals("[1 1:4, 1 1:5, 43 1:5]", places(database.searchAll("Finsternis Licht", false)).toString());
    }

    @Test
    public void exactPhraseMatchesOnlyTheWholePhrase() {
        // As a phrase, "Finsternis Licht" matches nothing, although both words occur in three
        // verses, because the words never stand next to each other in that order.
        assertEquals(0, places(database.searchAll("Finsternis Licht", true)).size());
        assertEquals("[1 1:4, 1 1:5, 43 1:4, 43 1:5]", places(database.searchAll("das Licht", true)).toString());
        // A phrase that contains a comma still matches, here in John 3:3 and 3:5.
        assertEquals("[43 3:3, 43 3:5]", places(database.searchBook("Wahrlich, wahrlich", 43, true)).toString());
    }

    @Test
    public void aWordNamingMarkupDoesNotMatchTheMarkup() {
        // Johannes 3:16 is marked up with <font color=...>, and no verse says "font" or "color".
        assertEquals(0, places(database.searchAll("font", false)).size());
        assertEquals(0, places(database.searchAll("color", false)).size());
    }

    @Test
    public void bookmarkNoteAndHighlightComeBackFromTheirListsAndLeaveOnDelete() {
        // The last argument of setHighlight is the colour the filter below selects on, and two
        // Psalm 23 highlights with colours 2 and 4 let the filter tell them apart.
        database.setBookmark(43, 3, 16, true);
        database.setNote(1, 1, 1, "Der Anfang");
        database.setHighlight(19, 23, 1, 2);
        database.setHighlight(19, 23, 2, 4);

        Cursor bookmarks = database.searchBookmarks("");
        assertTrue(bookmarks.moveToFirst());
        // The _id kept here is used later for getBibleDate and for the delete.
        long bookmarked = bookmarks.getLong(bookmarks.getColumnIndexOrThrow("_id"));
        assertFalse(bookmarks.isNull(bookmarks.getColumnIndexOrThrow("bookmark_date")));
        assertEquals(1, bookmarks.getCount());
        bookmarks.close();
        // A short lower-case reference finds the bookmark, while "Mose" names another book and
        // finds nothing.
        assertEquals(1, places(database.searchBookmarks("joh 3:16")).size());
        assertEquals(0, places(database.searchBookmarks("Mose")).size());

        assertTrue(database.hasNotes());
        Cursor notes = database.queryNotes("anfang");
        assertTrue(notes.moveToFirst());
        assertEquals("Der Anfang", notes.getString(notes.getColumnIndexOrThrow("note")));
        long noted = notes.getLong(notes.getColumnIndexOrThrow("_id"));
        notes.close();
        // A stored note comes back as the title of its verse, and after the delete the title is
        // null again.
        assertEquals("Der Anfang", database.getVerse(1, 1, 1).getTitle());

        assertEquals(2, places(database.searchHighlights("", 0)).size());
        // Colour 0 matches any colour, colour 4 keeps only verse 2, and the book name narrows the
        // result further.
        assertEquals("[19 23:2]", places(database.searchHighlights("Psalmen", 4)).toString());
        Cursor green = database.searchHighlights("", 4);
        assertTrue(green.moveToFirst());
        long highlighted = green.getLong(green.getColumnIndexOrThrow("_id"));
        green.close();

        BibleDate date = database.getBibleDate(bookmarked);
        assertEquals(43, date.getBook());
        // The chapter comes back counted from 0, so the bookmark on chapter 3 reads 2.
        assertEquals(2, date.getChapter());
        assertEquals(16, date.getVerse());

        database.deleteBookmark(bookmarked);
        database.deleteNote(noted);
        database.deleteHighlight(highlighted);
        assertEquals(0, places(database.searchBookmarks("")).size());
        assertEquals(0, places(database.queryNotes("")).size());
        assertFalse(database.hasNotes());
        assertNull(database.getVerse(1, 1, 1).getTitle());
        // Only the colour-2 highlight on verse 1 remains.
        assertEquals("[19 23:1]", places(database.searchHighlights("", 0)).toString());
    }

    @Test
    public void passagesAreGivenForCopyingAndReadingAloud() {
        TreeSet<Integer> verses = new TreeSet<>(Arrays.asList(1, 2, 3, 5, 16));
        // Consecutive verses 1, 2 and 3 collapse to 1-3, while 5 and 16 stand alone, all joined by
        // commas.
        assertEquals("Johannes 3:1-3,5,16", VerseFormatter.formatSelection(verses, 43, 3, false));
        String copied = VerseFormatter.formatSelection(new TreeSet<>(Arrays.asList(16)), 43, 3);
        // The three-argument form adds each verse's text after a [number] mark. substring(0, 48)
        // needs the result to be at least 48 characters long.
        assertEquals("Johannes 3:16\n[16]Also hat Gott die Welt geliebt", copied.substring(0, 48));

        ChapterData chapter = database.getChapter(5, 1);
        assertEquals("Johannes", chapter.getTitle());
        assertEquals(3, chapter.getPosition());
        assertEquals(7, chapter.getVerses().size());
        assertTrue(chapter.getVerses().get(2).getText().startsWith("Jesus antwortete und sprach zu ihm: Wahrlich"));
    }

    @Test
    public void pageIndexAndPageInfoAgree() {
        assertEquals(6, database.getPageCount());
        for (int page = 1; page <= database.getPageCount(); page++) {
            PageInfo info = database.getPageInfo(page);
            // getPageInfo counts pages from 1 and its subchapter from 1, while getPageIndex takes
            // a 0-based chapter and returns a 0-based index, hence both minus ones.
            assertEquals(page - 1, database.getPageIndex(info.getChapter(), info.getSubChapter() - 1));
        }
        PageInfo psalm = database.getPageInfo(4);
        assertEquals("Psalmen", psalm.getTitle());
        assertEquals(23, psalm.getSubChapter());
        // Pages 0 and 7 lie outside the range 1 to 6 and give null.
        assertNull(database.getPageInfo(0));
        assertNull(database.getPageInfo(7));
        // A verse's place in its page counts the verses before it, gaps in numbering included.
        assertEquals(5, database.getPosition(43, 3, 16));
        // A verse of -1 maps to position 0.
        assertEquals(0, database.getPosition(43, 3, -1));
        // Place 2 in the table of contents is book 19, the Psalms.
        assertEquals(19, database.getBookPosition(2));
    }
}
