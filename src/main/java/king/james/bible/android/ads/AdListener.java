/*
 * Callbacks through which an AdController's load reports that its view is ready and that loading
 * succeeded or failed.
 */
package king.james.bible.android.ads;

import android.view.View;

public interface AdListener {
    void onViewReady(View view);

    void onLoaded();

    void onFailed();
}
