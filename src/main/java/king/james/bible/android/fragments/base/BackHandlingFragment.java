package king.james.bible.android.fragments.base;

import king.james.bible.android.fragments.BaseFragment;

/** A screen that may take the back press itself. */
public abstract class BackHandlingFragment extends BaseFragment {

    /** True when the press was used and the screen stays. */
    public abstract boolean consumeBackPress();
}
