/*
 * Relays the delete dialog's confirm and cancel answers to every registered listener, through one
 * shared instance that is itself the dialog's listener. Screens register and unregister
 * themselves, and addListener and removeListener are the same calls under other names.
 */
package king.james.bible.android.service.events;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.dialog.ConfirmDeleteDialog;

/**
 * Hands the answer of the delete confirmation to the screens registered with it.
 */
public class NoteSyncManager implements ConfirmDeleteDialog.ConfirmListener {

    private static NoteSyncManager instance;

    private final List<ConfirmDeleteDialog.ConfirmListener> listeners = new ArrayList<>();

    public static synchronized NoteSyncManager getInstance() {
        if (instance == null) {
            instance = new NoteSyncManager();
        }
        return instance;
    }

    public synchronized void register(ConfirmDeleteDialog.ConfirmListener listener) {
        // Registering the same listener twice keeps a single entry, so it is called once per
        // answer.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(ConfirmDeleteDialog.ConfirmListener listener) {
        listeners.remove(listener);
    }

    public void addListener(ConfirmDeleteDialog.ConfirmListener listener) {
        register(listener);
    }

    public void removeListener(ConfirmDeleteDialog.ConfirmListener listener) {
        unregister(listener);
    }

    /**
     * Each dispatch loops over a copy taken under the lock. A listener may therefore unregister
     * itself or others during a callback without disturbing the loop, and callbacks run without
     * the lock held.
     */
    private synchronized List<ConfirmDeleteDialog.ConfirmListener> targets() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onConfirm(long modelId, int position) {
        for (ConfirmDeleteDialog.ConfirmListener l : targets()) l.onConfirm(modelId, position);
    }

    @Override
    public void onCancel() {
        for (ConfirmDeleteDialog.ConfirmListener l : targets()) l.onCancel();
    }
}
