/*
 * Shows short toasts from either a string resource or a literal text; show is a second name for
 * the resource form. Toast.makeText needs a thread with a Looper, normally the UI thread.
 */
package king.james.bible.android.settings;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int textResId) {
        Toast.makeText(context, textResId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int textResId) {
        showToast(context, textResId);
    }
}
