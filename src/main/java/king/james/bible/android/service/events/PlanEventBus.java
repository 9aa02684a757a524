/*
 * Fans out the daily-reading adapter's callbacks to every registered plan screen through one
 * shared instance that is itself the adapter's listener. The callbacks are reading clicks, updates
 * and toggles, day changes, plan clicks and content changes. A row reports once, and each
 * registered screen hears it in registration order.
 */
package king.james.bible.android.service.events;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.adapter.recycler.DailyReadingAdapter;
import king.james.bible.android.model.Book;
import king.james.bible.android.model.Chapter;
import king.james.bible.android.model.Pagination;
import king.james.bible.android.model.Verse;

/**
 * Hands what the plan rows and their day views report to the plan screens registered with it.
 */
public class PlanEventBus implements DailyReadingAdapter.OnReadingActionListener {

    private static PlanEventBus instance;

    private final List<DailyReadingAdapter.OnReadingActionListener> listeners = new ArrayList<>();

    public static synchronized PlanEventBus getInstance() {
        if (instance == null) {
            instance = new PlanEventBus();
        }
        return instance;
    }

    /**
     * Accepts any object but keeps only those implementing OnReadingActionListener. Anything else,
     * and a listener already present, is ignored, so a caller can pass a fragment without checking
     * its type first.
     */
    public synchronized void register(Object listener) {
        if (listener instanceof DailyReadingAdapter.OnReadingActionListener && !listeners.contains(listener)) {
            listeners.add((DailyReadingAdapter.OnReadingActionListener) listener);
        }
    }

    public synchronized void unregister(Object listener) {
        // Removing an object that was never added, or one that is no listener, changes nothing.
        listeners.remove(listener);
    }

    private synchronized List<DailyReadingAdapter.OnReadingActionListener> targets() {
        // Every dispatch method iterates this snapshot taken under the lock. Listeners added or
        // removed during a callback take effect from the next event, and no listener runs while
        // the lock is held.
        return new ArrayList<>(listeners);
    }

    /** A reading was tapped. */
    public void post(Verse verse) {
        // Goes through the same fan-out as onPlanClick, so every registered screen gets the verse.
        onPlanClick(verse);
    }

    @Override
    public void onReadingClick(Book book) {
        for (DailyReadingAdapter.OnReadingActionListener l : targets()) l.onReadingClick(book);
    }

    @Override
    public void onReadingUpdated(Book book, int position, Pagination pagination) {
        for (DailyReadingAdapter.OnReadingActionListener l : targets()) l.onReadingUpdated(book, position, pagination);
    }

    @Override
    public void onPlanClick(Verse verse) {
        for (DailyReadingAdapter.OnReadingActionListener l : targets()) l.onPlanClick(verse);
    }

    @Override
    public void onDayChanged(Chapter day, int highlight, boolean checked, boolean expanded) {
        for (DailyReadingAdapter.OnReadingActionListener l : targets()) l.onDayChanged(day, highlight, checked, expanded);
    }

    @Override
    public void onReadingToggled(Book book) {
        for (DailyReadingAdapter.OnReadingActionListener l : targets()) l.onReadingToggled(book);
    }

    @Override
    public void onContentChanged() {
        for (DailyReadingAdapter.OnReadingActionListener l : targets()) l.onContentChanged();
    }
}
