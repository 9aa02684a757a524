/*
 * Keeps CheckBoxes and CheckedSource objects paired by book id, and runs a background Timer that
 * copies each box's state into its source. register adds or replaces a pair and restarts the timer
 * if clear had stopped it. unregister drops a pair, and clear empties both maps and stops the
 * timer. The maps are shared between callers and the timer thread, so every method that reads or
 * changes them is synchronized on the singleton.
 */
package king.james.bible.android.service;

import android.util.Log;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
  * This class acts as a mediator between CheckBox elements and the sources
  * bound to them. A Timer polls every 200 ms and passes the checked state of
  * each CheckBox to its source when the two differ.
  */
public class CheckBoxSyncer {

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static CheckBoxSyncer instance;

    /**
     * A source whose isChecked returns null is skipped on that sync pass and keeps its value until
     * it reports a non-null state.
     */
    public interface CheckedSource {
        void setChecked(boolean checked);
        Boolean isChecked();
    }

    /**
     * Both maps use the same book-id keys, and a box is synced only when both hold a non-null
     * value for its key.
     */
    private Map<Long, CheckBox> checkBoxes = new HashMap<>();
    private Map<Long, CheckedSource> bindings = new HashMap<>();
    private Timer timer;

    /**
     * Polling starts as soon as the singleton is built, before anything is registered.
     */
    private CheckBoxSyncer() {
        startTimer();
    }

    public static CheckBoxSyncer getInstance() {
        if(instance == null) {
            synchronized (CheckBoxSyncer.class) {
                if(instance == null) {
                    instance = new CheckBoxSyncer();
                }
            }
        }

        return instance;
    }

    private void cancelTimer() {
        if(timer != null) {
            timer.cancel();
        }

        timer = null;
    }

    private void startTimer() {
        timer = new Timer();
        // The first run is immediate, then one runs every 200 ms on the Timer's own thread.
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    syncCheckBoxes();
                } catch (Exception e) {
                    // An exception thrown out of a TimerTask would cancel the Timer, so each
                    // failure is logged and swallowed and later ticks still run.
                    Log.e(e.getMessage(), e.getMessage(), e);
                }
            }
        }, 0, 200);
    }

    // only send changes
    private synchronized void syncCheckBoxes() {
        // With no bindings there is nothing to compare, so a tick costs only this check.
        if(bindings.isEmpty()) {
            return;
        }

        for(Map.Entry<Long, CheckBox> entry : checkBoxes.entrySet()) {
            CheckedSource source = bindings.get(entry.getKey());

            if(entry.getValue() == null || source == null) {
                continue;
            }

            Boolean lastChecked = source.isChecked();

            if(lastChecked == null) {
                continue;
            }

            // lastChecked is unboxed here, which is why the null case is filtered out first.
            if(entry.getValue().isChecked() != lastChecked) {
                source.setChecked(entry.getValue().isChecked());
            }
        }
    }

    /**
     * The binding is removed only when a CheckBox is registered under the same id.
     */
    public synchronized void unregister(long bookId) {
        if(checkBoxes.containsKey(bookId)) {
            checkBoxes.remove(bookId);
            bindings.remove(bookId);
        }
    }

    /**
     * Registering an id again replaces both the old box and the old source.
     */
    public synchronized void register(long bookId, final CheckBox checkBox, final CheckedSource source) {
        if(timer == null) {
            startTimer();
        }

        checkBoxes.put(bookId, checkBox);
        bindings.put(bookId, source);
    }

    public synchronized void clear() {
        bindings.clear();
        bindings = new HashMap<>();

        checkBoxes.clear();
        checkBoxes = new HashMap<>();

        // Polling then stays off until the next register call starts a new Timer.
        cancelTimer();
    }
}
