/*
 * Turns cursor rows of the reading plan tables into Book, Chapter and Verse models, and turns
 * models back into ContentValues for updates. The readers walk the cursor forward from wherever it
 * stands and never close it, so the caller owns the cursor. The writers put in only the columns a
 * user can change, so an update leaves the other columns as stored. Booleans are stored as 1 or 0,
 * and the readers treat any non-zero value as true.
 */
package king.james.bible.android.database.repository;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import king.james.bible.android.ReadingPlans;
import king.james.bible.android.model.Book;
import king.james.bible.android.model.Chapter;
import king.james.bible.android.model.Pagination;
import king.james.bible.android.model.Verse;

/**
 * Maps the reading plan tables: a plan row is a Book, a plan day a Chapter, a day's reading a
 * Verse (number the day, chapterId the plan, bookId the mode, position the chapter to read and
 * highlight its book's place in the table of contents).
 */
class ChapterMapper {

    /** Every plan can be read in each of the ways of ReadingPlans. */
    static List<Book> readBooks(Cursor cursor, boolean verses) {
        List<Book> books = new ArrayList<>();
        while (cursor.moveToNext()) {
            books.add(readBook(cursor));
        }
        return books;
    }

    /**
     * Reads only the row the cursor stands on and never moves it, so readBooks decides which rows
     * are read.
     */
    static Book readBook(Cursor cursor) {
        Book book = new Book();
        book.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        book.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        book.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("subtitle")));
        book.setAbbreviation(cursor.getString(cursor.getColumnIndexOrThrow("abbreviation")));
        book.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("sort_order")));
        book.setStartId(cursor.getLong(cursor.getColumnIndexOrThrow("start_id")));
        book.setEndId(cursor.getLong(cursor.getColumnIndexOrThrow("end_id")));
        book.setSelectedId(cursor.getInt(cursor.getColumnIndexOrThrow("selected_id")));
        book.setLastUpdated(cursor.getLong(cursor.getColumnIndexOrThrow("last_updated")));
        book.setActive(cursor.getInt(cursor.getColumnIndexOrThrow("active")) != 0);
        book.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) != 0);
        // Copying into a TreeMap orders the plans by key, and each book gets its own new list, so
        // changing one book's items never touches another's.
        book.setItems(new ArrayList<Pagination>(new TreeMap<>(ReadingPlans.plans).values()));
        return book;
    }

    static List<Chapter> readChapters(Cursor cursor) {
        List<Chapter> chapters = new ArrayList<>();
        while (cursor.moveToNext()) {
            Chapter chapter = new Chapter();
            chapter.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            chapter.setBookId(cursor.getLong(cursor.getColumnIndexOrThrow("plan_id")));
            chapter.setNumber(cursor.getInt(cursor.getColumnIndexOrThrow("number")));
            chapter.setExpanded(cursor.getInt(cursor.getColumnIndexOrThrow("expanded")) != 0);
            chapters.add(chapter);
        }
        return chapters;
    }

    /** The readings grouped by their day. */
    static Map<Integer, List<Verse>> readVerses(Cursor cursor) {
        Map<Integer, List<Verse>> days = new HashMap<>();
        while (cursor.moveToNext()) {
            Verse verse = new Verse();
            verse.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            verse.setChapterId(cursor.getLong(cursor.getColumnIndexOrThrow("plan_id")));
            verse.setBookId(cursor.getLong(cursor.getColumnIndexOrThrow("mode_id")));
            verse.setNumber(cursor.getInt(cursor.getColumnIndexOrThrow("day")));
            verse.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("chapter")));
            verse.setHighlight(cursor.getInt(cursor.getColumnIndexOrThrow("highlight")));
            verse.setSelected(cursor.getInt(cursor.getColumnIndexOrThrow("selected")) != 0);
            // The first row of a day creates that day's list; later rows of the same day are
            // appended to it.
            List<Verse> day = days.get(verse.getNumber());
            if (day == null) {
                day = new ArrayList<>();
                days.put(verse.getNumber(), day);
            }
            day.add(verse);
        }
        return days;
    }

    static ContentValues createChapterValues(long planId, int number) {
        ContentValues values = new ContentValues();
        values.put("plan_id", planId);
        values.put("number", number);
        return values;
    }

    /**
     * Only expanded is written, so an update with these values changes nothing else in the day's
     * row.
     */
    static ContentValues chapterToValues(Chapter chapter) {
        ContentValues values = new ContentValues();
        values.put("expanded", chapter.isExpanded() ? 1 : 0);
        return values;
    }

    /**
     * Only the selected flag goes in, because it is the one thing a reading's update may change.
     */
    static ContentValues verseToValues(Verse verse) {
        ContentValues values = new ContentValues();
        values.put("selected", verse.isSelected() ? 1 : 0);
        return values;
    }

    /**
     * Name, subtitle, abbreviation and sort order are left out, so an update keeps them as read.
     */
    static ContentValues bookToValues(Book book) {
        ContentValues values = new ContentValues();
        values.put("start_id", book.getStartId());
        values.put("end_id", book.getEndId());
        values.put("selected_id", book.getSelectedId());
        values.put("last_updated", book.getLastUpdated());
        values.put("active", book.isActive() ? 1 : 0);
        values.put("favorite", book.isFavorite() ? 1 : 0);
        return values;
    }
}
