/*
 * Shows the stored daily verses in a vertical RecyclerView and sends each row's menu action and
 * each row tap to a handler. Every load reads DailyVerseStore off the UI thread and sorts with
 * AnnotationComparator. It then swaps both the verses list and the VerseAdapter built over it on
 * the UI thread. The other handlers index into that same list by adapter position, so the list and
 * the adapter must stay in step. Deletes go through a confirm dialog that calls onConfirm back
 * with the id and position. A row tap records its position in DailyVisitTracker before leaving for
 * the reader, so the next load can scroll back to it.
 */
package king.james.bible.android.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import king.james.bible.android.activity.base.FragmentNavActivity;
import king.james.bible.android.adapter.recycler.BaseRecyclerAdapter;
import king.james.bible.android.adapter.recycler.VerseAdapter;
import king.james.bible.android.adapter.recycler.VerseAdapter.OnVerseClickListener;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.database.repository.DailyVerseStore;
import king.james.bible.android.dialog.ConfirmDeleteDialog.ConfirmListener;
import king.james.bible.android.dialog.DialogManager;
import king.james.bible.android.model.Annotation;
import king.james.bible.android.model.MenuAction;
import king.james.bible.android.model.bible.BibleDate;
import king.james.bible.android.model.comparator.AnnotationComparator;
import king.james.bible.android.service.DailyVisitTracker;
import king.james.bible.android.service.notifications.NotificationChannels;
import king.james.bible.android.service.notifications.NotificationHelper;
import king.james.bible.android.service.notifications.NotificationType;
import king.james.bible.android.service.events.NoteSyncManager;
import king.james.bible.android.service.events.PlanSyncer;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.ToastUtils;
import wiktoria.goroch.die_bibel.app.R;

/**
 * Lists the saved daily verses and handles their share, copy, edit, pin/update and delete actions.
 * The list reloads on every onResume() and is restored to a remembered or requested position.
 */
public class DailyVerseFragment extends ToolbarFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, OnVerseClickListener, ConfirmListener {

