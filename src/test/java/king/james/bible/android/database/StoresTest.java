/*
 * Drives reading plans through the ReadingPlanManager singleton. The first entry is read while
 * inactive, started with the 90-day pagination, and marked per verse and per day. It is then read
 * back from getEntries to see what was kept. Deleting the entry stops the plan, and restarting it
 * shows the progress is gone. The second test builds a daily verse from two of the selectable
 * candidates and steps through them with updateVerse. Setup calls only prepare, without the open
 * and load of the main database test.
 */
package king.james.bible.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import king.james.bible.android.ReadingPlans;
import king.james.bible.android.database.repository.DailyVerseStore;
import king.james.bible.android.database.store.SelectableVerseStore;
import king.james.bible.android.model.Annotation;
import king.james.bible.android.model.Book;
import king.james.bible.android.model.Chapter;
import king.james.bible.android.model.Pagination;
import king.james.bible.android.model.SelectableItem;
import king.james.bible.android.model.Verse;
import king.james.bible.android.model.bible.BibleDate;
import king.james.bible.android.service.ReadingPlanManager;
import king.james.bible.android.settings.AppSettings;

/** Reading plans through ReadingPlanManager and ChapterRepository, and the daily verse stores. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private BibleDatabase database;

    @Before
    public void setUp() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AppSettings.getInstance().init(context);
        BibleDatabaseHelper.setContext(context);
        database = BibleDatabase.getInstance();
        database.prepare();
    }

    @After
    public void tearDown() {
        database.close();
        database.reset();
    }

    @Test
    public void aStartedPlanHasItsDaysAndKeepsWhatWasRead() {
        ReadingPlanManager plans = ReadingPlanManager.getInstance();
        Book plan = plans.getEntries().get(0);
        assertFalse(plan.isActive());
        assertEquals(3, plan.getItems().size());

        Pagination ninetyDays = ReadingPlans.plans.get(3);
        // The chosen pagination is set on the book before addEntry, which starts the plan with one
        // chapter per day, 90 in all.
        plan.setSelectedId(ninetyDays.getId());
        Book started = plans.addEntry(plan, ninetyDays, null);
        assertTrue(started.isActive());
        assertEquals(ninetyDays.getStartId(), started.getStartId());
        assertEquals(90, started.getChapters().size());

        Chapter second = started.getChapters().get(1);
        assertEquals(2, second.getNumber());
        Verse psalm23 = second.getVerses().get(1);
        // Day 2's second reading is Psalm 23. getHighlight holds its book as a table-of-contents
        // place, which getBookPosition turns into 19.
        assertEquals(23, psalm23.getPosition());
        // The book is given by its place in the table of contents.
        assertEquals(19, database.getBookPosition(psalm23.getHighlight()));

        // One verse of day 2 and all of day 1 are marked. The reloaded entry keeps both, and day
        // 2's first verse stays unmarked, so marking a verse leaves the others alone.
        plans.markVerseDone(psalm23);
        plans.setGroupDone(started.getChapters().get(0), true, 0);
        Book reloaded = plans.getEntries().get(0);
        assertTrue(reloaded.getChapters().get(0).isFullySelected());
        assertFalse(reloaded.getChapters().get(1).getVerses().get(0).isSelected());
        assertTrue(reloaded.getChapters().get(1).getVerses().get(1).isSelected());

        plans.deleteEntry(reloaded);
        Book stopped = plans.getEntries().get(0);
        assertFalse(stopped.isActive());
        assertTrue(stopped.getChapters().isEmpty());
        stopped.setSelectedId(ninetyDays.getId());
        // Restarting the same duration after deleteEntry begins with no verse marked.
        Book restarted = plans.addEntry(stopped, ninetyDays, null);
        assertFalse(restarted.getChapters().get(1).getVerses().get(1).isSelected());
    }

    @Test
    public void aDailyVerseShowsItsCandidatesInTurn() {
        List<SelectableItem> candidates = SelectableVerseStore.getInstance().getAll();
        assertEquals(6, candidates.size());
        assertEquals("Psalmen 23:1", candidates.get(1).getTitle());
        assertEquals(2, candidates.get(1).getPosition());

        DailyVerseStore store = new DailyVerseStore();
        Set<Long> ids = new HashSet<>(Arrays.asList(candidates.get(5).getId(), candidates.get(1).getId()));
        // 8 * 3600000L is eight hours in milliseconds. The set holds John 3:16 and Psalm 23:1, and
        // Psalm 23:1 is shown first whatever order the HashSet iterates in.
        long id = store.addVerse(ids, "Trost", true, 8 * 3600000L);
        Annotation verse = store.getVerse(id);
        assertEquals("Psalmen 23:1", verse.getReference());
        assertTrue(verse.getText().startsWith("Ein Psalm Davids."));
        assertTrue(verse.isSynced());
        BibleDate date = database.getBibleDate(verse.getChapterId());
        assertEquals(19, date.getBook());
        // Chapter 22 is Psalm 23 counted from 0.
        assertEquals(22, date.getChapter());

        Annotation next = store.updateVerse(id, ids, "Trost", true, false, 0);
        assertEquals("Johannes 3:16", next.getReference());
        assertTrue(next.isPinned());
        assertFalse(next.isSynced());
        // Each updateVerse moves to the next candidate and wraps around: Psalm 23:1, then John
        // 3:16, then Psalm 23:1 again.
        assertEquals("Psalmen 23:1", store.updateVerse(id, ids, "Trost", true, false, 0).getReference());

        store.deleteVerse(id);
        assertNull(store.getVerse(id));
        assertTrue(store.getAllVerses().isEmpty());
    }
}
