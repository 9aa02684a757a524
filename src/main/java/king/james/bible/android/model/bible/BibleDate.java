/*
 * Immutable verse place; getBook and getVerse return chapterId and position unchanged, and only
 * getChapter converts anything.
 */
package king.james.bible.android.model.bible;

/**
 * Where a verse stands, as its row gives it: chapter number (1-based), chapter_id (the book) and
 * position (the verse number). getBook, getChapter and getVerse give the same place for
 * navigation, with the chapter zero-based.
 */
public class BibleDate {

    private final int chapterNumber;
    private final int chapterId;
    private final int position;

    public BibleDate(int chapterNumber, int chapterId, int position) {
        this.chapterNumber = chapterNumber;
        this.chapterId = chapterId;
        this.position = position;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getPosition() {
        return position;
    }

    public int getBook() {
        return chapterId;
    }

    /** Zero-based: chapter 1 is 0. */
    public int getChapter() {
        // No range check: chapterNumber 3 gives 2, and 0 would give -1.
        return chapterNumber - 1;
    }

    public int getVerse() {
        return position;
    }
}
