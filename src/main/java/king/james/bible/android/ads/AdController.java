/*
 * Lifecycle of one ad unit: init first, then load with a listener, then show, hide, pause, resume
 * and destroy.
 */
package king.james.bible.android.ads;

import android.content.Context;

public interface AdController {
    void init(Context context);
    void load(AdListener listener);
    void show();
    void resume();
    void pause();
    void destroy();
    void hide();
}
