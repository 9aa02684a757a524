/*
 * Acts as one process-wide front for SoundService, so views can ask for playback whether or not
 * the service has been handed over yet. While no service is set, a play request is held in the
 * chapter, verse, text, selected-verse and listener fields, and the service is started through an
 * Intent. Callbacks and the seek listener are also kept in fields until then. Once setService
 * receives a service, it pushes the held callbacks and listener to it, and the ready listener
 * replays the held request. After that most calls go straight to the service, and while it is
 * absent queries return -1 or false and commands do nothing.
 */
package king.james.bible.android.sound;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import king.james.bible.android.sound.listener.index.IndexListener;
import king.james.bible.android.sound.listener.index.ProgressListener;
import king.james.bible.android.sound.listener.index.SeekListener;
import king.james.bible.android.sound.listener.CompletionListener;
import king.james.bible.android.sound.listener.PlayerListener;

public class SoundController {

    private static SoundController instance;
    private SoundService service;
    /**
     * Callbacks registered before a service exists, keyed by verse; a second registration for the
     * same verse replaces the first. clearState sets this to null and registerCallback rebuilds it
     * when needed.
     */
    private Map<Integer, IndexListener> callbacks = new HashMap<>();
    private SeekListener playbackListener;
    private Context context;
    /**
     * Chapter and verse of a held request; -1 means none is pending.
     */
    private int chapter = -1;
    private int verse = -1;
    private String text;
    private ProgressListener progressListener;
    /**
     * True when the held or last request plays a set of selected verses through playText rather
     * than a single verse.
     */
    private boolean useSet = false;
    private Set<Integer> selectedVerses;
    /**
     * Set by the service's ready callback; until then isPlaying falls back to the held request and
     * isRepeating returns false.
     */
    private boolean ready = false;
    private CompletionListener serviceReadyListener = new CompletionListener() {
        @Override
        public void onDone() {
            ready = true;
            // replay the request that was queued while the service was starting
            if (chapter >= 0 && verse >= 0) {
                // The new completion listener reports the selected verse to the held progress
                // listener once, then drops both, so a later ready event does not report it again.
                service.setCompletionListener(new PlayerListener() {
                    @Override
                    public void onReady() {
                        if (progressListener != null) {
                            progressListener.onIndexSelected(verse);
                            verse = -1;
                            progressListener = null;
                        }
                    }
                });
                // Set requests and non-empty text go to playText, and a plain verse request with
                // null or empty text goes to play. For example, play(3, 5, "abc") held earlier
                // replays as playText(false, 3, 5, "abc", selectedVerses).
                if (useSet || text != null && !text.isEmpty()) {
                    service.playText(useSet, chapter, verse, text, selectedVerses);
                } else {
                    service.play(chapter, verse);
                }
                // Clearing chapter marks the request as consumed; verse stays until onReady uses
                // it, which only happens when a progress listener was held.
                text = null;
                chapter = -1;
            }
        }
    };

    /**
     * Double-checked locking, so concurrent first calls still build a single controller.
     */
    public static SoundController getInstance() {
        if (instance == null) {
            synchronized (SoundController.class) {
                if (instance == null) {
                    instance = new SoundController();
                }
            }
        }
        return instance;
    }

    /**
     * Matches running services by class name and by this app's package name, so a same-named
     * service from another package does not count; returns false without a context.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (context.getPackageName().equals(service.service.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startServiceIfNeeded() {
        if (context == null) {
            return;
        }
        // Starts the service only if it is not already running; the held request is replayed only
        // after setService and the service's ready event.
        if (!isServiceRunning(SoundService.class)) {
            final Intent i = new Intent(context, SoundService.class);
            context.startService(i);
        }
    }

    public void removeCallback(int id) {
        if (service == null) {
            return;
        }
        service.removeCallback(id);
    }

    /**
     * With a service, plays at once through playAt; without one, holds the request and starts the
     * service, so the last call made before the service arrives is the one replayed.
     */
    public void play(int chapter, int verse, String text) {
        useSet = false;
        if (service == null) {
            this.chapter = chapter;
            this.verse = verse;
            this.text = text;
            startServiceIfNeeded();
        } else {
            service.playAt(useSet, chapter, verse, text);
        }
    }

