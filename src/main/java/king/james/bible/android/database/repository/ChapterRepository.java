/*
 * Reads and writes books, chapters and verses through the shared BibleDatabase, turning cursors
 * into model objects and models into ContentValues with ChapterMapper. A book row is read first,
 * then its chapter rows. The verses for the book's selected mode are grouped by chapter number and
 * attached before the chapters are sorted with VerseComparator. Chapter rows are created per page:
 * loadChapterRange clears them, inserts a first batch at once and leaves the rest to a background
 * thread that reports through VersesCallback. Cursors are closed inside each reader, and mapping
 * failures are logged rather than thrown.
 */
package king.james.bible.android.database.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.model.Book;
import king.james.bible.android.model.Chapter;
import king.james.bible.android.model.Pagination;
import king.james.bible.android.model.Verse;
import king.james.bible.android.model.comparator.VerseComparator;

public class ChapterRepository {

    private BibleDatabase database;

    /**
     * Opens the singleton only if it is closed; an open failure is logged and the repository is
     * still built.
     */
    public ChapterRepository() {
        database = BibleDatabase.getInstance();
        if(!database.isOpen()) {
            try {
                database.open();
            } catch(Exception e) {
                Log.e(e.getMessage(), e.getMessage(), e);
            }
        }
    }

    private List<Book> readBooks(Cursor cursor) {
        return readBooks(cursor, false);
    }

    /**
     * A null cursor or a mapping failure yields an empty list; the cursor is closed in every case,
     * so callers must not reuse it.
     */
    private List<Book> readBooks(Cursor cursor, boolean verses) {
        List<Book> books = new ArrayList<Book>();
        if(cursor == null) {
            return books;
        }
        try {
            books.addAll(ChapterMapper.readBooks(cursor, verses));
        } catch(Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        } finally {
            cursor.close();
        }
        return books;
    }

    /**
     * Inserts one chapter row per page number from 1 to pages, so pages 3 adds chapters 1, 2 and
     * 3.
     */
    private void preloadChapters(long id, int pages) {
        if(pages == 0) return;
        for(int i = 1; i <= pages; i++) {
            ContentValues values = ChapterMapper.createChapterValues(id, i);
            database.insertChapter(values);
        }
    }

    /**
     * Mode is the book's selected id as passed by the callers. Each chapter gets the verse list
     * stored under its number, or null when there is none. A null or empty map leaves the chapters
     * untouched.
     */
    private void attachVerses(List<Chapter> chapterList, long id, int mode) {
        Cursor verseCursor = database.queryVersesForBook(id, mode);
        if(verseCursor == null) {
            return;
        }
        Map<Integer, List<Verse>> mapOfVerses = null;
        try {
            try {
                mapOfVerses = ChapterMapper.readVerses(verseCursor);
            } catch(Exception e) {
                Log.e(e.getMessage(), e.getMessage(), e);
            }
        } finally {
            verseCursor.close();
        }
        if(mapOfVerses == null) {
            return;
        }
        if(mapOfVerses.isEmpty()) {
            return;
        }
        for(Chapter chapter : chapterList) {
            chapter.setVerses(mapOfVerses.get(chapter.getNumber()));
        }
    }

