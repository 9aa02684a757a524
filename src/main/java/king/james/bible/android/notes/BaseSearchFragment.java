/*
 * Serves as the shared base for screens that list stored items matching a search text.
 * onCreateView loads the settings singleton, opens the database, inflates the subclass layout,
 * wires the search bar in initViews and then lets the subclass build its list in setupList, which
 * must assign adapter. Typing, the keyboard search action and a row delete all end in the
 * subclass's reloadData, and searchQuery holds the text those reloads read. onAttach requires the
 * host to implement ItemSelectionListener and keeps it in listener for subclasses.
 */
package king.james.bible.android.notes;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import king.james.bible.android.annotation.adapter.BaseCursorAdapter;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.dialog.DialogManager;
import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.DeviceSettings;
import king.james.bible.android.fragments.ItemSelectionListener;
import wiktoria.goroch.die_bibel.app.R;

public abstract class BaseSearchFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener {

    /**
     * Assigned by the subclass in setupList; onConfigurationChanged calls it without a null check.
     */
    protected BaseCursorAdapter adapter;
    protected AppSettings settings;
    protected ItemSelectionListener listener;
    protected BibleDatabase database;

    protected final long animDuration = 200;
    /**
     * Starts empty; a value given through setSearchText before the view is built is put back into
     * the input by initViews.
     */
    protected String searchQuery = "";

    private LinearLayout searchSlider;
    private EditText searchInput;

