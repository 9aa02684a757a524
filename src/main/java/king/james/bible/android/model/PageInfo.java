/*
 * Immutable values set once by the constructor; getChapter and getBookId read the same field, so
 * both give the book id. A lookup by chapter number needs getSubChapter.
 */
package king.james.bible.android.model;

/**
 * One page of the reader, which is one chapter: the book (its id, also given as chapter), the
 * book's name as title, and the chapter number as subChapter.
 */
public class PageInfo {

    private final int bookId;
    private final String title;
    private final int subChapter;

    public PageInfo(int bookId, String title, int subChapter) {
        this.bookId = bookId;
        this.title = title;
        this.subChapter = subChapter;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapter() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public int getSubChapter() {
        return subChapter;
    }
}
