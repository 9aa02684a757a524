/*
 * Stores daily verses through BibleDatabase and reads them back as Annotations. Candidate ids are
 * kept as one comma-joined string in ascending order and parsed back into a sorted set on read.
 * current_id records which candidate is shown; addVerse sets it to the smallest id and updateVerse
 * moves it on. Each read or update runs a fresh query and closes its cursor in a finally block.
 */
package king.james.bible.android.database.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.model.Annotation;

/**
 * The user's daily verses. Each holds a set of candidate verses and shows one of them; an update
 * moves on to the next candidate. As an Annotation: label, the shown verse's text, reference and
 * row id (chapterId), pinned, synced (it notifies) and timestamp (the time of day it notifies).
 */
public class DailyVerseStore {

    private final BibleDatabase database = BibleDatabase.getInstance();

    public List<Annotation> getAllVerses() {
        return read(null);
    }

    /**
     * Runs the same query as getAllVerses, limited to one id; returns null when no row matches.
     */
    public Annotation getVerse(long id) {
        List<Annotation> verses = read(id);
        return verses.isEmpty() ? null : verses.get(0);
    }

    /** Adds a daily verse that shows its first candidate, and returns its id. */
    public long addVerse(Set<Long> verseIds, String label, boolean notify, long time) {
        ContentValues values = values(verseIds, label, false, notify, time);
        values.put("current_id", new TreeSet<>(verseIds).first());
        return database.insertDailyVerse(values);
    }

    /**
     * Stores the daily verse and moves it on to the candidate after the one it showed, or to its
     * first one. Returns it as stored, or null when there is no such verse.
     */
    public Annotation updateVerse(long id, Set<Long> verseIds, String label, boolean pinned, boolean notify, long time) {
        Annotation old = getVerse(id);
        if (old == null || verseIds.isEmpty()) {
            return null;
        }
        TreeSet<Long> ids = new TreeSet<>(verseIds);
        // The next candidate is the smallest id above the stored one. With {5, 9, 12} and current
        // 9 it moves to 12; with current 12 it wraps to 5. If the current id was dropped from the
        // set, say 7, it moves to 9.
        Long next = ids.higher(currentId(id));
        ContentValues values = values(verseIds, label, pinned, notify, time);
        values.put("current_id", next != null ? next : ids.first());
        database.updateDailyVerse(id, values);
        // Reads the row back, so the returned text and reference are those of the newly shown
        // candidate.
        return getVerse(id);
    }

    public void deleteVerse(long id) {
        database.deleteDailyVerse(id);
    }

    private long currentId(long id) {
        Cursor cursor = database.queryDailyVerses(id);
        try {
            // Returns 0 when there is no row. Candidate ids are then all higher, so higher() picks
            // the first one.
            return cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndexOrThrow("current_id")) : 0;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues values(Set<Long> verseIds, String label, boolean pinned, boolean notify, long time) {
        ContentValues values = new ContentValues();
        values.put("label", label);
        // Sorting before the join keeps the stored string the same whatever order the set iterates
        // in.
        values.put("verse_ids", TextUtils.join(",", new TreeSet<>(verseIds)));
        values.put("pinned", pinned ? 1 : 0);
        values.put("notify", notify ? 1 : 0);
        values.put("time", time);
        return values;
    }

    private List<Annotation> read(Long id) {
        List<Annotation> verses = new ArrayList<>();
        Cursor cursor = database.queryDailyVerses(id);
        try {
            while (cursor.moveToNext()) {
                Annotation verse = new Annotation();
                verse.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                verse.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("label")));
                verse.setText(cursor.getString(cursor.getColumnIndexOrThrow("text")));
                verse.setReference(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                verse.setChapterId(cursor.getLong(cursor.getColumnIndexOrThrow("verse_id")));
                verse.setPinned(cursor.getInt(cursor.getColumnIndexOrThrow("pinned")) != 0);
                verse.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("notify")) != 0);
                verse.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                Set<Long> ids = new TreeSet<>();
                // Each comma-separated piece is parsed back with Long.valueOf, which throws on a
                // piece that is not a number.
                for (String verseId : TextUtils.split(cursor.getString(cursor.getColumnIndexOrThrow("verse_ids")), ",")) {
                    ids.add(Long.valueOf(verseId));
                }
                verse.setVerseIds(ids);
                verses.add(verse);
            }
        } finally {
            cursor.close();
        }
        return verses;
    }
}
