/*
 * Exercises small helpers. NetworkUtil marks search hits in SpannableStrings with
 * background-colour spans and highlights a query in a reference title. FileUtils.moveDirectory is
 * checked when its copy fails, and PlanPreferences must keep positions across clear and refresh.
 */
package king.james.bible.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Counts the background-colour spans over the whole text, which is how every check here counts
     * marked hits.
     */
    private static int marks(SpannableString text) {
        return text.getSpans(0, text.length(), BackgroundColorSpan.class).length;
    }

    @Test
    public void highlightMarksEveryOccurrenceIgnoringCase() {
        SpannableString verse = new SpannableString("Licht und licht und LICHT");
        // "licht" matches all three spellings, so matching ignores case.
        SpannableString marked = NetworkUtil.highlight(verse, "licht");
        assertEquals(3, marks(marked));
        // The result is a new text; marking goes on from it word by word.
        assertEquals(0, marks(verse));
        // Marks already on the text are kept and added to: 3 from before plus 2 for "und" gives 5.
        assertEquals(5, marks(NetworkUtil.highlightNight(marked, "und")));
        // A single space adds no marks, although the text holds four spaces.
        assertEquals(3, marks(NetworkUtil.highlight(marked, " ")));

        // Each text of the pair is marked on its own: three hits in the first, none in the second,
        // and the upper-case query still matches.
        List<SpannableString> pair = NetworkUtil.highlightPair(verse, new SpannableString("kein Treffer"), "LICHT");
        assertEquals(3, marks(pair.get(0)));
        assertEquals(0, marks(pair.get(1)));
    }

    @Test
    public void highlightQueryMarksTheTitleOrElseTheShortTitle() {
        // The query matches the start of the title regardless of case, and the tags wrap the
        // title's own letters, so "Jo" keeps its capital.
        assertEquals("<b>Jo</b>hannes 3:16",
                NetworkUtil.highlightQuery("Johannes 3:16", "Joh 3:16", "jo", "<b>jo</b>"));
        // "Psalmen" has no space after "Ps", so "ps " misses the title; the short title is marked
        // and returned instead.
        assertEquals("<b>Ps </b>23:1",
                NetworkUtil.highlightQuery("Psalmen 23:1", "Ps 23:1", "ps ", "<b>ps </b>"));
        // When neither title holds the query, the full title comes back unmarked.
        assertEquals("1. Mose 1:1", NetworkUtil.highlightQuery("1. Mose 1:1", "1Mo 1:1", "Joh", "<b>Joh</b>"));
    }

    /** A file that cannot be copied keeps the folder where it was. */
    @Test
    public void aMoveThatFailsKeepsTheSource() throws Exception {
        File from = new File(RuntimeEnvironment.getApplication().getFilesDir(), "from");
        File to = new File(RuntimeEnvironment.getApplication().getFilesDir(), "to");
        from.mkdirs();
        new FileOutputStream(new File(from, "bible_lut.sqlite")).close();
        // the target holds a folder of the file's name, so the file cannot be written there
        new File(to, "bible_lut.sqlite").mkdirs();
        // Failure is signalled by false; no exception escapes.
        assertFalse(FileUtils.moveDirectory(from.getPath(), to.getPath()));
        assertTrue(new File(from, "bible_lut.sqlite").exists());
    }

    @Test
    public void planPositionsAreKeptOverClearAndRefresh() {
        Application context = RuntimeEnvironment.getApplication();
        PlanPreferences preferences = PlanPreferences.getInstance();
        preferences.init(context);
        preferences.setPosition(2, 14);
        // clear empties only what is held in memory, so page 2 reads 0. refresh brings back the
        // stored 14, which means setPosition had already persisted it.
        preferences.clear();
        assertEquals(0, preferences.getPosition(2));
        preferences.refresh();
        assertEquals(14, preferences.getPosition(2));
    }
}
