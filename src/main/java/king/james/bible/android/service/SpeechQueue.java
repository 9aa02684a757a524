/*
 * Lazily created single instance, from a synchronized getInstance. init must run before speech is
 * used, since it passes the context to SoundController; stop only pauses that controller.
 * currentBook starts at -1 until a book is set, and is only stored.
 */
package king.james.bible.android.service;

import android.content.Context;

import king.james.bible.android.sound.SoundController;

/**
 * Follows the book of the page shown and stops reading aloud when the reader leaves the page.
 */
public class SpeechQueue {

    private static SpeechQueue instance;

    private Context context;
    private int currentBook = -1;

    public static synchronized SpeechQueue getInstance() {
        if (instance == null) {
            instance = new SpeechQueue();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, so the long-lived singleton
        // holds no activity.
        this.context = context.getApplicationContext();
        SoundController.getInstance().setContext(this.context);
    }

    /** The book of the page shown. */
    public void setCurrentBook(int book) {
        currentBook = book;
    }

    public void stop() {
        SoundController.getInstance().pause();
    }
}
