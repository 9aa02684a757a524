/*
 * Singleton front end for reading plans, built on a ChapterRepository. It starts a book's plan and
 * loads its chapter range, saves a book's favorite flag and update time, marks verses and whole
 * chapters as done, resets books, and lists all books sorted by PlanComparator. readingIndex and
 * dirty are held in memory only, and reset clears them. colorFor maps a HighlightColor to a color
 * resource that depends on night mode.
 */
package king.james.bible.android.service;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Collections;
import java.util.List;

import king.james.bible.android.database.repository.ChapterRepository;
import king.james.bible.android.model.Book;
import king.james.bible.android.model.Chapter;
import king.james.bible.android.model.HighlightColor;
import king.james.bible.android.model.Pagination;
import king.james.bible.android.model.Verse;
import king.james.bible.android.model.comparator.PlanComparator;
import king.james.bible.android.settings.AppSettings;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class ReadingPlanManager {
    private static ReadingPlanManager instance;
    private ChapterRepository store;
    private int readingIndex;
    private boolean dirty = false;

    /**
     * color must not be null, because switching on a null enum throws NullPointerException. Night mode
     * selects the "_n" color variants.
     */
    public static int colorFor(HighlightColor color, Context context) {

        // Read on each call, so a change to night mode affects the next color looked up.
        boolean altColors = AppSettings.getInstance().isNightMode();
        int key = 0;

        switch(color) {
            case RED:
                key = (altColors) ? R.color.daily_reading_mode_red_n : R.color.daily_reading_mode_red;
                break;
            case YELLOW:
                key = (altColors) ? R.color.daily_reading_mode_yellow_n : R.color.daily_reading_mode_name_yellow;
                break;
            case GREEN:
                key = (altColors) ? R.color.daily_reading_mode_green_n : R.color.daily_reading_mode_name_green;
                break;
        }

        // Resolved against the given context's resources.
        return context.getResources().getColor(key);
    }

    private ReadingPlanManager() {
        store = new ChapterRepository();
    }

    public static ReadingPlanManager getInstance() {
        if(instance == null) {
            synchronized (ReadingPlanManager.class) {
                if(instance == null) {
                    instance = new ReadingPlanManager();
                }
            }
        }

        return instance;
    }

    public Book addEntry(Book book, Pagination mode, ChapterRepository.VersesCallback callback) {
        // start of the current day (UTC) in milliseconds
        book.setStartId((int) (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS) * DateUtils.DAY_IN_MILLIS);
        // The book is marked active before the repository loads, and the result is whatever
        // loadChapterRange returns.
        book.setActive(true);
        book.setStartId(mode.getStartId());

        return store.loadChapterRange(book, mode, callback);
    }

    public void setReadingIndex(int readingIndex) {
        this.readingIndex = readingIndex;
    }

    public void deleteEntry(Book book) {
        store.resetBook(book);
    }

    public void updateEntry(Book book, boolean favorite, long lastUpdated) {
        book.setFavorite(favorite);
        // Both fields are set on the object first and then saved together in one saveBook call.
        book.setLastUpdated(lastUpdated);

        store.saveBook(book);
    }

    /**
     * Same as setVerseDone(verse, true).
     */
    public void markVerseDone(Verse verse) {
        verse.setSelected(true);
        store.saveVerse(verse);
    }

    public void setVerseDone(Verse verse, boolean checked) {
        verse.setSelected(checked);
        store.saveVerse(verse);
    }

    /**
     * The chapter's expanded flag holds its done state. The chapter is saved with the highlight first,
     * then each verse is saved with the same state. A chapter with no verses updates only the
     * chapter.
     */
    public void setGroupDone(Chapter chapter, boolean isChecked, int highlight) {
        chapter.setExpanded(isChecked);

        store.updateChapter(chapter, highlight);
        // Each verse is saved separately, so a chapter of 20 verses means 21 repository writes.
        for (Verse verse : chapter.getVerses()) {
            setVerseDone(verse, isChecked);
        }
    }

    public void setDirty(boolean val) {
        dirty = val;
    }

    public List<Book> getEntries() {
        List<Book> books = store.getAllBooks();
        // Sorts the repository's list in place and returns that same list.
        Collections.sort(books, new PlanComparator());

        return books;
    }

    public int getReadingIndex() {
        return readingIndex;
    }

    public void reset() {
        setDirty(false);
        setReadingIndex(0);
    }
}
