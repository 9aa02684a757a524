/*
 * Relays the reminder dialog's set and cleared answers to every registered screen or row, through
 * one shared instance that is itself the dialog's listener.
 */
package king.james.bible.android.service.events;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.dialog.ReminderDialog;

/**
 * Hands the answer of the reminder dialog to the screens and rows registered with it.
 */
public class ReminderScheduler implements ReminderDialog.ReminderListener {

    private static ReminderScheduler instance;

    private final List<ReminderDialog.ReminderListener> listeners = new ArrayList<>();

    public static synchronized ReminderScheduler getInstance() {
        if (instance == null) {
            instance = new ReminderScheduler();
        }
        return instance;
    }

    public synchronized void register(ReminderDialog.ReminderListener listener) {
        // A listener registered twice is kept once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(ReminderDialog.ReminderListener listener) {
        listeners.remove(listener);
    }

    public void addListener(ReminderDialog.ReminderListener listener) {
        register(listener);
    }

    private synchronized List<ReminderDialog.ReminderListener> targets() {
        // Each dispatch iterates a copy made under the lock, so callbacks may change the
        // registrations without breaking the loop.
        return new ArrayList<>(listeners);
    }

    @Override
    public void onReminderSet(long planId, boolean notify, long notifyTime) {
        // planId, notify and notifyTime pass through unchanged, and each listener decides what
        // they mean for it.
        for (ReminderDialog.ReminderListener l : targets()) l.onReminderSet(planId, notify, notifyTime);
    }

    @Override
    public void onReminderCleared() {
        for (ReminderDialog.ReminderListener l : targets()) l.onReminderCleared();
    }
}
