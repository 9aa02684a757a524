/*
 * Lists notes matching the current search text, loading them off the UI thread through a support
 * LoaderManager under loader id 2. setupList builds the list and adapter, then schedules
 * initLoader after a 200 ms delay; reloadData restarts the same id. onCreateLoader shows a
 * progress dialog and builds a NotesLoader, whose cursor comes back to onLoadFinished, which
 * stores it, toggles the empty view and hands it to the adapter. A tap on a row either opens item
 * options during a swipe or reads the note's chapter and position from the cursor and reports that
 * verse to the listener.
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

import king.james.bible.android.annotation.adapter.NoteCursorAdapter;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.dialog.DialogManager;
import king.james.bible.android.model.bible.BibleDate;
import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.view.gesture.SwipeListener;
import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class NotesFragment extends BaseSearchFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private SwipeListener gestureListener;
    private ListView notesList;
    private LinearLayout emptyView;
    private NotesLoader loader;
    /**
     * Last cursor delivered by the loader; it starts null, and onItemClick reads rows from this
     * field.
     */
    private Cursor cursor = null;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // If getActivity() returns null, no progress is shown and no loader is made.
        if(getActivity() == null) {
            return null;
        }
        DialogManager.showProgress(getActivity());
        // Only one NotesLoader is held. The previous one gets cancelLoad() before a new one is built for
        // the current search text.
        if(loader != null) {
            loader.cancelLoad();
            loader = null;
        }
        loader = new NotesLoader(getActivity(), getSearchText());
        // forceLoad starts the background query at once; the loader is also kept in the field so
        // onDestroy can cancel it.
        loader.forceLoad();
        return loader;
    }

    @Override
    protected void deleteItem(long itemId){
        database.deleteNote(itemId);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the progress dialog is dismissed; the adapter keeps whatever cursor it holds.
        DialogManager.dismissProgress();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
        if(getActivity() == null) {
            return;
        }
        // Stored before the Runnable is posted, so onItemClick reads the same cursor that the
        // adapter is switched to.
        this.cursor = cursor;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Updates are dropped once getActivity() reports it is finishing.
                if(getActivity().isFinishing()) {
                    return;
                }
                KeepAwakeManager.getInstance().acquireIfEnabled();
                // A null cursor or one with zero rows shows the empty view, and the search query
                // reaches the adapter only when there are rows. INVISIBLE, unlike GONE, keeps the
                // empty view's space in the layout.
                if (NotesFragment.this.cursor == null || NotesFragment.this.cursor.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                    adapter.setQuery(searchQuery);
                }
                // Called on both branches, so even a null or empty result replaces the list shown
                // before.
                adapter.changeCursor(NotesFragment.this.cursor);
                DialogManager.dismissProgress();
            }
        });
    }

    /**
     * Static nested class, so it holds no reference to the fragment; it takes
     * BibleDatabase.getInstance() at field init and queries with the text captured at
     * construction.
     */
    static class NotesLoader extends AsyncTaskLoader<Cursor> {

        String query;

        BibleDatabase database = BibleDatabase.getInstance();

        public NotesLoader(Context context, String query) {
            super(context);
            // open() runs in the constructor, on the thread that builds the loader, before any
            // background query.
            database.open();
            this.query = query;
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor = database.queryNotes(query);
            // If moving to the first row throws, the error is logged, the first cursor is closed
            // and queryNotes runs a second time; that second cursor is returned without another
            // check.
            try {
                cursor.moveToFirst();
            }catch(Exception ex) {
                Log.e(ex.getMessage(), ex.getMessage(), ex);
                if (cursor != null) cursor.close();
                return database.queryNotes(query);
            }
            return cursor;
        }
    }

    @Override
    public int getLayoutId() {
        // Night mode picks the _n layout; setupList expects both layouts to contain the
        // no_entries_notes and lv_notes_result views.
        if(settings.isNightMode()) {
            return R.layout.activity_notes_n;
        } else {
            return R.layout.activity_notes;
        }
    }

    @Override
    public void reloadData() {
        // Reuses id 2 from initLoader, so the current load is dropped and onCreateLoader runs
        // again with the current search text.
        getLoaderManager().restartLoader(2, null, this);
    }

    @Override
    protected void setupList(View view) {
        emptyView = (LinearLayout) view.findViewById(R.id.no_entries_notes);
        notesList = (ListView) view.findViewById(R.id.lv_notes_result);
        // Built with the cursor field, which is null on first creation, until onLoadFinished hands
        // over a result.
        adapter = NoteCursorAdapter.createAdapter(getActivity(),
                settings.isNightMode(), cursor);
        notesList.setAdapter(adapter);
        notesList.setOnItemClickListener(this);
        notesList.setOnItemLongClickListener(this);

        // The Handler binds to the thread that calls setupList, so the delayed initLoader runs
        // there even though it is posted from a new thread. Any exception from initLoader is
        // ignored, and the list then keeps its initial cursor.
        final Handler handler = new Handler();
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getLoaderManager().initLoader(2, null, NotesFragment.this);
                        }catch(Exception ex) {
                            //do nothing
                        }
                    }
                }, 200);
            }
        });
        thr.start();

        gestureListener = new SwipeListener();
        notesList.setOnTouchListener(gestureListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // While a swipe is in progress, a tap calls showItemOptions for the row instead of
        // navigating.
        if(gestureListener.isSwiping()){
            showItemOptions(view);
        }else {
            // Reads chapter_id, chapter_num and position from the tapped row;
            // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks one of
            // these columns.
            cursor.moveToPosition(position);
            int chapterId = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_id"));
            int chapterNumber = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_num"));
            int verseId = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
            BibleDate date = new BibleDate(chapterNumber, chapterId, verseId);
            int verseNumber = database.getPosition(date.getBook(), date.getChapterNumber(), date.getVerse());
            // getActivity().onBackPressed() runs before the listener is told which verse was picked.
            getActivity().onBackPressed();
            if(listener != null) {
                // The verse is passed as date.getVerse() - 1, so a verse of 5 reaches the listener
                // as 4, alongside the position from database.getPosition.
                listener.notifySelected(date.getBook(), date.getChapter(), date.getVerse() - 1, verseNumber, this);
            }
        }
        // Runs after either branch, so a tap during a swipe also calls acquireIfEnabled.
        KeepAwakeManager.getInstance().acquireIfEnabled();
    }


    @Override
    public void onDestroy() {
        // Cancels a background load still in progress before the fragment is destroyed.
        if(loader != null) {
            loader.cancelLoad();
        }
        super.onDestroy();
    }
}
