package king.james.bible.android.fragments;

import android.support.v4.app.Fragment;

/**
 * The hooks are empty, so subclasses override only the ones they need.
 */
public abstract class BaseFragment extends Fragment {

    public void onFirstShow() {
    }

    public void onLastHide() {
    }

    public void resetButtons() {
    }

}
