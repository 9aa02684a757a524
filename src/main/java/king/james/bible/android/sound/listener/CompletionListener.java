/*
 * Callback interface with one method, onDone, which takes no arguments.
 */
package king.james.bible.android.sound.listener;

public interface CompletionListener {
    void onDone();
}