    /**
     * With page 10 and a total of 25, the thread inserts chapters 11 to 25, reloads the whole book
     * and hands its chapters to the callback on that thread, not the caller's. Without a callback
     * nothing is inserted.
     */
    private void loadChaptersAsync(final Book book, final int page, final Pagination pagination, final VersesCallback callback) {
        if (callback == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Load up the rest
                for(int i = page + 1; i <= pagination.getTotal(); i++) {
                    ContentValues values = ChapterMapper.createChapterValues(book.getId(), i);
                    database.insertChapter(values);
                }
                // Hand the reloaded chapters to the callback
                callback.onVersesLoaded(getBook(book.getId()).getChapters());
            }
        }).start();
    }

    private void writeChapter(Chapter chapter) {
        ContentValues values = ChapterMapper.chapterToValues(chapter);
        long id = chapter.getId();
        database.updateChapter(id, values);
    }

    /**
     * Verses are attached after the chapter cursor is closed; an empty chapter list passes through
     * attachVerses unchanged.
     */
    private List<Chapter> loadChapters(long id, int mode) {
        List<Chapter> chapterList = new ArrayList<Chapter>();
        Cursor chapterCursor = database.queryChapters(id);
        if(chapterCursor == null) {
            return chapterList;
        }
        try {
            chapterList.addAll(ChapterMapper.readChapters(chapterCursor));
        } catch(Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        } finally {
            chapterCursor.close();
        }
        attachVerses(chapterList, id, mode);
        return chapterList;
    }

    private void writeVerse(Verse verse) {
        ContentValues values = ChapterMapper.verseToValues(verse);
        long id = verse.getId();
        database.updateVerse(id, values);
    }

    public List<Book> getAllBooks() {
        List<Book> books = readBooks(database.queryBooks());
        if(books.isEmpty()) {
            return books;
        }
        // Load verses
        for(Book book : books) {
            long id = book.getId();
            int selected = book.getSelectedId();
            // Every book gets a fresh chapter list, but only active books have chapters loaded and
            // sorted; inactive ones keep it empty.
            book.setChapters(new ArrayList<Chapter>());
            if(!book.isActive()) {
                continue;
            }
            book.getChapters().addAll(loadChapters(id, selected));
            Collections.sort(book.getChapters(), new VerseComparator());
        }
        return books;
    }

    public Book getBook(long id) {
        return getBook(id, false);
    }

    /**
     * Returns null when the query fails, finds no row or cannot be mapped. With filtered true,
     * chapters are loaded even for an inactive book.
     */
    public Book getBook(long id, boolean filtered) {
        Cursor bookCursor;
        Book book = null;
        bookCursor = database.queryBook(id);
        if(bookCursor == null) {
            return null;
        }
        try {
            if (bookCursor.moveToFirst()) {
                book = ChapterMapper.readBook(bookCursor);
            } else {
                return null;
            }
        } catch(Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
            return null;
        } finally {
            bookCursor.close();
        }
        book.setChapters(new ArrayList<Chapter>());
        if(!book.isActive() && !filtered) {
            return book;
        }
        long bookId = book.getId();
        int selected = book.getSelectedId();
        List<Chapter> chapters = loadChapters(bookId, selected);
        if(chapters.isEmpty()) {
            return book;
        }
        // Load verses
        book.getChapters().addAll(chapters);
        Collections.sort(book.getChapters(), new VerseComparator());
        return book;
    }

    /**
     * Example with a callback and a total of 25: pages becomes 10, chapters 1 to 10 are inserted
     * now and 11 to 25 in the background. With a total of 6, pages is 6. With no callback, all
     * chapters are inserted here and no thread starts.
     */
    public Book loadChapterRange(Book book, Pagination pagination, VersesCallback callback) {
        // Clear any existing
        database.clearChapters(book.getId());
        int total = pagination.getTotal();
        int pages = 10;
        if(pages >= total) {
            pages = pagination.getTotal();
        }
        if(callback == null) {
            pages = pagination.getTotal();
        }
        // Load up the first pages
        preloadChapters(book.getId(), pages);
        // Save book
        saveBook(book);
        // Load up the book
        Book loaded = getBook(book.getId());
        // Load up the rest
        if(pages < pagination.getTotal()) {
            // Runs only when a callback exists and the total exceeds 10.
            this.loadChaptersAsync(book, pages, pagination, callback);
        }
        // Return the book
        return loaded;
    }

    /**
     * The stored selection is written with the current selected id before the fields are zeroed;
     * moving that call after the resets would store 0.
     */
    public void resetBook(Book book) {
        database.updateBookSelection(book.getId(), book.getSelectedId());
        // Clear any existing
        book.setStartId(0);
        book.setEndId(0);
        book.setActive(false);
        book.setSelectedId(0);
        book.setFavorite(false);
        book.setLastUpdated(0);
        // Save book
        saveBook(book);
    }

    public void saveBook(Book book) {
        ContentValues values = ChapterMapper.bookToValues(book);
        database.updateBook(book.getId(), values);
    }

    public void saveVerse(Verse verse) {
        writeVerse(verse);
    }

    /**
     * An expanded chapter writes its own row and sets the highlight for its book and number;
     * otherwise only the selected verses are written and highlight is ignored.
     */
    public void updateChapter(Chapter chapter, int highlight) {
        if (chapter.isExpanded()) {
            writeChapter(chapter);
            database.updateChapterHighlight(chapter.getBookId(), highlight, chapter.getNumber());
            return;
        }
        for (Verse v : chapter.getVerses()) {
            if (v.isSelected()) {
                ContentValues values = ChapterMapper.verseToValues(v);
                database.updateVerse(v.getId(), values);
            }
        }
    }

    /**
     * Returns book rows without chapters.
     */
    public List<Book> listBooks() {
        Cursor cursor = database.queryBooks();
        List<Book> books = readBooks(cursor);
        return books == null ? new ArrayList<Book>() : books;
    }

    /**
     * Receives the chapters of the reloaded book and is called on the loading thread.
     */
    public static interface VersesCallback {
        void onVersesLoaded(List<Chapter> verses);
    }

}
