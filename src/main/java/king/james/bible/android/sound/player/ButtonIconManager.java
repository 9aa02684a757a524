/*
 * Lazily created singleton that maps player button actions to drawables, choosing day or night
 * artwork from the AppSettings night-mode flag. getDrawableResource picks a resource id for each
 * action. loadDrawables turns four of those ids (play, pause and their repeat forms) into cached
 * drawables, and getDrawable reads from that cache. The night-mode choice is fixed when
 * loadDrawables runs, so cached icons keep the old artwork until loadDrawables is called again.
 * NEXT_ACTION and STOP_ACTION get no icon: their resource id is 0 and getDrawable returns null for
 * them.
 */
package king.james.bible.android.sound.player;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import king.james.bible.android.settings.AppSettings;

import wiktoria.goroch.die_bibel.app.R;

public class ButtonIconManager {

    /**
     * Created on the first getInstance call and shared afterwards by every caller.
     */
    private static ButtonIconManager instance;

    /**
     * Caches drawables keyed by action. Only filled by loadDrawables, so getDrawable returns null
     * before that call.
     */
    private Map<ButtonAction, Drawable> drawables = new HashMap<>();

    private ButtonIconManager() {
    }

    public static ButtonIconManager getInstance() {
        // The outer test skips the lock once the instance exists. The inner test stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ButtonIconManager.class) {
                if (instance == null) {
                    instance = new ButtonIconManager();
                }
            }
        }
        return instance;
    }

    public Drawable getDrawable(ButtonAction item) {
        return drawables.get(item);
    }

    @SuppressWarnings("deprecation")
    public void loadDrawables(Context context) {
        if (drawables == null)
            drawables = new HashMap<>();

        // Each put replaces the drawable stored for that action, so a reload after a night-mode
        // change swaps in the other artwork.
        drawables.put(ButtonAction.PLAY_ACTION, context.getResources().getDrawable(
                getDrawableResource(ButtonAction.PLAY_ACTION)));
        drawables.put(ButtonAction.PAUSE_ACTION, context.getResources().getDrawable(
                getDrawableResource(ButtonAction.PAUSE_ACTION)));
        drawables.put(ButtonAction.PLAY_REPEAT_ACTION, context.getResources().getDrawable(
                getDrawableResource(ButtonAction.PLAY_REPEAT_ACTION)));
        drawables.put(ButtonAction.PAUSE_REPEAT_ACTION, context.getResources().getDrawable(
                getDrawableResource(ButtonAction.PAUSE_REPEAT_ACTION)));
    }

    public int getDrawableResource(ButtonAction item) {
        // The setting is read on every call, so the id follows the current mode rather than a
        // cached one.
        boolean nightMode = AppSettings.getInstance()
                .isNightMode();

        switch (item) {
            case PAUSE_ACTION:
                if (nightMode) {
                    return R.drawable.sound_button_pause_n;
                } else {
                    return R.drawable.sound_button_pause;
                }

            case PLAY_ACTION:
                if (nightMode) {
                    return R.drawable.sound_button_play_n;
                } else {
                    return R.drawable.sound_button_play;
                }

            case PAUSE_REPEAT_ACTION:
                if (nightMode) {
                    return R.drawable.sound_repeat_button_pause_n;
                } else {
                    return R.drawable.sound_repeat_button_pause;
                }

            case PLAY_REPEAT_ACTION:
                if (nightMode) {
                    return R.drawable.sound_repeat_button_play_n;
                } else {
                    return R.drawable.sound_repeat_button_play;
                }

            // NEXT_ACTION and STOP_ACTION land here and return 0; loadDrawables never requests
            // them.
            default:
                break;
        }
        return 0;
    }


}