    /**
     * Shows the progress dialog, then runs reloadData about 200 ms later on the thread that called
     * this method, because the no-argument Handler binds to that thread's looper. The extra thread
     * only posts that delayed task. In the subclasses shown, onLoadFinished dismisses the dialog.
     */
    private void scheduleSearch() {
        DialogManager.showProgress(getActivity());

        final Handler handler = new Handler();
        Thread t = new Thread(new Runnable() {
            public void run() {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        reloadData();
                    }
                }, 200);
            }
        });
        t.start();
    }

    private void initViews(View v) {

        v.findViewById(R.id.span_page_back_btn).setOnClickListener(this);
        v.findViewById(R.id.span_page_search_btn).setOnClickListener(this);

        // searchSlider's rightMargin sets where the search bar sits; 5 is the value that both the
        // restore branch below and the search-button animation end at.
        searchSlider = (LinearLayout) v.findViewById(R.id.span_search_slider);
        searchInput = (EditText) v.findViewById(R.id.span_page_search_text);
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the raw text and reloads at once. The subclass loaders read
                // getSearchText, which trims, so typing " love " searches for "love".
                try {
                    searchQuery = s.toString();
                    if (searchQuery.length() < 1) searchQuery = "";
                    reloadData();
                } catch (Exception e) {
                    // An exception from reloading is only logged, with its message used as both
                    // tag and text, so it does not propagate out of the watcher.
                    Log.e(e.getMessage(), e.getMessage(), e);
                }
            }
        });
        // The watcher is already attached, so setText here fires afterTextChanged and thus
        // reloadData during onCreateView.
        if (!searchQuery.isEmpty()) {
            searchInput.setText(searchQuery);
            searchInput.requestFocus();

            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchSlider
                    .getLayoutParams();
            // Sets the slider straight to its open margin without animating, so a restored query
            // is visible at once.
            layoutParams.rightMargin = 5;
            searchSlider.setLayoutParams(layoutParams);
            searchSlider.requestLayout();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {

        // Settings are loaded before inflating because getLayoutId in the subclasses picks the day
        // or night layout from them.
        settings = AppSettings.getInstance();
        settings.load();
        database = BibleDatabase.getInstance();
        database.open();

        // initViews runs before setupList, so searchInput exists when a load started by the
        // subclass calls getSearchText.
        View v = inflater.inflate(getLayoutId(), null);
        initViews(v);
        setupList(v);

        KeepAwakeManager.getInstance().acquireIfEnabled();

        return v;
    }

    protected abstract void deleteItem(long id);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast if the host activity does not implement ItemSelectionListener, rethrowing
        // with the host's description in the message.
        try {
            listener = (ItemSelectionListener) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ItemSelectionListener");
        }
    }

    public String getSearchText() {
        // Trims the input and stores the result back in searchQuery, so "  faith " both returns
        // and keeps "faith". It dereferences searchInput, so it needs initViews to have run.
        searchQuery = searchInput.getText().toString().trim();
        if (searchQuery.length() < 1) searchQuery = "";
        return searchQuery;
    }

    protected abstract int getLayoutId();

    protected abstract void reloadData();

    /**
     * Expects row to be a RelativeLayout whose child 1 is the options slider and whose child 0 is
     * a RelativeLayout holding the item id as a Long tag on its child 2. This is the same layout
     * that onItemClick in the subclasses reads.
     */
    protected void showItemOptions(final View row) {
        KeepAwakeManager.getInstance().acquireIfEnabled();
        final RelativeLayout drawingLayout = (RelativeLayout) row;
        final LinearLayout slider = (LinearLayout) drawingLayout.getChildAt(1);
        slider.setVisibility(View.VISIBLE);
        // Gives the slider the row's measured height so the two match.
        slider.getLayoutParams().height = row.getMeasuredHeight();

        // The id is read once here and captured by the delete handler below.
        final Long itemId = (Long) ((RelativeLayout)
                drawingLayout.getChildAt(0)).getChildAt(2).getTag();
        final Button deleteButton = (Button) slider.findViewById(R.id.span_item_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the slider, shows progress, deletes through the subclass and reloads. In
                // the subclasses shown, the reload's onLoadFinished dismisses the progress.
                slider.setVisibility(View.GONE);
                DialogManager.showProgress(getActivity());
                deleteItem(itemId);
                reloadData();
            }
        });

        final View cancelButton = slider.findViewById(R.id.span_item_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slider.setVisibility(View.GONE);
            }
        });

        final TextView deleteText = (TextView) slider.findViewById(R.id.span_item_del_text);
        // A no-op listener makes the label clickable, so a tap on it is handled there and does
        // nothing.
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });

        KeepAwakeManager.getInstance().acquireIfEnabled();
    }

    public void setSearchText(String query) {
        searchQuery = query;
    }

    protected abstract void setupList(View v);

    @Override
    public void onClick(final View v) {
        KeepAwakeManager.getInstance().acquireIfEnabled();
        // Handles only the back and search buttons; a subclass that reuses this listener for other
        // views calls super first.
        switch (v.getId()) {
            case R.id.span_page_back_btn:
                // Hides the keyboard before leaving so it does not stay open after the screen
                // closes.
                DeviceSettings.getInstance().hideKeyboard(getActivity());
                getActivity().onBackPressed();
                break;
            case R.id.span_page_search_btn:
                // Animates rightMargin from its current value to 5 over 500 ms, for example from
                // 300 down to 5. layoutParams is the slider's own params object, so changing it
                // and calling requestLayout on each frame is enough to move the bar.
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        searchSlider.getLayoutParams();
                final ValueAnimator positionAnimator = ValueAnimator.ofInt(
                        layoutParams.rightMargin, 5);
                positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        layoutParams.rightMargin = (Integer) animation.getAnimatedValue();
                        searchSlider.requestLayout();
                    }
                });
                positionAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // When the slide ends, focuses the input and opens the keyboard, provided
                        // searchInput is set.
                        if (searchInput != null) {
                            searchInput.requestFocus();
                            DeviceSettings.getInstance().showKeyboard(searchInput);
                        }
                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(final Animator animation) {
                    }
                });
                positionAnimator.setDuration(500);
                positionAnimator.start();
                break;
        }
        KeepAwakeManager.getInstance().acquireIfEnabled();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Dismisses any progress dialog first, then has the adapter recompute its layout width and
        // redraw its rows for the new configuration.
        DialogManager.dismissProgress();
        super.onConfigurationChanged(newConfig);
        adapter.updateLayoutWidth();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
        // Consumes only the keyboard's search action; any other action returns false so the
        // default handling runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                try {
                    scheduleSearch();
                    return true;
                } catch (Exception e) {
                    Log.e(e.getMessage(), e.getMessage(), e);
                }
                // Reached only when scheduleSearch threw, letting the editor handle the action
                // itself.
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press so no item click follows it.
        showItemOptions(view);
        return true;
    }

    @Override
    public void onPause() {
        // Hides the keyboard whenever the screen pauses.
        DeviceSettings.getInstance().hideSoftInput(searchInput);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress dialog still showing so it does not outlive the fragment.
        DialogManager.dismissProgress();
        super.onDestroy();
    }
}
