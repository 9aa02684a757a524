package king.james.bible.android.ui.drawer;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Base listener drawer
 */
public abstract class BaseDrawerListener implements DrawerLayout.c{
    /**
     * Empty implementations of every DrawerLayout.c callback, so subclasses override only the ones
     * they need.
     */
    @Override
    public void a(View view) {
    }

    @Override
    public void b(View view) {
    }

    @Override
    public void a(int i) {
    }

    @Override
    public void a(View view, float v) {
    }
}