    /**
     * Empty text with useSet true makes the ready listener's replay take the playText path with
     * the selected verses. The listener hears onIndexChanged at once only when the request is
     * held; with a live service it is not kept.
     */
    public void playVerses(int chapter, int verse, Set<Integer> selectedVerses, ProgressListener progressListener) {
        useSet = true;
        text = "";
        if (service == null) {
            this.chapter = chapter;
            this.verse = verse;
            this.selectedVerses = selectedVerses;
            this.progressListener = progressListener;
            if (progressListener != null) {
                progressListener.onIndexChanged(verse);
            }
            startServiceIfNeeded();
        } else {
            this.progressListener = null;
            service.playText(useSet, chapter, verse, text, selectedVerses);
        }
    }

    public void playVerse(int chapter, int verse, ProgressListener progressListener) {
        this.useSet = false;
        if (service == null) {
            this.chapter = chapter;
            this.verse = verse;
            this.progressListener = progressListener;
            if (progressListener != null) {
                progressListener.onIndexChanged(verse);
            }
            startServiceIfNeeded();
        } else {
            this.progressListener = null;
            service.play(chapter, verse);
        }
    }

    /**
     * Before a service exists, callbacks collect in the map that setService hands over; afterwards
     * they go to the service directly.
     */
    public void registerCallback(int verse, IndexListener callback) {
        if (service == null) {
            if (callbacks == null) {
                callbacks = new HashMap<>();
            }
            callbacks.put(verse, callback);
        } else {
            service.addCallback(verse, callback);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Passing null only clears the reference. The ready listener is attached last, after the
     * callbacks and the seek listener are in place.
     */
    public void setService(SoundService service) {
        this.service = service;
        if (service == null) {
            return;
        }
        service.setCallbacks(callbacks);
        service.setProgressListener(playbackListener);
        service.setReadyListener(serviceReadyListener);
    }

    /**
     * The field is only updated while no service is set, so it holds the listener that the next
     * setService will attach.
     */
    public void setPlaybackListener(SeekListener playbackListener) {
        if (service == null) {
            this.playbackListener = playbackListener;
            return;
        }
        service.setProgressListener(playbackListener);
    }

    public boolean isPlaying(int chapter, int verse) {
        if (service == null || !ready) {
            // until the service is ready, a pending single-verse request counts as playing
            if (useSet) {
                return false;
            }
            if (chapter == this.chapter && verse == this.verse && !ready) {
                return true;
            }
            return false;
        }
        return service.isCurrentlyPlaying(chapter, verse);
    }

    public void pause() {
        if (service == null) {
            return;
        }
        service.pause();
    }

    public void clearCallback(int verse) {
        if (service == null) {
            return;
        }
        service.clearCallback(verse);
    }

    /**
     * False until the service is set and ready; unlike isPlaying, a held request never counts as
     * repeating.
     */
    public boolean isRepeating(int chapter, int verse) {
        if (service == null || !ready) {
            return false;
        }
        return service.isRepeatingAt(chapter, verse);
    }

    /**
     * -1 without a service, the same marker used for "no pending request".
     */
    public int getChapter() {
        if (service == null) {
            return -1;
        }
        return service.getChapter();
    }

    public int getVerse() {
        if (service == null) {
            return -1;
        }
        return service.getVerse();
    }

    public void reapplySettings() {
        if (service == null) {
            return;
        }
        service.reapplySettings();
    }

    public boolean isServicePlaying() {
        if (service == null) {
            return false;
        }
        return service.isSpeaking();
    }

    public void updateNotification() {
        if (service == null) {
            return;
        }
        service.updateNotification();
    }

    /**
     * Drops the service reference, the held callbacks and the seek listener; registerCallback
     * rebuilds the map on demand. The ready flag and any held request are left unchanged.
     */
    public void clearState() {
        service = null;
        if (callbacks != null) {
            callbacks.clear();
        }
        callbacks = null;
        playbackListener = null;
        if (service != null) {
            service.setCallbacks(new HashMap<Integer, IndexListener>());
        }
    }
}
