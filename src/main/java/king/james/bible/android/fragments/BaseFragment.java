package king.james.bible.android.fragments;

import android.support.v4.app.h;

/**
 * Both hooks are empty, so subclasses override only the ones they need.
 */
public abstract class BaseFragment extends h {

    public void onFirstShow() {
    }

    public void onLastHide() {
    }

}
