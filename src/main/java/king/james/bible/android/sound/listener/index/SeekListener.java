package king.james.bible.android.sound.listener.index;

/**
 * onSeek takes a single progress value; onSeekRange takes a start and end bound.
 */
public interface SeekListener {
    void onSeek(int progress);
    void onSeekRange(int start, int end);
}
