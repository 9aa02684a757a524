/*
 * Carries a chosen passage to the main page as one immutable message. All four values are fixed by
 * the constructor and only read back through the getters. The two long fields keep the book and
 * chapter ids; the two int fields keep the verse and its list place.
 */
package king.james.bible.android.data;

/** A passage chosen for the main page: book, chapter (0-based), verse and its place in the list. */
public class PassageSelectedEvent {

    private final long chapter;
    private final long subChapter;
    private final int position;
    private final int rank;

    public PassageSelectedEvent(long chapter, long subChapter, int position, int rank) {
        this.chapter = chapter;
        this.subChapter = subChapter;
        this.position = position;
        this.rank = rank;
    }

    public long getChapter() {
        return chapter;
    }

    public long getSubChapter() {
        return subChapter;
    }

    public int getPosition() {
        return position;
    }

    public int getRank() {
        return rank;
    }
}