    private VerseAdapter verseAdapter;
    private RecyclerView recyclerView;
    /**
     * Replaced together with verseAdapter on each load, and the adapter is built over this same
     * list object, so each set or remove here must be followed by the matching notify call.
     */
    private List<Annotation> verses;
    private DailyVerseStore dailyVerseStore;
    private BibleDatabase bibleDatabase;
    /**
     * Added to the RecyclerView only once and kept across reloads, so the bottom spacing does not
     * pile up each time setupVerseList runs.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * @param id annotation ID
     * @return annotation position
     */
    private int indexOfVerse(Long id) {
        // Linear scan by id; returns -1 when no entry has the given id, and setupVerseList passes
        // that result straight to scrollToPosition.
        for (int i = 0; i < verses.size(); i++) {
            if (id == verses.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param id annotation ID
     * @return annotation
     */
    private Annotation findVerse(long id) {
        for (Annotation item : verses) {
            if (id == item.getId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Rewrites a stored entry with new verse ids and a new label. Its pinned, synced and timestamp
     * values are carried over from the entry currently in the list; if the id is no longer in the
     * list, these fall back to false, false and 0.
     */
    private void updateVerse(long id, Set<Long> verseIds, String label, int position) {
        // Ids below 1 return at once, without touching the store or the adapter.
        if (id < 1) {
            return;
        }

        boolean sync = false;
        long time = 0;
        boolean pinned = false;
        Annotation oldVerse = findVerse(id);
        if (oldVerse != null) {
            sync = oldVerse.isSynced();
            pinned = oldVerse.isPinned();
            time = oldVerse.getTimestamp();
        }

        Annotation verse = dailyVerseStore.updateVerse(id, verseIds, label, pinned, sync, time);
        // When the store returns null the old entry stays in the list, but the row at that
        // position is still redrawn.
        if (verse != null) {
            verses.set(position, verse);
        }
        verseAdapter.notifyItemChanged(position);
    }

    private void shareVerse(Annotation verse) {
        if (getActivity() == null) {
            return;
        }
        // Body is the app name, a separator string, the reference, a newline, and then the verse
        // text with its HTML markup turned into plain text.
        String shareBody = getResources().getString(R.string.app_name) + getString(R.string.space) + verse.getReference() + "\n" + Html.fromHtml(verse.getText()).toString();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_text)));

    }

    private void confirmDeleteVerse(Annotation verse, int position) {
        // The position travels through the dialog and comes back in onConfirm, so the row can be
        // removed without searching for it.
        DialogManager.showConfirmDelete(getActivity().getFragmentManager(), verse.getId(), R.string.daily_verse_delete_text, position);
    }

    /**
     * The store is read on a worker thread. The list and its adapter replace the shown ones on the
     * UI thread, where setupVerseList attaches the adapter.
     */
    private void loadVerses() {
        // Hidden again at the end of setupVerseList, once the new adapter is attached.
        showProgress();

        (new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Annotation> loaded = fetchVerses();
                // Sorting happens on the worker thread before the list is handed to the UI thread,
                // so the adapter is only ever built over a sorted list.
                Collections.sort(loaded, new AnnotationComparator());

                // getActivity() is checked again at each step because it may become null while the read is
                // still running.
                if (getActivity() == null) {
                    return;
                }

                final VerseAdapter adapter = new VerseAdapter(loaded, DailyVerseFragment.this, DailyVerseFragment.this);

                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // Both fields are assigned only on the UI thread, so the click handlers,
                        // which read them there, always see a list and its own adapter as a pair.
                        verses = loaded;
                        verseAdapter = adapter;
                        setupVerseList();
                    }
                });
            }
        })).start();
    }

    private void setupVerseList() {
        recyclerView.setAdapter(verseAdapter);
        // Default scroll target is the position remembered by onItemClick; a positive paramId
        // argument overrides it with that entry's index in the new list.
        int index = DailyVisitTracker.getInstance().getCount();
        if (getArguments() != null) {
            long id = getArguments().getLong("paramId", 0L);
            if (id > 0) {
                index = indexOfVerse(id);
            }
        }
        recyclerView.scrollToPosition(index);

        if (itemDecoration == null) {
            // Leaves room below the last row equal to one action button plus the extra large
            // indent.
            int size = getResources().getDimensionPixelSize(R.dimen.button_action_size) + getResources().getDimensionPixelSize(R.dimen.indent_xlarge);
            itemDecoration = new BaseRecyclerAdapter.BottomSpacingDecoration(size);
            recyclerView.addItemDecoration(itemDecoration);
        }

        // Reset after its count has been read for this scroll.
        DailyVisitTracker.getInstance().reset();
        hideProgress();
    }

    private void openEditor() {
        // Does nothing unless the host is a FragmentNavActivity; the editor opens with no
        // arguments, so its onCreate builds a new entry.
        if (getActivity() instanceof FragmentNavActivity) {
            ((FragmentNavActivity)getActivity()).addFragment(new EditDailyVerseFragment(), null);
        }
    }

    private List<Annotation> fetchVerses() {
        return dailyVerseStore.getAllVerses();
    }

    private void copyVerse(Annotation verse) {
        if (getActivity() == null) {
            return;
        }
        // The clip holds the reference and the plain verse text, without the app name that
        // shareVerse puts in front.
        String label = verse.getReference() + "\n" + Html.fromHtml(verse.getText()).toString();
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", label);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showToast(getActivity(), R.string.copied);
    }

    private void editVerse(Annotation verse) {
        EditDailyVerseFragment fragment = new EditDailyVerseFragment();
        Bundle params = new Bundle();
        // The key must match the one EditDailyVerseFragment.onCreate reads; when it is found
        // there, the editor updates this entry instead of adding one.
        params.putSerializable("DailyVerse", verse);
        if (getActivity() instanceof FragmentNavActivity) {
            ((FragmentNavActivity)getActivity()).addFragment(fragment, params);
        }
    }

    /**
     * Cancelling the delete dialog leaves the store and the list unchanged.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(long id, int position) {
        // Guards against a position that no longer fits the list, for example when a reload left
        // fewer entries while the dialog was open.
        if (position < 0 || position >= verses.size()) {
            return;
        }

        // The store row, the scheduled notification and the list entry are removed in that order.
        // notifyItemRemoved gets the same position, so the adapter stays aligned with the list.
        dailyVerseStore.deleteVerse(id);
        NotificationHelper.getInstance().cancelNotification(id, getActivity());
        verses.remove(position);
        verseAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onVerseClick(Annotation verse, MenuAction action, int position) {
        switch (action) {
            case SHARE:
                shareVerse(verse);
                break;
            case COPY:
                copyVerse(verse);
                break;
            case EDIT:
                editVerse(verse);
                break;
            case UPDATE:
                // Passes the entry's own ids and label back, so updateVerse re-saves it and swaps
                // in the store's copy while keeping its pinned, synced and timestamp values.
                updateVerse(verse.getId(), verse.getVerseIds(), verse.getLabel(), position);
                break;
            case DELETE:
                confirmDeleteVerse(verse, position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Remembered so the next load of this list scrolls back to the tapped row; setupVerseList
        // reads this count and then resets it.
        DailyVisitTracker.getInstance().setCount(position);
        DailyVisitTracker.getInstance().setFlagged(true);

        Annotation daily = verses.get(position);
        long chapterId = daily.getChapterId();
        BibleDate date = bibleDatabase.getBibleDate(chapterId);
        // No navigation happens when the chapter id has no date, even though the tracker has
        // already been updated above.
        if (date == null) {
            return;
        }
        // The rank lookup takes the chapter plus one, while openVerse below gets the chapter as it
        // is and the verse minus one. For chapter 3, verse 5 that is getPosition(book, 4, 5) and
        // openVerse(book, 3, 4, rank, this).
        int rank = bibleDatabase.getPosition(date.getBook(), date.getChapter() + 1, date.getVerse());
        // Leaves this screen before PlanSyncer is asked to open the verse.
        getActivity().onBackPressed();

        PlanSyncer.getInstance().openVerse(date.getBook(), date.getChapter(), date.getVerse() - 1, rank, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_daily_verse;
    }

    @Override
    protected void setUpContent() {
        dailyVerseStore = new DailyVerseStore();
        bibleDatabase = BibleDatabase.getInstance();
        // Cancels the VERSE notifications each time the content is set up.
        NotificationChannels.cancelAll(getActivity(), NotificationType.VERSE);
    }

    @Override
    public void onFirstShow() {
        loadVerses();
    }

    @Override
    protected void initViews(View root) {
        setTitle(R.string.daily_verses);

        View addVerse = root.findViewById(R.id.addDailyVerseImageView);
        addVerse.setOnClickListener(this);

        recyclerView = (RecyclerView) root.findViewById(R.id.dailyVerseRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        View rootView = root.findViewById(R.id.rootRelativeLayout);
        // The background colour follows the night mode setting at the time the views are built.
        rootView.setBackgroundResource(AppSettings.getInstance().isNightMode() ? R.color.daily_verse_background_n : R.color.daily_verse_background);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.addDailyVerseImageView) {
            openEditor();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration here is paired with removal in onStop(), before super.onStop().
        NoteSyncManager.getInstance().addListener(DailyVerseFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes saved in EditDailyVerseFragment show up on return.
        loadVerses();
    }

    @Override
    public void onStop() {
        NoteSyncManager.getInstance().removeListener(DailyVerseFragment.this);
        super.onStop();
    }
}
