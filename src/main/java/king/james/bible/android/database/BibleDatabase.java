/*
 * Wraps the SQLite Bible file in one lazily opened instance for the whole process. db() opens the
 * file on first use and reopens it when DatabaseFileManager points at a different path. load()
 * reads the book names, the table of contents and the page list once, and caches them until
 * reset(). Reader, search and annotation methods query the verses table joined to books; plan and
 * daily-verse methods work on their own tables. Callers must close every Cursor returned. open,
 * close, reset, load and db are synchronized on the instance, while the query methods are not.
 */
package king.james.bible.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import king.james.bible.android.exceptions.ContentException;
import king.james.bible.android.model.ChapterInfo;
import king.james.bible.android.model.PageInfo;
import king.james.bible.android.model.Category;
import king.james.bible.android.model.UserNote;
import king.james.bible.android.model.bible.BibleDate;
import king.james.bible.android.model.content.ContentItem;
import king.james.bible.android.sound.model.ChapterData;

/**
 * The Bible database, one instance for the process, on the file that BibleDatabaseHelper and
 * DatabaseFileManager place. A page is a chapter; pages run in Bible order and page numbers start
 * at 1. Verse rows name the book chapter_id, the chapter chapter_num and the verse position.
 */
public class BibleDatabase {

    /**
     * Shared column list for search and annotation cursors. The note appears twice, the second
     * time as ntext, which is the name SearchCursor looks up.
     */
    private static final String VERSE_COLUMNS =
            "v._id, v.chapter_id, v.chapter_num, v.position, v.text, v.note, v.note AS ntext,"
                    + " v.highlight, v.bookmark_date, v.highlight_date, v.note_date";
    /** Matches the search text in the verse, or in its title as the lists show it. */
    private static final String TITLE_FILTER = "(? = '' OR v.text LIKE ? OR v.note LIKE ?"
            + " OR (b.name || ' ' || v.chapter_num || ':' || v.position) LIKE ?"
            + " OR (b.short_name || ' ' || v.chapter_num || ':' || v.position) LIKE ?)";

    /**
     * Created by the first getInstance call and never replaced.
     */
    private static BibleDatabase instance;

    private SQLiteDatabase database;
    /**
     * The path the open connection came from, so open() can tell when the placed file has changed.
     */
    private String openPath;
    private Map<Integer, String> bookNames;
    private Map<Integer, String> bookShortNames;
    private List<ContentItem> contentItems;
    /** Each page as {book, chapter number}. */
    private List<int[]> pages;

    private BibleDatabase() {
    }

    /**
     * Synchronized, so two threads calling at once never create two instances.
     */
    public static synchronized BibleDatabase getInstance() {
        if (instance == null) {
            instance = new BibleDatabase();
        }
        return instance;
    }

    /** The content version stored in the file. */
    public static int readVersion(SQLiteDatabase db) {
        // Closes the given database after reading it, even if getVersion throws, so the caller
        // must not use it afterwards.
        try {
            return db.getVersion();
        } finally {
            db.close();
        }
    }

    /** Opens the file DatabaseFileManager placed, unless it is open already. */
    public synchronized BibleDatabase open() {
        String path = DatabaseFileManager.getInstance().getDatabaseFilePath();
        // Reuses the connection only when it is open on the same path. Otherwise any old
        // connection is closed and the helper opens the current file for writing.
        if (database != null && database.isOpen() && path.equals(openPath)) {
            return this;
        }
        close();
        database = new BibleDatabaseHelper().getWritableDatabase();
        openPath = path;
        return this;
    }

    public synchronized boolean isOpen() {
        return database != null && database.isOpen();
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        database = null;
    }

    /** Forgets what was read from the file, for a file that was replaced. */
    public synchronized void reset() {
        // load() checks bookNames to see whether the caches are filled, so clearing it makes the
        // next read run load again.
        bookNames = null;
        bookShortNames = null;
        contentItems = null;
        pages = null;
    }

    public int getVersion() {
        return db().getVersion();
    }

    /** Finds the file, and copies it from the assets when it is missing or outdated. */
    public void prepare() throws ContentException {
        new BibleDatabaseHelper().prepare();
    }

