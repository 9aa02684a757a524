/*
 * Plays free text gathered through appendText instead of a verse, using one fixed chapter and
 * verse key that onPlayClick and startPlayback both pass to the controller.
 */
package king.james.bible.android.sound.view;

import android.view.View;

import king.james.bible.android.sound.SoundController;

public class TextSoundItemView extends SoundItemView {

    private String text;

    private TextSoundItemView(View v) {
        super(v, null, null);
        clearText();
    }

    public static TextSoundItemView create(View v) {
        return new TextSoundItemView(v);
    }

    public void clearText() {
        text = "";
    }

    public void appendText(String text) {
        // Each piece gets a leading space: after clearText, appending "a" then "b" gives " a b".
        this.text += " " + text;
    }

    @Override
    protected void onPlayClick() {
        if (SoundController.getInstance().isPlaying(-14, -1)) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    @Override
    protected void startPlayback() {
        updateState();
        showPauseIcon();
        SoundController.getInstance().play(-14, -1, text);
    }
}
