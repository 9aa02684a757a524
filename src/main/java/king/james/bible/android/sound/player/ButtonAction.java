/*
 * Player button actions, used as keys when ButtonIconManager looks up icon drawables.
 */
package king.james.bible.android.sound.player;

public enum ButtonAction {
    PLAY_ACTION,
    PAUSE_ACTION,
    PLAY_REPEAT_ACTION,
    PAUSE_REPEAT_ACTION,
    NEXT_ACTION,
    STOP_ACTION
}
