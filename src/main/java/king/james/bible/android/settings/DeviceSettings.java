/*
 * Keeps the device's screen class as two flags read from the current Configuration, and wraps the
 * input method service to show and hide the soft keyboard. The flags stay false until load or
 * update has run once, and the getters return only the last values read, so update must run again
 * after a configuration change. Keyboard calls go through the InputMethodManager of the view's own
 * context.
 */
package king.james.bible.android.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * What the device offers: tablet and large screen, read from the configuration on update, and the
 * soft keyboard.
 */
public class DeviceSettings {

    private static DeviceSettings instance;

    private boolean tablet;
    private boolean largeScreen;

    private DeviceSettings() {
    }

    public static synchronized DeviceSettings getInstance() {
        if (instance == null) {
            instance = new DeviceSettings();
        }
        return instance;
    }

    /** Reads the screen class again, for example after a rotation. */
    public void update(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // smallestScreenWidthDp is the narrower side of the screen, so the 600dp test gives the
        // same answer in both orientations.
        tablet = configuration.smallestScreenWidthDp >= 600;
        // screenLayout packs several fields; the mask keeps only the size class, so large and
        // xlarge count while small and normal do not.
        int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        largeScreen = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void load(Context context) {
        update(context);
    }

    public boolean isTablet() {
        return tablet;
    }

    public boolean isLargeScreen() {
        return largeScreen;
    }

    /** Buttons grow with the font only where the screen has room for them. */
    public boolean isButtonScalingEnabled() {
        return largeScreen;
    }

    public void showKeyboard(View view) {
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline, and
        // the view normally has to hold focus.
        inputMethodManager(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput(View view) {
        if (view != null) {
            // Hiding works through the window token, so any view attached to the window serves; a
            // null view does nothing.
            inputMethodManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public void hideKeyboard(Activity activity) {
        if (activity != null) {
            // The decor view belongs to the activity's window, so the keyboard closes whichever
            // field had focus.
            hideSoftInput(activity.getWindow().getDecorView());
        }
    }

    /** A screen is left with the keyboard closed, so it does not stay over the previous one. */
    public void prepareBackNavigation(Activity activity) {
        hideKeyboard(activity);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
