package king.james.bible.android.sound.listener.index;

/**
 * onSeek: reading aloud stopped on a page; onSeekRange: it moved to a verse of a page.
 */
public interface SeekListener {
    void onSeek(int page);
    void onSeekRange(int page, int verse);
}
