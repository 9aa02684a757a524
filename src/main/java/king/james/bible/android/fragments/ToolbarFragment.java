/*
 * Builds a shared screen frame by inflating fragment_base, which holds a title, a progress bar and
 * back and menu buttons, and nests the subclass layout from getLayoutResId inside its container.
 * onCreateView then calls initViews, applyTheme, setUpContent and setUpNavButtons in that order,
 * so each step can use what the earlier ones set up. navLevel decides whether back or menu is
 * visible, and clicks on either go through onClick.
 */
package king.james.bible.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import king.james.bible.android.activity.MainFragmentActivity;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.DeviceSettings;
import wiktoria.goroch.die_bibel.app.R;

public abstract class ToolbarFragment extends BaseFragment implements View.OnClickListener {

    /**
     * CHILD by default; setUpNavButtons reads it at the end of onCreateView, so a subclass must
     * change it before then.
     */
    protected NavLevel navLevel = NavLevel.CHILD;

    private TextView titleView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rawView = inflater.inflate(R.layout.fragment_base, null);
        progressBar = (ProgressBar) rawView.findViewById(R.id.progressBar);
        titleView = (TextView) rawView.findViewById(R.id.titleTextView);
        // Hidden before any subclass hook runs, so the bar appears only once showProgress is
        // called.
        hideProgress();
        final ViewGroup view = (ViewGroup) inflater.inflate(getLayoutResId(), null);
        FrameLayout layout = (FrameLayout) rawView.findViewById(R.id.container);
        layout.addView(view);
        // The hooks get rawView, the shell that now contains the subclass layout, so findViewById
        // finds views from both.
        initViews(rawView);
        applyTheme(rawView);
        setUpContent();
        setUpNavButtons(rawView);
        return rawView;
    }

    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The cast requires the host to be a MainFragmentActivity; any other activity throws
     * ClassCastException.
     */
    protected void openMenu() {
        ((MainFragmentActivity) getActivity()).openMenu();
    }

    /**
     * DeviceSettings prepares back navigation before the activity handles the back press.
     */
    protected void goBack() {
        DeviceSettings.getInstance().prepareBackNavigation(getActivity());
        getActivity().onBackPressed();
    }

    protected abstract int getLayoutResId();

    protected abstract void setUpContent();

    protected void applyTheme(final View view) {
        int bgLayout = R.color.white;
        int topBar;
        if (AppSettings.getInstance().isNightMode()) {
            bgLayout = R.color.black_bg;
            topBar = R.color.title_bar_color_n;
        } else topBar = R.color.white;
        view.findViewById(R.id.root_layout).setBackgroundResource(bgLayout);
        view.findViewById(R.id.actionbar).setBackgroundResource(topBar);
    }

    protected void setUpNavButtons(final View rawView) {
        final ImageButton backButton = (ImageButton) rawView.findViewById(R.id.backImageButton);
        final ImageButton menuButton = (ImageButton) rawView.findViewById(R.id.menuImageButton);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        // Back is shown for CHILD and menu for ROOT, and both buttons use this fragment as their
        // click listener.
        switch (navLevel) {
            case CHILD:
                backButton.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.GONE);
                break;
            case ROOT:
                backButton.setVisibility(View.GONE);
                menuButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    protected void setTitle(final int titleResource) {
        this.titleView.setText(titleResource);
    }

    protected abstract void initViews(final View view);

    /**
     * Dispatches by view id to openMenu or goBack and ignores other ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuImageButton:
                openMenu();
                break;
            case R.id.backImageButton:
                goBack();
                break;
        }
    }

    public enum NavLevel {
        ROOT,
        CHILD
    }

}
