/*
 * Lists the bookmarks that match the search text and lets the user open or delete them. setupList
 * builds the adapter and starts loader id 2 about 200 ms later. Each reloadData restarts that
 * loader, and onCreateLoader then replaces any previous BookmarkLoader with one built for the
 * current trimmed query, showing progress. The loader runs database.searchBookmarks in the
 * background, and onLoadFinished puts the cursor into the adapter on the UI thread, toggles the
 * empty view and dismisses progress. A tap closes the screen and reports the verse to listener,
 * while a tap ending a swipe, or a long press, opens the delete slider.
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
import android.widget.RelativeLayout;

import king.james.bible.android.annotation.adapter.BookmarkCursorAdapter;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.dialog.DialogManager;
import king.james.bible.android.model.bible.BibleDate;
import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.view.gesture.SwipeListener;
import wiktoria.goroch.die_bibel.app.R;

public class BookmarksFragment extends BaseSearchFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private SwipeListener swipeListener;

    private ListView listView;
    private LinearLayout emptyView;

    /**
     * The current loader, kept so that a newer load or onDestroy can cancel it.
     */
    private BookmarkLoader loader;

    /**
     * Last cursor delivered by the loader, or null before the first load; setupList hands it to
     * each new adapter.
     */
    private Cursor cursor = null;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns null without a host. Otherwise any previous loader gets cancelLoad() and is replaced by
        // one built with the current trimmed query.
        if (getActivity() == null)
            return null;

        // This progress dialog is dismissed in onLoadFinished or onLoaderReset.
        DialogManager.showProgress(getActivity());
        if (loader != null) {
            loader.cancelLoad();
            loader = null;
        }
        loader = new BookmarkLoader(getActivity(), getSearchText());
        loader.forceLoad();
        return loader;
    }

    @Override
    protected void deleteItem(final long id) {
        database.deleteBookmark(id);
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
                // A null, closed or empty cursor shows the empty view, and it is still passed to
                // changeCursor.
                if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                    // The query goes to the adapter only when there are rows to show.
                    adapter.setQuery(searchQuery);
                }
                adapter.changeCursor(cursor);
                DialogManager.dismissProgress();
            }
        });
    }

    public int getLayoutId() {
        return settings.isNightMode() ?
                R.layout.activity_bookmarks_n : R.layout.activity_bookmarks;
    }

    public void reloadData() {
        // Restarting id 2, the same id that initLoader uses, makes the loader manager call
        // onCreateLoader again with the current search text.
        getLoaderManager().restartLoader(2, null, BookmarksFragment.this);
    }

    @Override
    protected void setupList(View v) {

        emptyView = (LinearLayout) v.findViewById(R.id.no_entries_bookmarks);

        listView = (ListView) v.findViewById(R.id.lv_bookmarks_result);
        adapter = BookmarkCursorAdapter.createAdapter(getActivity(), settings.isNightMode(), cursor);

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
                            getLoaderManager().initLoader(2, null, BookmarksFragment.this);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KeepAwakeManager.getInstance().acquireIfEnabled();
        // A tap that ends a swipe opens the row options instead of the bookmark.
        if (swipeListener.isSwiping()) {
            showItemOptions(view);
            return;
        }

        // The bookmark id is the Long tag in the same place that showItemOptions reads.
        Long noteId = (Long) ((RelativeLayout) ((RelativeLayout) view)
                .getChildAt(0)).getChildAt(2).getTag();
        if (noteId != null) {
            final BibleDate bibleDate = database.getBibleDate(noteId);
            // The stored chapter is passed one higher to getPosition, and the verse one lower to
            // notifySelected. A bookmark at chapter 2, verse 5 looks up position (book, 3, 5) and
            // reports (book, 2, 4, position).
            final int verseIndex = database.getPosition(
                    bibleDate.getBook(), bibleDate.getChapter() + 1, bibleDate.getVerse());
            // Closes this screen first, then tells the listener about the selection.
            getActivity().onBackPressed();
            if (listener != null)
                listener.notifySelected(bibleDate.getBook(), bibleDate.getChapter(), bibleDate.getVerse() - 1, verseIndex, BookmarksFragment.this);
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
     * Runs one bookmark search with the query fixed at construction, so each new search needs a
     * new loader.
     */
    static class BookmarkLoader extends AsyncTaskLoader<Cursor> {
        BibleDatabase database = BibleDatabase.getInstance();
        String query;

        public BookmarkLoader(Context context, String query) {
            super(context);
            // Opens the shared database before any load runs.
            database.open();
            this.query = query;
        }

        @Override
        public Cursor loadInBackground() {
            // moveToFirst touches the cursor on the background thread. If that throws, including
            // when the search returned null, the cursor is closed and the search runs once more,
            // and that second result is returned as is.
            Cursor cursor = database.searchBookmarks(query);

            try {
                cursor.moveToFirst();
            } catch (Exception e) {
                Log.e(e.getMessage(), e.getMessage(), e);
                if (cursor != null) cursor.close();
                cursor = database.searchBookmarks(query);
            }

            return cursor;
        }
    }
}
