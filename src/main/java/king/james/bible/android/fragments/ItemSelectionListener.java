package king.james.bible.android.fragments;

/**
 * Callback from a fragment to its host to select a position range.
 */
public interface ItemSelectionListener {
    void notifySelected(int bookid, int chapterid, int startPosition,
            int endPosition, Object object);

    void notifySelectedWithFlag(int bookid, int chapterid, int startPosition,
            int endPosition, Object object, boolean flag);
}
