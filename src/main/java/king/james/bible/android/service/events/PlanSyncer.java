/*
 * Holds at most one selection listener, the one registered last, and forwards verse navigation to
 * it. Without a listener, navigation requests are dropped.
 */
package king.james.bible.android.service.events;

import king.james.bible.android.fragments.ItemSelectionListener;

/**
 * Hands a verse chosen on a plan or daily verse screen to the activity that shows the Bible page.
 */
public class PlanSyncer {

    private static PlanSyncer instance;

    private ItemSelectionListener listener;

    public static synchronized PlanSyncer getInstance() {
        if (instance == null) {
            instance = new PlanSyncer();
        }
        return instance;
    }

    public synchronized void register(ItemSelectionListener listener) {
        // A new registration replaces the previous listener rather than adding to it.
        this.listener = listener;
    }

    public synchronized void unregister(ItemSelectionListener listener) {
        // Only the current listener can clear itself. A screen that unregisters after another has
        // registered therefore does not remove the newer one.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Shows the book's chapter (0-based) at the given place of its verse list. */
    public void navigateTo(int book, int chapter, int verse, int position, Object source) {
        ItemSelectionListener target;
        // The listener is read under the lock but called outside it, so notifySelected runs
        // without holding the lock and other threads can register meanwhile.
        synchronized (this) {
            target = listener;
        }
        if (target != null) {
            target.notifySelected(book, chapter, verse, position, source);
        }
    }

    public void openVerse(int book, int chapter, int verse, int position, Object source) {
        // Another name for navigateTo, with the same arguments.
        navigateTo(book, chapter, verse, position, source);
    }
}
