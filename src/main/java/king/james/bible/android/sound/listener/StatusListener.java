/*
 * Callback interface that reports start, pause and stop events, each carrying a string id.
 */
package king.james.bible.android.sound.listener;

public interface StatusListener {
    void onStarted(String id);
    void onPaused(String id);
    void onStopped(String id);
}
