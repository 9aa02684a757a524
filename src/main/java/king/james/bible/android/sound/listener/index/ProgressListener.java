/*
 * Callback interface with two methods, each receiving an int index: one for a changed index and
 * one for a selected index.
 */
package king.james.bible.android.sound.listener.index;

public interface ProgressListener {
    void onIndexChanged(int index);
    void onIndexSelected(int index);
}
