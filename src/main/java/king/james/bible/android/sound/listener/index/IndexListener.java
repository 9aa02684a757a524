/*
 * Callback interface with one method that receives a highlighted int index.
 */
package king.james.bible.android.sound.listener.index;

public interface IndexListener {
    void onIndexHighlighted(int index);
}
