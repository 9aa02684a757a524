/*
 * Lists highlighted verses that match the search text and a colour filter, and lets the user open
 * or delete them. The radio buttons set colorFilter and restart loader id 2, as reloadData does.
 * Each restart makes onCreateLoader cancel the previous HighlightLoader and build one with the
 * trimmed query and the current filter, showing progress. The loader runs
 * database.searchHighlights in the background, and onLoadFinished swaps the cursor into the
 * adapter on the UI thread, toggles the empty view and dismisses progress. A tap closes the screen
 * and reports the verse to listener, while a tap ending a swipe, or a long press, opens the delete
 * slider.
 */
package king.james.bible.android.notes;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import king.james.bible.android.annotation.adapter.HighlightCursorAdapter;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.dialog.DialogManager;
import king.james.bible.android.model.bible.BibleDate;
import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.view.gesture.SwipeListener;
import wiktoria.goroch.die_bibel.app.R;

public class HighlightsFragment extends BaseSearchFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener {

    private SwipeListener swipeListener;

    private ListView listView;
    private LinearLayout emptyView;
    private RadioGroup radioGroup;

    /**
     * The current loader, kept so that a newer load or onDestroy can cancel it.
     */
    private HighlightLoader loader;

    /**
     * Last cursor delivered by the loader, or null before the first load; setupList hands it to
     * each new adapter.
     */
    private Cursor cursor = null;
    /**
     * Colour passed to the loader: 0 for all, then 1 to 5 for blue, yellow, red, green and
     * underline, as set in onClick.
     */
    private Integer colorFilter = 0;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (getActivity() == null)
            return null;
        // This progress dialog is dismissed in onLoadFinished or onLoaderReset.
        DialogManager.showProgress(getActivity());
        // Cancels the earlier loader so that only the newest query and filter deliver results.
        if (loader != null) {
            loader.cancelLoad();
            loader = null;
        }
        loader = new HighlightLoader(getActivity(), getSearchText(), colorFilter);
        loader.forceLoad();
        return loader;
    }

    @Override
    protected void deleteItem(final long noteId) {
        database.deleteHighlight(noteId);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        DialogManager.dismissProgress();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (getActivity() == null)
            return;
        // Stored in the field so the UI-thread task below reads it; that task does nothing if the
        // host is finishing.
        this.cursor = data;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity().isFinishing())
                    return;
                KeepAwakeManager.getInstance().acquireIfEnabled();
                // A null or empty cursor shows the empty view, and it still goes to changeCursor.
                if (cursor == null || cursor.getCount() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else {
                    emptyView.setVisibility(View.INVISIBLE);
                    // The query goes to the adapter only when there are rows to show.
                    adapter.setQuery(searchQuery);
                }
                adapter.changeCursor(cursor);
                DialogManager.dismissProgress();
            }
        });
    }

    public void setColorFilter(Integer newFilter) {
        // Only stores the value. A running HighlightLoader keeps the colour it was built with, so
        // the change applies from the next onCreateLoader.
        colorFilter = newFilter;
    }

    public int getLayoutId() {
        return settings.isNightMode() ?
                R.layout.activity_highlights_n : R.layout.activity_highlights;
    }

    public void reloadData() {
        // Restarting id 2, the same id that initLoader uses, makes the loader manager call
        // onCreateLoader again with the current text and filter.
        getLoaderManager().restartLoader(2, null, HighlightsFragment.this);
    }

    public Integer getColorFilter() {
        return colorFilter;
    }

    @Override
    protected void setupList(View v) {

        emptyView = (LinearLayout) v.findViewById(R.id.no_entries_highlights);
        radioGroup = (RadioGroup) v.findViewById(R.id.highlights_radio_group);
        RadioButton button = (RadioButton) v.findViewById(R.id.highlights_radio_all);
        button.setOnClickListener(this);
        // The "all" button starts checked, matching the initial colorFilter of 0.
        button.setChecked(true);
        v.findViewById(R.id.highlights_radio_blue).setOnClickListener(this);
        v.findViewById(R.id.highlights_radio_yellow).setOnClickListener(this);
        v.findViewById(R.id.highlights_radio_red).setOnClickListener(this);
        v.findViewById(R.id.highlights_radio_green).setOnClickListener(this);
        v.findViewById(R.id.highlights_radio_uline).setOnClickListener(this);
        // Measures the radio group at its unconstrained size before the first layout pass.
        radioGroup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        listView = (ListView) v.findViewById(R.id.lv_highlights_result);
        adapter = HighlightCursorAdapter.createAdapter(getActivity(), settings.isNightMode(), cursor);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // start the loader shortly after the view has been created
        final Handler handler = new Handler();
        Thread t = new Thread(new Runnable() {
            public void run() {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // Any exception from starting the loader is ignored, so no load starts
                            // from here.
                            getLoaderManager().initLoader(2, null, HighlightsFragment.this);
                        } catch (Exception e) {
                        }
                    }
                }, 200);
            }
        });
        t.start();

        // The swipe listener watches touches on the list, and onItemClick asks it whether a tap
        // ended a swipe.
        swipeListener = new SwipeListener();
        listView.setOnTouchListener(swipeListener);
    }

    @Override
    public void onClick(final View v) {
        // The base class handles the back and search buttons first, and getActivity() may be null
        // afterwards.
        super.onClick(v);
        if (getActivity() == null)
            return;

        // Every click that gets this far shows progress and restarts the loader. Ids other than
        // the radio buttons, such as the search button, keep colorFilter unchanged but still
        // reload.
        DialogManager.showProgress(getActivity());

        switch (v.getId()) {
            case R.id.highlights_radio_all:
                colorFilter = 0;
                break;
            case R.id.highlights_radio_blue:
                colorFilter = 1;
                break;
            case R.id.highlights_radio_yellow:
                colorFilter = 2;
                break;
            // For example, tapping red sets 3, and the restarted loader searches highlights with
            // colour 3.
            case R.id.highlights_radio_red:
                colorFilter = 3;
                break;
            case R.id.highlights_radio_green:
                colorFilter = 4;
                break;
            case R.id.highlights_radio_uline:
                colorFilter = 5;
                break;
        }
        // The restart calls onCreateLoader, which builds a HighlightLoader with the new filter.
        getLoaderManager().restartLoader(2, null, HighlightsFragment.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap that ends a swipe opens the row options instead of the highlight.
        if (swipeListener.isSwiping()) {
            showItemOptions(view);
            return;
        }

        // The highlight id is the Long tag in the same place that showItemOptions reads.
        Long noteId = (Long) ((RelativeLayout) ((RelativeLayout) view)
                .getChildAt(0)).getChildAt(2).getTag();
        if (noteId != null) {
            final BibleDate bibleDate = database.getBibleDate(noteId);
            // The stored chapter is passed one higher to getPosition, and the verse one lower to
            // notifySelected. A highlight at chapter 2, verse 5 looks up position (book, 3, 5) and
            // reports (book, 2, 4, position).
            final int verseIndex = database.getPosition(
                    bibleDate.getBook(), bibleDate.getChapter() + 1, bibleDate.getVerse());
            // Closes this screen first, then tells the listener about the selection.
            getActivity().onBackPressed();
            if (listener != null)
                listener.notifySelected(bibleDate.getBook(), bibleDate.getChapter(), bibleDate.getVerse() - 1, verseIndex, HighlightsFragment.this);
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The active loader gets cancelLoad() before delegating to the superclass.
        if (loader != null)
            loader.cancelLoad();
        super.onDestroy();
    }

    /**
     * Runs one highlight search with the query and colour fixed at construction.
     */
    static class HighlightLoader extends AsyncTaskLoader<Cursor> {
        BibleDatabase database = BibleDatabase.getInstance();
        String query;
        Integer color;

        public HighlightLoader(Context context, String query, Integer color) {
            super(context);
            // Opens the shared database before any load runs.
            database.open();
            this.query = query;
            this.color = color;
        }

        @Override
        public Cursor loadInBackground() {
            // moveToFirst touches the cursor on the background thread. If that throws, including
            // when the search returned null, the cursor is closed and the same search runs once
            // more, and that second result is returned as is.
            Cursor cursor = database.searchHighlights(query, color);
            try {
                cursor.moveToFirst();
            } catch (Exception e) {
                Log.e(e.getMessage(), e.getMessage(), e);
                if (cursor != null) cursor.close();
                cursor = database.searchHighlights(query, color);
            }
            return cursor;
        }
    }
}
