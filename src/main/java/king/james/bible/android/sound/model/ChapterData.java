/*
 * Mutable holder for one chapter. The book id and chapter number are set at construction; the
 * title, an int position and a list of UserNote verses are filled in later through setters. The
 * book id has no setter, so it stays fixed, while the chapter number can be changed. Until the
 * setters run, getTitle and getVerses return null and getPosition returns 0.
 */
package king.james.bible.android.sound.model;

import java.util.List;

import king.james.bible.android.model.UserNote;

public class ChapterData {

    private int bookId;
    private int chapterNumber;
    private String title;

    private int position;

    private List<UserNote> verses;

    public ChapterData(int bookId, int chapterNumber) {
        this.bookId = bookId;
        this.chapterNumber = chapterNumber;
    }

    public int getBookId() {
        return bookId;
    }

    public void setChapterNumber(int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The list reference is stored as given, so later changes to the caller's list show through
     * getVerses.
     */
    public void setVerses(List<UserNote> verses) {
        this.verses = verses;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public List<UserNote> getVerses() {
        return verses;
    }

}
