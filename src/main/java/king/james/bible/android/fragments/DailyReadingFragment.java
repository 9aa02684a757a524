/*
 * Shows the reading plans in a RecyclerView and reacts to callbacks from the adapter and the
 * dialogs. Each change, whether a load, delete, plan update or day or verse marked, does its
 * ReadingPlanManager work on a new thread and then posts back to edit items and notify the
 * adapter. items is the shared list: loadPlans replaces it and setUpAdapter binds a fresh adapter
 * to it, while onReadingUpdated and updatePlanSections edit it in place. Plan state also goes to
 * singletons such as PlanPreferences, initialised in getLayoutResId and cleared in onDestroy.
 */
package king.james.bible.android.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Collections;
import java.util.List;

import king.james.bible.android.adapter.recycler.DailyReadingAdapter;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.database.repository.ChapterRepository;
import king.james.bible.android.dialog.ConfirmDeleteDialog;
import king.james.bible.android.dialog.DialogManager;
import king.james.bible.android.dialog.ReminderDialog;
import king.james.bible.android.model.Book;
import king.james.bible.android.model.Chapter;
import king.james.bible.android.model.Pagination;
import king.james.bible.android.model.Verse;
import king.james.bible.android.model.comparator.PlanComparator;
import king.james.bible.android.service.CheckBoxSyncer;
import king.james.bible.android.service.ReadingPlanManager;
import king.james.bible.android.service.events.NoteSyncManager;
import king.james.bible.android.service.events.PlanEventBus;
import king.james.bible.android.service.events.PlanStore;
import king.james.bible.android.service.events.PlanSyncer;
import king.james.bible.android.service.events.ReminderScheduler;
import king.james.bible.android.service.notifications.NotificationChannels;
import king.james.bible.android.service.notifications.NotificationHelper;
import king.james.bible.android.service.notifications.NotificationType;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.PlanPreferences;
import king.james.bible.android.view.DividerItemDecoration;
import wiktoria.goroch.die_bibel.app.R;

/**
 * Plans are loaded and changed on background threads, and the list is touched only on the UI
 * thread. getActivity() is checked for null before each step, as it can become null while a thread runs.
 */
