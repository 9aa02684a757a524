/*
 * Lets the user pick verses and a title for one daily verse entry, saves it through
 * DailyVerseStore, then schedules its notification. onCreate fixes the entry being edited: either
 * the Annotation passed under the DailyVerse key, or a fresh one with id 0 and no verse ids.
 * setUpContent loads every selectable verse, interleaves the featured ones and marks those already
 * in the entry. It then hands the items to EditVersesAdapter. The save button reads the adapter's
 * result and updates or adds the entry depending on that id.
 */
package king.james.bible.android.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import king.james.bible.android.adapter.recycler.BaseRecyclerAdapter;
import king.james.bible.android.adapter.recycler.EditVersesAdapter;
import king.james.bible.android.database.repository.DailyVerseStore;
import king.james.bible.android.database.store.SelectableVerseStore;
import king.james.bible.android.model.Annotation;
import king.james.bible.android.model.SelectableItem;
import king.james.bible.android.model.VerseSelection;
import king.james.bible.android.model.comparator.SelectableItemComparator;
import king.james.bible.android.service.notifications.NotificationHelper;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.ToastUtils;
import king.james.bible.android.view.EditDailyVerseGridLayoutManager;
import wiktoria.goroch.die_bibel.app.R;

public class EditDailyVerseFragment extends ToolbarFragment {

    public static final String TAG = "e";
    /**
     * Number of items whose position is 2; set by sortVerses and then passed to the grid layout
     * manager, so it is only valid once sortVerses has run.
     */
    private int featuredCount;
    private EditVersesAdapter selectionAdapter;
    private RecyclerView verseList;
    private FloatingActionButton saveButton;
    private DailyVerseStore dailyVerseStore;
    private Annotation verse;

    /**
     * Sets each item's selected flag from the entry's verse ids and returns whether every item was
     * selected. With null or empty ids no flag is touched and the result is true.
     */
    private boolean markSelected(List<SelectableItem> items) {
        boolean isAll = true;
        Iterator<SelectableItem> it = items.iterator();
        if (verse.getVerseIds() != null && !verse.getVerseIds().isEmpty()) {
            while (it.hasNext()) {
                SelectableItem item = it.next();
                if (verse.getVerseIds().contains(item.getId())) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                    isAll = false;
                }
            }
        }
        return isAll;
    }

    /**
     * @return sorted list
     */
    private List<SelectableItem> sortVerses() {
        List<SelectableItem> items = SelectableVerseStore.getInstance().getAll();
        Collections.sort(items, new SelectableItemComparator());

        featuredCount = 0;
        List<SelectableItem> other = new ArrayList<>();
        List<SelectableItem> featured = new ArrayList<>();

        for (SelectableItem item : items) {
            if (item.getPosition() == 2) {
                featuredCount++;
                featured.add(item);
            } else {
                other.add(item);
            }
        }

        // arrange verses
        if (featuredCount >= 1) {
            // Interleaving needs at least one other item per featured item; with fewer, the sorted
            // list is returned unchanged.
            if (other.size() < featured.size()) {
                return items;
            }

            // Example: with featured F0, F1 and others O0 to O3, the result is O0, F0, O1, F1, O2,
            // O3.
            List<SelectableItem> result = new ArrayList<>();
            for (int i = 0; i < featuredCount; i++) {
                result.add(other.get(i));
                result.add(featured.get(i));
            }
            result.addAll(other.subList(featuredCount, other.size()));
            return result;
        }
        return items;
    }

    private void saveVerse() {
        VerseSelection result = selectionAdapter.buildResult();
        if (result == null) {
            return;
        }
        String title = result.getTitle();
        // Checks run in order, first an empty title and then an empty selection; each failure
        // shows its own toast and keeps the screen open.
        if (title.isEmpty()) {
            ToastUtils.showToast(getActivity(), R.string.daily_verse_input_error);
        } else if (!result.getVerseIds().isEmpty()) {
            Annotation saved;
            // A positive id updates the existing entry and keeps its pinned state. Id 0 from onCreate()
            // adds a new entry and then reads it back.
            if (verse.getId() > 0) {
                saved = dailyVerseStore.updateVerse(verse.getId(), result.getVerseIds(), title, verse.isPinned(), result.isChecked(), result.getId());
            } else {
                long id = dailyVerseStore.addVerse(result.getVerseIds(), title, result.isChecked(), result.getId());
                saved = dailyVerseStore.getVerse(id);
            }
            if (saved != null) {
                // A notification is scheduled only when the store returns the saved entry; the
                // screen closes either way.
                NotificationHelper.getInstance().scheduleNotification(saved, getActivity());
            }
            goBack();
        } else {
            ToastUtils.showToast(getActivity(), R.string.daily_verse_empty_select);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_edit_daily_verse;
    }

    @Override
    protected void setUpContent() {
        dailyVerseStore = new DailyVerseStore();
        List<SelectableItem> items = sortVerses();
        boolean isAll = markSelected(items);

        // verseList and saveButton come from initViews, which must have run first. featuredCount
        // is ready here because sortVerses was just called.
        verseList.setLayoutManager(new EditDailyVerseGridLayoutManager(getActivity(), 2, featuredCount));
        selectionAdapter = new EditVersesAdapter(items, verse, isAll);
        verseList.setAdapter(selectionAdapter);
        int indentSize = getResources().getDimensionPixelSize(R.dimen.button_action_size) + getResources().getDimensionPixelSize(R.dimen.indent_xlarge);
        verseList.addItemDecoration(new BaseRecyclerAdapter.BottomSpacingDecoration(indentSize));

        // The save button's taps reach onClick below, which matches its id and calls saveVerse.
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initViews(View root) {
        setTitle(R.string.daily_verses_edit);
        saveButton = (FloatingActionButton) root.findViewById(R.id.okFloatingActionButton);
        verseList = (RecyclerView) root.findViewById(R.id.editDailyVerseRecyclerView);

        int bg = AppSettings.getInstance().isNightMode() ? R.color.daily_verse_primary_n : R.color.daily_verse_primary;
        root.findViewById(R.id.rootRelativeLayout).setBackgroundResource(bg);
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        if (getArguments() != null) {
            verse = (Annotation) getArguments().getSerializable("DailyVerse");
        }
        // A missing or null argument gives a new, unsaved entry, so later code can rely on verse
        // being non-null and on its verse ids being an empty set.
        if (verse == null) {
            verse = new Annotation();
            verse.setId(0);
            verse.setLabel(getString(R.string.daily_verse));
            verse.setSynced(false);
            verse.setTimestamp(0);
            verse.setVerseIds(new HashSet<Long>());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.okFloatingActionButton) {
            saveVerse();
        }
    }
}
