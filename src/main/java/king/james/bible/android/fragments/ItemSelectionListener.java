package king.james.bible.android.fragments;

/**
 * Callback from a fragment to its host to show a verse: its book, chapter and position, and its
 * rank, the verse's place in the chapter's list.
 */
public interface ItemSelectionListener {
    void notifySelected(int bookId, int chapterId, int position,
            int rank, Object source);

    void notifySelectedWithFlag(int bookId, int chapterId, int position,
            int rank, Object source, boolean flag);
}
