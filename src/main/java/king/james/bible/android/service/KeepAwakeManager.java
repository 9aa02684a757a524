/*
 * Holds a full wake lock that turns the screen on and keeps it lit, then drops the lock after four
 * minutes. Acquiring creates the lock once and restarts the timer each time. The timer's immediate
 * first tick is skipped, and its second tick, 240000 ms later, releases the lock and cancels the
 * timer. setContext must be called before acquiring, because the PowerManager comes from the
 * context.
 */
package king.james.bible.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import king.james.bible.android.settings.AppSettings;

public class KeepAwakeManager {
    private static final String wakeLockTag = "king.james.bible.android.service.e";

    /**
     * The holder class builds the instance when getInstance first loads it, which makes creation
     * lazy and thread-safe without locking.
     */
    private static class KeepAwakeHolder {
        private static final KeepAwakeManager instance = new KeepAwakeManager();
    }

    private Context context;
    private Timer timer;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Lets the timer ignore its immediate first run, so the release happens one full period after
     * acquiring.
     */
    private boolean firstTick = true;

    private KeepAwakeManager() {
    }

    public static KeepAwakeManager getInstance() {
        return KeepAwakeHolder.instance;
    }

    private synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            powerManager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
            // FULL_WAKE_LOCK keeps the screen bright, ACQUIRE_CAUSES_WAKEUP turns it on at once,
            // and ON_AFTER_RELEASE keeps it on a little longer after release.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, wakeLockTag);
            wakeLock.acquire();
        }

        // This runs even when the lock is already held, so each call restarts the four-minute
        // countdown.
        startTimer();
    }

    private synchronized void releaseWakeLock() {

        // The timer is cancelled first so no pending tick can run a second release.
        cancelTimer();
        if (context == null || wakeLock == null) {
            powerManager = null;
            return;
        }

        try {
            // A failed release is logged, and the fields below are still cleared.
            wakeLock.release();
        } catch (Exception e) {
            Log.e(e.getMessage(), e.getMessage(), e);
        }

        powerManager = null;
        wakeLock = null;
    }

    private synchronized void startTimer() {
        cancelTimer();
        firstTick = true;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (firstTick) {
                    firstTick = false;
                    return;
                }

                releaseWakeLock();
            }
        }, 0, 240000); // 4 min
    }

    private synchronized void cancelTimer() {
        if (timer != null) timer.cancel();
        timer = null;
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    public synchronized void setKeepAwake(boolean enabled) {
        if (enabled) acquireWakeLock();
        else releaseWakeLock();
    }

    public synchronized void acquireIfEnabled() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The settings check then runs later on that thread.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (AppSettings.getInstance().isKeepScreenOn()) {
                    acquireWakeLock();
                }
            }
        });
    }
}