    /** Copies the file from the assets again; the way out when prepare failed. */
    public void initialize() throws ContentException {
        // The connection and caches are dropped before the copy, so nothing still points at the
        // old file; the next db() call reopens.
        close();
        reset();
        DatabaseFileManager.getInstance().openDatabase();
    }

    /** Reads the books and pages. */
    public synchronized void load() {
        // bookNames is assigned last, below, so a non-null value means all four caches are filled.
        if (bookNames != null) {
            return;
        }
        Map<Integer, String> names = new LinkedHashMap<>();
        Map<Integer, String> shortNames = new LinkedHashMap<>();
        List<ContentItem> items = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT _id, name, short_name, section FROM books ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                names.put(cursor.getInt(0), cursor.getString(1));
                shortNames.put(cursor.getInt(0), cursor.getString(2));
                items.add(new ContentItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        List<int[]> pageList = new ArrayList<>();
        // Each distinct pair of book and chapter number in the verses table is one page, in book
        // and then chapter order, so page 1 is the first row.
        cursor = db().rawQuery("SELECT DISTINCT chapter_id, chapter_num FROM verses"
                + " ORDER BY chapter_id, chapter_num", null);
        try {
            while (cursor.moveToNext()) {
                pageList.add(new int[]{cursor.getInt(0), cursor.getInt(1)});
            }
        } finally {
            cursor.close();
        }
        // The caches are set only after both queries succeed. If a query throws, they stay unset
        // and the next call tries again.
        bookShortNames = shortNames;
        contentItems = items;
        pages = pageList;
        bookNames = names;
    }

    public void init() {
        load();
    }

    public void preload() {
        load();
    }

    /** The number of verses; below 1 the file holds no Bible. */
    public int getCount() {
        return queryInt("SELECT COUNT(*) FROM verses");
    }

    public Map<Integer, String> getBookNames() {
        load();
        return bookNames;
    }

    public Map<Integer, String> getBookShortNames() {
        load();
        return bookShortNames;
    }

    public String getBookName(int book) {
        String name = getBookNames().get(book);
        // An unknown book id gives an empty name, never null.
        return name == null ? "" : name;
    }

    /** The books in Bible order, as the table of contents shows them. */
    public List<ContentItem> getContentItems() {
        load();
        return contentItems;
    }

    /** The book at a 1-based place in the table of contents; 0 when there is none. */
    public int getBookPosition(int contentIndex) {
        List<ContentItem> items = getContentItems();
        // Positions count from 1. With 66 books, 1 gives the first book's id, while 0 and 67 give
        // 0.
        if (contentIndex < 1 || contentIndex > items.size()) {
            return 0;
        }
        return items.get(contentIndex - 1).getId();
    }

    public int getPageCount() {
        load();
        return pages.size();
    }

    /** The 1-based page's book and chapter, or null past the pages. */
    public PageInfo getPageInfo(int page) {
        load();
        // Page 0 and pages past the count give null; callers with 0-based pages add 1 first.
        if (page < 1 || page > pages.size()) {
            return null;
        }
        int[] p = pages.get(page - 1);
        return new PageInfo(p[0], getBookName(p[0]), p[1]);
    }

    /**
     * The zero-based pager index of a book's chapter, given zero-based. A chapter the book lacks
     * gives the book's first page, an unknown book the first page.
     */
    public int getPageIndex(int book, int chapter) {
        load();
        // The chapter argument is 0-based and stored chapter numbers start at 1, hence chapter +
        // 1. Book 43 with chapter 2 matches the page stored as {43, 3}. If book 43 has no chapter
        // 3, the index of its first page is returned. An unknown book leaves first at -1, which is
        // clamped to 0.
        int first = -1;
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i)[0] == book) {
                if (pages.get(i)[1] == chapter + 1) {
                    return i;
                }
                if (first < 0) {
                    first = i;
                }
            }
        }
        return Math.max(first, 0);
    }

    /**
     * The place of a verse in its chapter's list: the number of verses before it. Verse -1 (the
     * chapter itself) is the top, 0.
     */
    public int getPosition(int book, int chapter, int verse) {
        // Counts the verses with a smaller position, so verse 5 of a chapter numbered from 1 gives
        // 4.
        return queryInt("SELECT COUNT(*) FROM verses WHERE chapter_id = ? AND chapter_num = ? AND position < ?",
                book, chapter, verse);
    }

    /** Where the verse with this row id stands, or null for an unknown id. */
    public BibleDate getBibleDate(long verseId) {
        Cursor cursor = db().rawQuery("SELECT chapter_num, chapter_id, position FROM verses WHERE _id = ?",
                args(verseId));
        try {
            // The BibleDate arguments go in the order the query selects them: chapter number,
            // book, verse.
            return cursor.moveToFirst()
                    ? new BibleDate(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)) : null;
        } finally {
            cursor.close();
        }
    }

    /** A verse's number and its note (title, null without a note), or null for no such verse. */
    public ChapterInfo getVerse(int book, int chapter, int verse) {
        Cursor cursor = db().rawQuery("SELECT _id, position, note FROM verses"
                + " WHERE chapter_id = ? AND chapter_num = ? AND position = ?", args(book, chapter, verse));
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ChapterInfo info = new ChapterInfo();
            info.setId(cursor.getLong(0));
            info.setNumber(cursor.getInt(1));
            info.setTitle(cursor.getString(2));
            return info;
        } finally {
            cursor.close();
        }
    }

    /** The given verses of a chapter in ascending order: the text as name, the number as count. */
    public List<Category> getVerses(int book, int chapter, int[] verses) {
        List<Category> result = new ArrayList<>();
        // Reads the whole chapter in position order and keeps the rows whose position appears in
        // verses. The result therefore follows verse order whatever order the array has. A number
        // listed twice yields one entry, and a number the chapter lacks yields none.
        Cursor cursor = db().rawQuery("SELECT position, text FROM verses WHERE chapter_id = ? AND chapter_num = ?"
                + " ORDER BY position", args(book, chapter));
        try {
            while (cursor.moveToNext()) {
                for (int verse : verses) {
                    if (verse == cursor.getInt(0)) {
                        Category category = new Category();
                        category.setCount(verse);
                        category.setName(cursor.getString(1));
                        result.add(category);
                        break;
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The verses on a page (0-based) for the reader, numbered from 1 in order: label the verse
     * number, text as stored, note the user's note, colorIndex the highlight, visibility 1 when
     * bookmarked.
     */
    public List<UserNote> getPageNotes(int page) {
        List<UserNote> verses = new ArrayList<>();
        // The 0-based page is shifted to getPageInfo's 1-based numbering; an unknown page gives an
        // empty list.
        PageInfo info = getPageInfo(page + 1);
        if (info == null) {
            return verses;
        }
        Cursor cursor = db().rawQuery("SELECT _id, position, text, note, highlight, bookmark_date FROM verses"
                + " WHERE chapter_id = ? AND chapter_num = ? ORDER BY position", args(info.getBookId(), info.getSubChapter()));
        try {
            while (cursor.moveToNext()) {
                UserNote note = new UserNote();
                note.setAnchorId(cursor.getLong(0));
                // chapterNumber counts rows from 1, independent of the stored position. A chapter
                // whose positions skip numbers is still numbered 1, 2, 3, while the label shows
                // the stored position.
                note.setChapterNumber(verses.size() + 1);
                note.setLabel(Integer.toString(cursor.getInt(1)));
                note.setText(cursor.getString(2));
                note.setNote(cursor.getString(3));
                note.setColorIndex(cursor.getInt(4));
                // A verse counts as bookmarked when a bookmark_date is stored.
                note.setVisibility(cursor.isNull(5) ? 0 : 1);
                verses.add(note);
            }
        } finally {
            cursor.close();
        }
        return verses;
    }

    /** The chapter on a page (0-based) for reading aloud: its verses as plain text, numbered from 1 in order. */
    public ChapterData getChapter(int page, int verse) {
        // An unknown page gives null here rather than an empty chapter.
        PageInfo info = getPageInfo(page + 1);
        if (info == null) {
            return null;
        }
        ChapterData chapter = new ChapterData(page, verse);
        chapter.setTitle(info.getTitle());
        chapter.setPosition(info.getSubChapter());
        List<UserNote> verses = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT _id, text FROM verses WHERE chapter_id = ? AND chapter_num = ?"
                + " ORDER BY position", args(info.getBookId(), info.getSubChapter()));
        try {
            while (cursor.moveToNext()) {
                UserNote note = new UserNote();
                note.setAnchorId(cursor.getLong(0));
                note.setChapterNumber(verses.size() + 1);
                // The markup is stripped through Html.fromHtml, so reading aloud gets plain text.
                note.setText(Html.fromHtml(cursor.getString(1)).toString());
                verses.add(note);
            }
        } finally {
            cursor.close();
        }
        chapter.setVerses(verses);
        return chapter;
    }

    /* ---------- search ---------- */

    public Cursor searchAll(String query, boolean exactPhrase) {
        // The scope "book id above 0" makes the search cover every book.
        return search(query, exactPhrase, "v.chapter_id > ?", 0);
    }

    /** Section 1 is the Old Testament, 2 the New Testament, 3 the Apocrypha. */
    public Cursor searchSection(String query, int section, boolean exactPhrase) {
        return search(query, exactPhrase, "b.section = ?", section);
    }

    public Cursor searchBook(String query, int book, boolean exactPhrase) {
        return search(query, exactPhrase, "v.chapter_id = ?", book);
    }

    /**
     * Rows whose text holds every word of the query, or the whole query as one phrase. A word that
     * names a tag or attribute does not match the markup (HtmlFilter), and SearchCursor keeps the
     * rows that hold a word in the verse or its note.
     */
    private Cursor search(String query, boolean exactPhrase, String scope, int scopeValue) {
        // An exact phrase keeps the trimmed query as a single word; otherwise the query is split
        // on runs of whitespace. For example, "  love   one another " gives [love, one, another],
        // which becomes three LIKE conditions joined by AND.
        String[] words = exactPhrase ? new String[]{query.trim()} : query.trim().split("\\s+");
        StringBuilder sql = new StringBuilder("SELECT ").append(VERSE_COLUMNS)
                .append(" FROM verses v JOIN books b ON b._id = v.chapter_id WHERE ").append(scope);
        // values[0] binds the scope placeholder and values[i + 1] the i-th word, matching the
        // order of the ? marks in the SQL.
        String[] values = new String[words.length + 1];
        values[0] = String.valueOf(scopeValue);
        for (int i = 0; i < words.length; i++) {
            sql.append(" AND v.text LIKE ?");
            values[i + 1] = "%" + words[i] + "%";
        }
        // HtmlFilter's condition must add no ? placeholders, because values holds only the scope
        // and the words.
        sql.append(HtmlFilter.buildFilter("v.text", words))
                .append(" ORDER BY v.chapter_id, v.chapter_num, v.position");
        Cursor cursor = db().rawQuery(sql.toString(), values);
        // The words are cloned, so SearchCursor keeps its own array. It checks the ntext (note)
        // column and the text column.
        return new SearchCursor(cursor, words.clone(),
                new int[]{cursor.getColumnIndex("ntext"), cursor.getColumnIndex("text")});
    }

    /* ---------- bookmarks, notes and highlights ---------- */

    public void setBookmark(int book, int chapter, int verse, boolean on) {
        ContentValues values = new ContentValues();
        // The current time marks a bookmark as on, and null removes it. The cast types the
        // conditional as Long, so put(String, Long) receives null instead of unboxing it.
        values.put("bookmark_date", on ? (Long) System.currentTimeMillis() : null);
        // Updates every row with that book, chapter number and position; if no row matches,
        // nothing changes.
        updateVerse(book, chapter, verse, values);
    }

    /** Sets a verse's note; null or empty clears it. */
    public void setNote(int book, int chapter, int verse, String note) {
        // The note and its date are always set or cleared together.
        boolean on = note != null && !note.isEmpty();
        ContentValues values = new ContentValues();
        values.put("note", on ? note : null);
        values.put("note_date", on ? (Long) System.currentTimeMillis() : null);
        updateVerse(book, chapter, verse, values);
    }

    /** Sets a verse's highlight (1 blue, 2 yellow, 3 red, 4 green, 5 underline); 0 clears it. */
    public void setHighlight(int book, int chapter, int verse, int color) {
        ContentValues values = new ContentValues();
        values.put("highlight", color);
        // Colour 0 clears the highlight date as well.
        values.put("highlight_date", color > 0 ? (Long) System.currentTimeMillis() : null);
        updateVerse(book, chapter, verse, values);
    }

    public boolean hasNotes() {
        return queryInt("SELECT COUNT(*) FROM verses WHERE note IS NOT NULL") > 0;
    }

    /** Bookmarked verses whose text or title holds the query, newest first. */
    public Cursor searchBookmarks(String query) {
        return annotationQuery("v.bookmark_date IS NOT NULL", query, "v.bookmark_date");
    }

    /** Highlighted verses whose text or title holds the query; colour 0 takes every colour. */
    public Cursor searchHighlights(String query, Integer color) {
        int filter = color == null ? 0 : color;
        // The colour is bound twice, and args turns both into text. The first is CAST so that 0
        // compares as a number and takes every highlighted verse. The second is compared with the
        // integer highlight column to pick one colour.
        return annotationQuery("v.highlight > 0 AND (CAST(? AS INTEGER) = 0 OR v.highlight = ?)", query, "v.highlight_date",
                filter, filter);
    }

    /** Verses with a note whose note, text or title holds the query. */
    public Cursor queryNotes(String query) {
        return annotationQuery("v.note IS NOT NULL", query, "v.note_date");
    }

    public void deleteBookmark(long verseId) {
        ContentValues values = new ContentValues();
        values.putNull("bookmark_date");
        db().update("verses", values, "_id = ?", args(verseId));
    }

    public void deleteNote(long verseId) {
        ContentValues values = new ContentValues();
        values.putNull("note");
        values.putNull("note_date");
        db().update("verses", values, "_id = ?", args(verseId));
    }

    public void deleteHighlight(long verseId) {
        ContentValues values = new ContentValues();
        values.put("highlight", 0);
        values.putNull("highlight_date");
        db().update("verses", values, "_id = ?", args(verseId));
    }

    private Cursor annotationQuery(String where, String query, String order, Object... whereValues) {
        // A null query is treated as blank.
        String text = query == null ? "" : query.trim();
        String like = "%" + text + "%";
        // The bind order follows the SQL: first the where values, then the five of TITLE_FILTER.
        // Those are the plain text, then four LIKE patterns for the verse text, the note, the full
        // title and the short title.
        List<Object> values = new ArrayList<>(Arrays.asList(whereValues));
        values.addAll(Arrays.asList(text, like, like, like, like));
        // DESC on the given date column puts the newest first.
        return db().rawQuery("SELECT " + VERSE_COLUMNS + " FROM verses v JOIN books b ON b._id = v.chapter_id"
                + " WHERE " + where + " AND " + TITLE_FILTER + " ORDER BY " + order + " DESC",
                args(values.toArray()));
    }

    private void updateVerse(int book, int chapter, int verse, ContentValues values) {
        db().update("verses", values, "chapter_id = ? AND chapter_num = ? AND position = ?",
                args(book, chapter, verse));
    }

    /* ---------- reading plans (the plan is a Book, its days Chapters, their readings Verses) ---------- */

    public Cursor queryBooks() {
        return db().rawQuery("SELECT * FROM plans ORDER BY sort_order", null);
    }

    public Cursor queryBook(long planId) {
        return db().rawQuery("SELECT * FROM plans WHERE _id = ?", args(planId));
    }

    public void updateBook(long planId, ContentValues values) {
        db().update("plans", values, "_id = ?", args(planId));
    }

    /** Clears what was read of the plan in the given mode. */
    public void updateBookSelection(long planId, int modeId) {
        ContentValues values = new ContentValues();
        values.put("selected", 0);
        // Sets selected to 0 on every reading of this plan and mode; the rows themselves are kept.
        db().update("plan_readings", values, "plan_id = ? AND mode_id = ?", args(planId, modeId));
    }

    public Cursor queryChapters(long planId) {
        return db().rawQuery("SELECT * FROM plan_days WHERE plan_id = ? ORDER BY number", args(planId));
    }

    public void insertChapter(ContentValues values) {
        db().insert("plan_days", null, values);
    }

    public void updateChapter(long dayId, ContentValues values) {
        db().update("plan_days", values, "_id = ?", args(dayId));
    }

    public void updateChapterHighlight(long planId, int highlight, int number) {
        ContentValues values = new ContentValues();
        values.put("highlight", highlight);
        db().update("plan_days", values, "plan_id = ? AND number = ?", args(planId, number));
    }

    public void clearChapters(long planId) {
        db().delete("plan_days", "plan_id = ?", args(planId));
    }

    /**
     * A plan's readings in a mode, day by day. highlight is the book's 1-based place in the table
     * of contents.
     */
    public Cursor queryVersesForBook(long planId, int modeId) {
        // highlight counts the books whose id is at most the reading's book, which is that book's
        // 1-based place in the id order load uses. With book ids 10, 20 and 30, book 20 gives 2.
        // Rows come in day order, then in row-id order within a day.
        return db().rawQuery("SELECT r._id, r.plan_id, r.mode_id, r.day, r.chapter, r.selected,"
                + " (SELECT COUNT(*) FROM books b WHERE b._id <= r.book) AS highlight"
                + " FROM plan_readings r WHERE r.plan_id = ? AND r.mode_id = ? ORDER BY r.day, r._id",
                args(planId, modeId));
    }

    public void updateVerse(long readingId, ContentValues values) {
        db().update("plan_readings", values, "_id = ?", args(readingId));
    }

    /* ---------- daily verses ---------- */

    /** The verses offered for daily verses, with their titles, in Bible order. */
    public Cursor queryVerseCandidates() {
        // Titles are built in SQL from the book name, chapter number and position, such as "Name
        // 3:16". Candidates are sorted by their verse's row id.
        return db().rawQuery("SELECT c._id, b.name || ' ' || v.chapter_num || ':' || v.position AS title,"
                + " c.position FROM verse_candidates c JOIN verses v ON v._id = c.verse_id"
                + " JOIN books b ON b._id = v.chapter_id ORDER BY v._id", null);
    }

    /** Daily verses with the text, title and verse row of the candidate shown now. */
    public Cursor queryDailyVerses(Long id) {
        // Inner joins drop any daily verse whose current_id has no matching candidate, verse or
        // book. A null id lists every row with no arguments; any other id returns only that row.
        return db().rawQuery("SELECT d._id, d.label, d.verse_ids, d.current_id, d.pinned, d.notify, d.time,"
                + " v._id AS verse_id, v.text, b.name || ' ' || v.chapter_num || ':' || v.position AS title"
                + " FROM daily_verses d JOIN verse_candidates c ON c._id = d.current_id"
                + " JOIN verses v ON v._id = c.verse_id JOIN books b ON b._id = v.chapter_id"
                + (id == null ? "" : " WHERE d._id = ?") + " ORDER BY d._id",
                id == null ? null : args(id));
    }

    public long insertDailyVerse(ContentValues values) {
        return db().insert("daily_verses", null, values);
    }

    public void updateDailyVerse(long id, ContentValues values) {
        db().update("daily_verses", values, "_id = ?", args(id));
    }

    public void deleteDailyVerse(long id) {
        db().delete("daily_verses", "_id = ?", args(id));
    }

    /* ---------- helpers ---------- */

    private synchronized SQLiteDatabase db() {
        // Opens on demand, so every query method also works after close() or before the first
        // open().
        if (!isOpen()) {
            open();
        }
        return database;
    }

    /**
     * Gives 0 when the query returns no row.
     */
    private int queryInt(String sql, Object... values) {
        Cursor cursor = db().rawQuery(sql, args(values));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Every value is bound as its String.valueOf text: numbers become digits and a null value
     * becomes the text "null". SQLite's column affinity converts the text back when it is compared
     * with an integer column.
     */
    private static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }
}
