/*
 * Builds a two-second background-color pulse for a view, fading from the night or day base color
 * to a middle tint and back. start and stop both act on that one animator.
 */
package king.james.bible.android.view.animation;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import king.james.bible.android.settings.AppSettings;

public class BackgroundAnimator  {
    private ObjectAnimator animObj;

    public BackgroundAnimator(View view) {
        boolean nightMode = AppSettings.getInstance().isNightMode();
        int colorFrom = nightMode ? Color.BLACK : Color.WHITE;
        int colorMiddle = nightMode ? 0xff263238 : 0xffa0b1b9;
        int colorTo = nightMode ? Color.BLACK : Color.WHITE;
        // The view's backgroundColor setter is driven by name, and ArgbEvaluator blends each
        // channel between the three keyframes.
        animObj = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(),
                colorFrom,
                colorMiddle,
                colorTo);
        animObj.setDuration(2000);
    }

    public void start() {
        if(animObj == null) return;

        animObj.start();
    }

    public void stop() {
        if(animObj == null) return;

        // Listeners are removed before end() so that end callbacks registered elsewhere do not
        // fire when the pulse is stopped.
        animObj.removeAllListeners();
        // end() leaves the view at the last keyframe, which equals the base color.
        animObj.end();
        animObj.cancel();
    }
}