public class DailyReadingFragment extends ToolbarFragment implements DailyReadingAdapter.OnReadingActionListener,
        ConfirmDeleteDialog.ConfirmListener,
                                                                     ReminderDialog.ReminderListener {

    private RecyclerView recyclerView;
    /**
     * Created anew by setUpAdapter after each load, so it is null until the first load finishes.
     */
    private DailyReadingAdapter adapter;

    private AppSettings preferences;

    private ReadingPlanManager planService;
    /**
     * Reassigned by the loadPlans thread and edited in place by onReadingUpdated and
     * updatePlanSections; the helpers below search it linearly by plan id.
     */
    private List<Book> items;

    /**
     * Returns the index of the first plan with the given id, or -1 when none matches; onConfirm
     * checks for -1 before using the result.
     */
    private int indexOfId(Long id) {
        for (int i = 0; i < items.size(); ++i)
            if (id == items.get(i).getId())
                return i;
        return -1;
    }

    /**
     * Returns the matching plan or null, which onReminderSet and onConfirm treat as nothing to do.
     */
    private Book findById(long id) {
        for (Book item: items)
            if (id == item.getId())
                return item;
        return null;
    }

    @Override
    public void onReminderCleared() {
    }

    /**
     * Copies the reminder state onto the plan through setFavorite and setLastUpdated, persists it
     * with updateEntry, has NotificationHelper update the reminder from the changed plan, then
     * redraws.
     */
    @Override
    public void onReminderSet(long id, boolean isOn, long date) {
        Book plan = findById(id);
        if (plan == null) return;
        plan.setFavorite(isOn);
        plan.setLastUpdated(date);
        planService.updateEntry(plan, isOn, date);
        NotificationHelper.getInstance().updateReminder(plan, getActivity());
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the current items without reloading them from planService.
     */
    @Override
    public void onContentChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from the verse loader. On the UI thread, it replaces the matching plan's chapters in
     * place, then stores the plan and refreshes.
     */
    private void updatePlanSections(final Book book, final List<Chapter> verses) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                // Only the first plan whose id matches book is changed, and that plan is then
                // written to PlanStore.
                Book updated = null;
                for (Book b: items)
                    if (book.getId() == b.getId()) {
                        // Clearing and refilling the plan's existing chapter list keeps the same
                        // list object inside the plan the adapter shows, while giving it the new
                        // contents.
                        b.getChapters().clear();
                        b.getChapters().addAll(verses);
                        updated = b;
                        break;
                    }
                PlanStore.getInstance().update(updated);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void reloadPlans() {
        loadPlans(null);
    }

    @Override
    public void onReadingUpdated(final Book book, int position, final Pagination pagination) {
        // Progress is hidden only when the UI refresh runs; if getActivity() is null by then, the UI step is
        // skipped, including hideProgress.
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback given to addEntry forwards loaded chapters to updatePlanSections,
                // which posts its own UI-thread step.
                PlanPreferences.getInstance().updatePlan(book.getId());
                final Book plan = planService.addEntry(book, pagination, new ChapterRepository.VersesCallback() {
                    @Override
                    public void onVersesLoaded(List<Chapter> verses) {
                        updatePlanSections(book, verses);
                    }
                });
                if(getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        // The list the adapter shows is changed only here, on the UI thread.
                        for(Book p: items)
                            if (p.getId() == plan.getId()) {
                                // Removing and re-adding moves the new plan object to the end, and
                                // the sort then decides its place. The break is needed because
                                // continuing a for-each after changing its list can throw
                                // ConcurrentModificationException. If no plan has the id, the
                                // returned plan is not added.
                                items.remove(p);
                                items.add(plan);
                                break;
                            }
                        Collections.sort(items, new PlanComparator());
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(0);
                        hideProgress();
                    }
                });
            }
        }).start();
    }

    /**
     * Deletes removeItem first when it is not null, so the fetched list no longer contains it,
     * then swaps in the fresh list and rebuilds the adapter on the UI thread; onConfirm passes the
     * plan to delete and reloadPlans passes null.
     */
    private void loadPlans(final Book removeItem) {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (removeItem != null)
                    planService.deleteEntry(removeItem);
                items = planService.getEntries();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        setUpAdapter();
                    }
                });
            }
        }).start();
    }

    /**
     * Clears the plan's checkbox sync, its reminder and its saved preferences before deletion. The
     * position argument is not read, because the plan is found by id.
     */
    @Override
    public void onConfirm(long id, int position) {
        final Book book = findById(id);
        if (book == null) return;
        showProgress();
        CheckBoxSyncer.getInstance().unregister(book.getId());
        NotificationHelper.getInstance().cancelReminder(book.getId(), getActivity());
        // The index is taken before loadPlans deletes the plan and refetches the list, so it still
        // refers to this plan's row; position 0 is saved only when the plan is in the list.
        final int planIndex = indexOfId(book.getId());
        if (planIndex >= 0)
            PlanPreferences.getInstance().savePosition(planIndex, 0);
        PlanPreferences.getInstance().removePlan(book.getId());
        loadPlans(book);
    }

    @Override
    public void onCancel() {}

    /**
     * Only started plans, whose days are loaded, are searched. The labelled break leaves both loops at the first match;
     * nothing changes if no chapter has the group's id.
     */
    private void setSectionChecked(final Chapter group, boolean isChecked) {
        Chapter found = null;
        Book foundParent = null;
        loop:
        for (Book book : items) {
            if (!book.isActive()) continue;
            for (Chapter verse: book.getChapters())
                if (group.getId() == verse.getId()) {
                    found = verse;
                    foundParent = book;
                    break loop;
                }
        }
        if (foundParent == null) return;
        setSectionReadingsChecked(found, isChecked);
    }

    /**
     * Sets the chapter's expanded flag and every verse's selected flag to isChecked, so marking a
     * day ticks all its readings and unmarking clears them.
     */
    private void setSectionReadingsChecked(final Chapter found, boolean isChecked) {
        found.setExpanded(isChecked);
        for (Verse verse : found.getVerses())
            verse.setSelected(isChecked);
    }

    /**
     * setGroupDone runs off the UI thread, and only afterwards is the matching chapter in items
     * changed to mirror the checked state.
     */
    @Override
    public void onDayChanged(final Chapter day, int highlight, final boolean checked, boolean expanded) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                planService.setGroupDone(day, checked, highlight);
                if(getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        setSectionChecked(day, checked);
                        hideProgress();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onReadingToggled(Book item) {
        // The checkbox sync is reset before the verse dialog opens for this plan.
        CheckBoxSyncer.getInstance().clear();
        DialogManager.showVerse(getActivity().getFragmentManager(), item);
    }


    /**
     * Opens a delete confirmation for the plan's id with -1 as the position; a null activity or
     * plan does nothing.
     */
    @Override
    public void onReadingClick(Book item) {
        if(getActivity() == null) return;
        if (item == null) return;
        DialogManager.showConfirmDelete(getActivity().getFragmentManager(), item.getId(), R.string.daily_reading_stop_text, -1);
    }



    @Override
    protected int getLayoutResId() {
        // Initialised here because onCreateView() calls getLayoutResId before initViews and setUpContent run.
        PlanPreferences.getInstance().init(getActivity());
        return R.layout.fragment_daily_reading;
    }

    /**
     * Runs from ToolbarFragment.onCreateView before setUpContent, so recyclerView exists before
     * the first load starts.
     */
    @Override
    protected void initViews(View view) {
        preferences = AppSettings.getInstance();

        setTitle(R.string.daily_reading_title);

        recyclerView = (RecyclerView) view.findViewById(R.id.dailyReadingRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private void setUpAdapter() {
        // Night mode picks the darker divider drawable; the progress bar is hidden once the new
        // adapter is attached.
        adapter = new DailyReadingAdapter(items);
        final int id = preferences.isNightMode() ? R.drawable.daily_reading_divider_n : R.drawable.daily_reading_divider;
        // A reload keeps the divider that the first load added.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), id));
        recyclerView.setAdapter(adapter);
        // Scroll to the requested plan (or the last reading) once the list has been laid out
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts from the manager's saved reading index. A paramId argument above 0
                // replaces it with that plan's index, so paramId 42 stored at index 3 scrolls to
                // row 3. reset is called only after getReadingIndex has been read.
                int position = planService.getReadingIndex();
                if (getArguments() != null) {
                    long paramId = getArguments().getLong("paramId", 0);
                    if (paramId > 0) position = indexOfId(paramId);
                }
                recyclerView.scrollToPosition(position);
                planService.reset();
            }
        }, 500);
        hideProgress();
    }

    /**
     * Runs after the base theme so its colours replace the base ones: night mode uses the _n
     * background and toolbar colours, and day mode uses a white toolbar.
     */
    @Override
    protected void applyTheme(final View view) {
        super.applyTheme(view);
        int bgLayout = R.color.daily_reading_bg;
        int topBar;
        if (preferences.isNightMode()) {
            bgLayout = R.color.daily_reading_bg_n;
            topBar = R.color.daily_reading_toolbar_n;
        } else topBar = R.color.white;
        view.findViewById(R.id.root_layout).setBackgroundResource(bgLayout);
        view.findViewById(R.id.actionbar).setBackgroundResource(topBar);
    }

    @Override
    protected void setUpContent() {
        // planService is assigned before reloadPlans starts the thread that calls it; the PLAN
        // notification channel is created on each view creation.
        planService = ReadingPlanManager.getInstance();
        reloadPlans();

        NotificationChannels.createChannel(getActivity(), NotificationType.PLAN);
    }


    /**
     * Marks the verse done off the UI thread, then hands it to completeReading to navigate to it.
     */
    @Override
    public void onPlanClick(final Verse verse) {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                planService.markVerseDone(verse);
                // Checked again because markVerseDone may take long enough for getActivity() to become null.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        completeReading(verse);
                    }
                });
            }
        }).start();
    }

    /**
     * Saves the verse as the plan's zero-based position, so verse number 5 is stored as 4, records
     * the plan as the reading index and marks the manager dirty. It then looks up the book and
     * index positions in the database, pops this screen with onBackPressed, and asks PlanSyncer to
     * open the verse, again with a zero-based position.
     */
    private void completeReading(Verse verse) {
        PlanPreferences.getInstance().savePosition(indexOfId(verse.getChapterId()), verse.getNumber() - 1);
        planService.setReadingIndex(indexOfPlan(verse));
        planService.setDirty(true);
        int bookPosition = BibleDatabase.getInstance().getBookPosition(verse.getHighlight());
        int indexPosition = BibleDatabase.getInstance().getPosition(bookPosition, verse.getPosition(), -1);
        getActivity().onBackPressed();
        PlanSyncer.getInstance().navigateTo(bookPosition, verse.getPosition() - 1, -1, indexPosition, this);
    }

    /**
     * Like indexOfId, but falls back to 0 instead of -1 when no plan matches the verse's chapter
     * id.
     */
    private int indexOfPlan(Verse verse) {
        for (int i = 0; i < items.size(); ++i)
            if (items.get(i).getId() == verse.getChapterId())
                return i;
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same three registrations are undone in onStop() before super, so they stay paired.
        PlanEventBus.getInstance().register(this);
        NoteSyncManager.getInstance().register(this);
        ReminderScheduler.getInstance().register(this);
    }

    @Override
    public void onStop() {
        PlanEventBus.getInstance().unregister(this);
        NoteSyncManager.getInstance().unregister(this);
        ReminderScheduler.getInstance().unregister(this);
        super.onStop();
    }

    /**
     * Clears the CheckBoxSyncer and PlanPreferences singletons; PlanPreferences was initialised in
     * getLayoutResId.
     */
    @Override
    public void onDestroy() {
        CheckBoxSyncer.getInstance().clear();
        PlanPreferences.getInstance().clear();
        super.onDestroy();
    }

}
