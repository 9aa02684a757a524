/*
 * Runs screen navigation in the whole_app_frame_container frame through the support
 * FragmentManager. showHome empties the back stack and adds the main page as its first entry.
 * showFragment and addFragment push other screens on top by replacing the frame's content with
 * back-stack entries. Every transaction is executed at once, so getTopFragment sees the new screen
 * right after the call. A back press finishes the activity when one entry or none is left.
 * Subclasses supply closeDrawer, which runs before every push, and onDataLoaded, which runs
 * whenever the main page is back on top.
 */
package king.james.bible.android.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import king.james.bible.android.fragments.MainPageFragment;

import wiktoria.goroch.die_bibel.app.R;

/**
 * Shows the app's screens one at a time in the frame container. The main page is the first entry
 * of the back stack; every other screen goes on top of it.
 */
public abstract class FragmentNavActivity extends StatusBarActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Back-stack name of the main page's entry.
     */
    private static final String HOME = "home";

    /** The main page has been shown after the data loaded. */
    protected abstract void onDataLoaded();

    protected abstract void closeDrawer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    /** The main page, alone on the back stack. */
    public void showHome() {
        FragmentManager manager = getSupportFragmentManager();
        // Pops every entry, including the first, so the main page added next becomes entry 0 and
        // stands alone.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction()
                .replace(R.id.whole_app_frame_container, new MainPageFragment(), MainPageFragment.TAG)
                .addToBackStack(HOME)
                .commitAllowingStateLoss();
        // Runs the commit now, so the main page is attached before onDataLoaded is called.
        manager.executePendingTransactions();
        onDataLoaded();
    }

    /** Back to the main page; after a restart without one, the main page is shown. */
    public void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        // With no entries there is nothing to pop back to, so the main page is built fresh.
        if (manager.getBackStackEntryCount() == 0) {
            showHome();
            return;
        }
        // Flag 0 pops down to the first entry without removing it, which leaves the main page on
        // top.
        manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(), 0);
        onDataLoaded();
    }

    public void showFragment(Class<? extends Fragment> type) {
        showFragment(type, null);
    }

    public void showFragment(Class<? extends Fragment> type, Bundle arguments) {
        // A tap on the screen already shown only closes the drawer, rather than stacking a second
        // copy.
        if (type.isInstance(getTopFragment())) {
            closeDrawer();
            return;
        }
        try {
            // The class needs a public no-argument constructor. If newInstance fails, the failure
            // is logged and nothing is pushed.
            addFragment(type.newInstance(), arguments);
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }
    }

    public void addFragment(Fragment fragment, Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        closeDrawer();
        // Each entry is named by the fragment's simple class name. commitAllowingStateLoss lets
        // the push go through even after the state was saved, at the cost that it may be lost on
        // restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.whole_app_frame_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /** The screen shown. */
    public Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.whole_app_frame_container);
    }

    /** The screen that a back press leaves. */
    public Fragment findPreviousFragment() {
        return getTopFragment();
    }

    @Override
    public void onBackPressed() {
        // With only the main page left (count 1), popping would empty the frame, so the activity
        // finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
    }
}
