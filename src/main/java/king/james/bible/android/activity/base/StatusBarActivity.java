/*
 * Loads AppSettings and picks the day or night theme before the activity is created.
 * updateStatusBarColor tints the status and navigation bars to match the mode when a subclass
 * calls it.
 */
package king.james.bible.android.activity.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import king.james.bible.android.settings.AppSettings;

import wiktoria.goroch.die_bibel.app.R;

/**
 * Colours the status and navigation bars for day or night.
 */
public abstract class StatusBarActivity extends AppCompatActivity {

    protected AppSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = AppSettings.getInstance();
        settings.load();
        // The theme has to be set before super.onCreate so that the window and views built there
        // use it. The settings are loaded just before because the choice reads night mode.
        setTheme(settings.isNightMode() ? R.style.AppTheme_n : R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    public void updateStatusBarColor() {
        // Bar colours can only be set from Lollipop on; older versions keep their default bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int color = getResources().getColor(settings.isNightMode() ? R.color.title_bar_color_n : R.color.primary_dark);
        // Without this flag the window does not draw the system bar backgrounds, and the colours
        // set next would not show.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
        getWindow().setNavigationBarColor(color);
    }
}
