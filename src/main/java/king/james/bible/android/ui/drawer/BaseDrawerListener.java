package king.james.bible.android.ui.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Base listener drawer
 */
public abstract class BaseDrawerListener implements DrawerLayout.DrawerListener {
    /**
     * Empty implementations of every DrawerLayout.DrawerListener callback, so subclasses override only the ones
     * they need.
     */
    @Override
    public void onDrawerOpened(View view) {
    }

    @Override
    public void onDrawerClosed(View view) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
    }
}
