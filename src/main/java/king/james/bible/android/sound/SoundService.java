/*
 * Reads chapter text aloud with Android's TextToSpeech in one of two modes. In verse mode,
 * speakFrom speaks one verse at a time. Each finished utterance flows through the engine listener
 * into speechCallback, then advanceUtterance, then reportProgress, and back to speakFrom, moving
 * to the next chapter id when a chapter runs out. In text mode, playText speaks a single text,
 * optionally repeated, and stops on completion. The fields current, speaking, repeating and
 * verseMode are shared by all these paths and by the notification buttons handled in
 * onStartCommand. Before Lollipop no utterance callbacks are used, so a timer polls the engine to
 * detect the end of speech.
 */
package king.james.bible.android.sound;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.event.SpeechStartEvent;
import king.james.bible.android.model.UserNote;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.ToastUtils;
import king.james.bible.android.sound.model.ChapterData;
import king.james.bible.android.sound.model.Language;
import king.james.bible.android.sound.listener.CompletionListener;
import king.james.bible.android.sound.listener.PlayerListener;
import king.james.bible.android.sound.listener.StatusListener;
import king.james.bible.android.sound.listener.index.IndexListener;
import king.james.bible.android.sound.listener.index.SeekListener;
import king.james.bible.android.sound.player.ButtonAction;
import king.james.bible.android.sound.player.LanguageManager;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class SoundService extends Service {
    /**
     * Created once in initTts; speech is only attempted after the init listener succeeds and
     * applyVoiceSettings sets ttsReady.
     */
    private TextToSpeech tts;
    private BibleDatabase bookData;
    /**
     * Set to 10 by playText in repeat mode and decremented by onPaused after each main part; at 0
     * the reading moves on.
     */
    private int repeatRemaining;
    /**
     * Localized word placed between title and position in spoken headers and utterance ids; loaded
     * in init.
     */
    private String chapterLabel = "";
    private String repeatText;
    /**
     * In verse mode its chapter-number field holds the 1-based verse being read; in text mode it
     * is a placeholder holding one verse with the whole text. It is null after reset or release,
     * hence the null checks throughout.
     */
    private ChapterData current;
    /**
     * Cleared by stopTts and consumed by advanceUtterance, so a completion that arrives after a
     * stop, or a second completion for the same utterance, advances nothing.
     */
    private boolean speaking = false;
    private boolean repeating = false;
    /**
     * Selected verses that did not fit under the engine's input limit; spoken as a separate
     * utterance after each main repeat part.
     */
    private String overflowText;
    /**
     * Alternates main and overflow parts: true means the main text was just spoken and the
     * overflow part is due next.
     */
    private boolean repeatPending;
    /**
     * Highlight listeners keyed by the chapter id (getBookId); each is told the current verse on
     * pause or on text-mode completion.
     */
    private Map<Integer, IndexListener> callbacks;
    private CompletionListener readyListener;
    private SeekListener progressListener;
    /**
     * Milliseconds counted by the pre-Lollipop polling timer since the last speak.
     */
    private long elapsedMs;
    private boolean ttsReady = false;
    /**
     * True only after speakFrom; playText and reset clear it. Only verse mode moves on to the next
     * verse when speech ends.
     */
    private boolean verseMode = false;
    /**
     * Receives both engine listener events and the polling timer's end detection; onPaused is the
     * handler for a finished utterance.
     */
    private StatusListener speechCallback = new StatusListener() {
        @Override
        public void onStarted(final String utteranceId) {
            speaking = true;
        }

        @Override
        public void onPaused(final String utteranceId) {
            if (repeating && current != null) {
                // Text longer than the engine limit is spoken as a second part before the next repeat
                if (repeatPending && repeatRemaining > 0 && overflowText != null && !overflowText.isEmpty()) {
                    repeatPending = false;
                    if (current == null) {
                        return;
                    }
                    speak(overflowText, "", current.getBookId(), current.getChapterNumber());
                    return;
                }
                // Trace with 10 at start: the main text is spoken 10 times, each one followed by
                // the overflow part when there is one, before advanceUtterance runs.
                if (--repeatRemaining > 0) {
                    repeatPending = true;
                    speak(repeatText, "", current.getBookId(), current.getChapterNumber());
                } else {
                    advanceUtterance(utteranceId);
                }
                return;
            }
            advanceUtterance(utteranceId);
        }

        @Override
        public void onStopped(final String utteranceId) {
            // A failed utterance is handled like a finished one, so the reading continues instead
            // of stalling.
            advanceUtterance(utteranceId);
        }
    };
    /**
     * True until the first utterance starts (Lollipop and later) or the delayed warm-up in speak
     * runs; completionListener.onReady fires on that transition.
     */
    private boolean awaitingFirstUtterance;
    private Timer timer;
    /**
     * Milliseconds between end-of-speech polls on older platforms.
     */
    private long pollIntervalMs;
    private PlayerListener completionListener;
    private LocalBinder binder = new LocalBinder();
    /**
     * On successful engine start, applies voice settings without a toast and maps the engine's
     * start, done and error events onto speechCallback. On failure nothing is registered and
     * ttsReady stays false.
     */
    private TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            if (status != TextToSpeech.SUCCESS) {
                return;
            }
            applyVoiceSettings(true);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    speechCallback.onStarted(utteranceId);
                    if (completionListener != null && awaitingFirstUtterance && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        awaitingFirstUtterance = false;
                        completionListener.onReady();
                    }
                }

                @Override
                public void onDone(String utteranceId) {
                    speechCallback.onPaused(utteranceId);
                }

                @Override
                public void onError(String utteranceId) {
                    speechCallback.onStopped(utteranceId);
                }
            });
        }
    };

    public SoundService() {
        awaitingFirstUtterance = true;
        pollIntervalMs = 400;
    }

    /**
     * With a non-empty selection, joins the chosen verses (matched by their number) with ";  "
     * separators. Once a verse would reach the cutoff, that verse and every later selected one go
     * to overflowText instead, because the flag never resets. Example: a 4000 limit gives a 3997
     * cutoff, so 3990 chars of text plus a 10-char verse (4000) overflows. Without a selection, it
     * returns the single verse at 1-based position verse.
     */
    private String buildText(ChapterData chapter, Set<Integer> verses, int verse) {
        String text;
        if (chapter == null) {
            return "";
        }
        if (verses != null && !verses.isEmpty()) {
            text = "";
            boolean overflowing = false;
            for (UserNote v : chapter.getVerses()) {
                if (!verses.contains(v.getChapterNumber())) {
                    continue;
                }
                // Falls back to 4000 below API 18, where the engine cannot report its maximum
                // input length.
                int limit = 4000;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    limit = TextToSpeech.getMaxSpeechInputLength();
                }
                int cutoff = limit - ";  ".length();
                if ((text + v.getText()).length() >= cutoff) {
                    overflowing = true;
                }
                if (overflowing) {
                    overflowText = overflowText + ";  " + v.getText();
                    continue;
                }
                text = text + ";  " + v.getText();
            }
        } else {
            text = chapter.getVerses().get(verse - 1).getText();
        }
        return text;
    }

    /**
     * Tells the seek listener the new position before speakFrom replaces current; withPreface
     * makes the title header spoken.
     */
    private void reportProgress(int verse, int nextBook, boolean withPreface) {
        if (progressListener != null) {
            progressListener.onSeekRange(nextBook, verse);
        }
        speakFrom(withPreface, nextBook, verse);
    }

    /**
     * Runs when an utterance ends and clears speaking first, so only one completion per utterance
     * proceeds. In text mode it only highlights and stops. In verse mode it moves to the next
     * verse with text. Past the last verse it moves to the next chapter id with a header, and ends
     * paused when no chapter or no speakable verse is found.
     */
    private void advanceUtterance(String utteranceId) {
        if (!speaking || current == null || callbacks == null) {
            return;
        }
        speaking = false;
        boolean withPreface = false;
        if (!verseMode) {
            if (callbacks.containsKey(current.getBookId()) && callbacks.get(current.getBookId()) != null) {
                callbacks.get(current.getBookId()).onIndexHighlighted(current.getChapterNumber());
            }
            return;
        }
        int nextVerse = current.getChapterNumber() + 1;
        int target = current.getBookId();
        // Example: in a 5-verse chapter after verse 5, nextVerse 6 exceeds 5, so reading moves to
        // verse 1 of chapter id + 1 with the spoken header.
        if (nextVerse > current.getVerses().size()) {
            nextVerse = 1;
            ++target;
            withPreface = true;
            if (!advanceToChapter(target, nextVerse)) {
                return;
            }
            // Stops the engine and reports the new chapter to the highlight and seek listeners;
            // speaking is already false here, so no play-button notification is posted.
            pause();
        }

        UserNote nextAvail;
        if ((nextAvail = findSpeakableVerse(nextVerse - 1)) != null) {
            this.reportProgress(nextAvail.getChapterNumber(), target, withPreface);
            return;
        }
        // No verse with text remains from nextVerse onward, so reading skips to the chapter after
        // target and starts at its first speakable verse.
        int nextBook = target + 1;
        if (!advanceToChapter(nextBook, 1)) {
            return;
        }
        pause();
        nextAvail = this.findSpeakableVerse(0);
        // A chapter with no speakable verse at all ends the reading here, paused.
        if (nextAvail == null) {
            return;
        }
        this.reportProgress(nextAvail.getChapterNumber(), target + 1, true);
    }

    /**
     * Pauses instead of speaking while the engine is not ready. Otherwise it posts
     * SpeechStartEvent and switches the notification to a pause button. On Lollipop and later, the
     * engine listener reports the end of speech. Earlier platforms first flush the engine, delay
     * the very first request, and afterwards detect the end by polling.
     */
    private void speak(String text, final String utteranceId, final int bookId, final int chapterNumber) {
        if (!ttsReady) {
            pausePlayback();
            return;
        }
        EventBus.getDefault().post(new SpeechStartEvent());
        notifyAction(ButtonAction.PAUSE_ACTION, bookId, chapterNumber);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
            return;
        }
        tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
        // The delayed retry speaks only if speaking is still set and the same position is still
        // selected, so a pause or a newer play in the meantime cancels it.
        if (awaitingFirstUtterance) {
            long delayMs = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 15000 : 10000;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    awaitingFirstUtterance = false;
                    tts.stop();
                    final boolean selected = repeating ? isRepeatingAt(bookId, chapterNumber) : isCurrentlyPlaying(bookId, chapterNumber);
                    if (completionListener != null) {
                        completionListener.onReady();
                    }
                    if (isSpeaking()) {
                        if (!selected) {
                            return;
                        }
                        speak(text, utteranceId, bookId, chapterNumber);
                    }
                }
            }, delayMs);
            return;
        }
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        // Older engines give no start callback here, so the start is signalled directly.
        this.speechCallback.onStarted(utteranceId);
        cancelTimer();
        elapsedMs = 0;
        timer = new Timer();
        // The end is declared only when the engine is silent and more than limit × 400 ms have
        // passed, so an engine that has not yet started isn't taken as finished. With limit 3, the
        // earliest end is the fourth tick, when elapsedMs reaches 1600.
        final int limit = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 3 : 6;
        if (timer == null) {
            return;
        }
        // Without utterance callbacks, the end of speech is detected by polling isSpeaking()
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedMs += pollIntervalMs;
                if (!tts.isSpeaking() && elapsedMs > limit * pollIntervalMs) {
                    cancelTimer();
                    speechCallback.onPaused(utteranceId);
                }
            }
        }, 0, pollIntervalMs);
    }

    private void notifyAction(ButtonAction action, int bookId, int chapterNumber) {
        notifyActionFor(action, current, bookId, chapterNumber);
    }

    /**
     * The label is "title position" only when a title exists and the position is above 0, plus a
     * localized repeat marker in repeat mode.
     */
    private void notifyActionFor(ButtonAction action, ChapterData chapter, int bookId, int chapterNumber) {
        String bookName = "";
        if (chapter != null && chapter.getTitle() != null && chapter.getPosition() > 0) {
            bookName = chapter.getTitle() + " " + chapter.getPosition();
        }
        if (repeating) {
            bookName = bookName + " (" + getString(R.string.repeat) + ")";
        }
        SoundNotifier.show(SoundService.this, repeating, action, bookName, bookId, chapterNumber);
    }

    /**
     * Reads rate, pitch and language from AppSettings and sets ttsReady from the setLanguage
     * result. silent suppresses the toast only for an unsupported language; an exception always
     * shows it. readyListener is notified on every success.
     */
    private void applyVoiceSettings(boolean silent) {
        boolean isSupported;
        try {
            tts.setSpeechRate(AppSettings.getInstance().getSpeechRate());
            tts.setPitch(AppSettings.getInstance().getPitch());
            final Language language = AppSettings.getInstance().getLanguage();
            int result = tts.setLanguage(new Locale(language.getCode(), language.getRegion()));
            isSupported = result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
            if (isSupported) {
                ttsReady = true;
                if (readyListener != null) {
                    readyListener.onDone();
                }
            } else {
                ttsReady = false;
                if (!silent) {
                    ToastUtils.show(SoundService.this, R.string.sound_error_language_not_supported);
                }
            }
        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getMessage(), ex);
            ttsReady = false;
            ToastUtils.show(SoundService.this, R.string.sound_error_language_not_supported);
        }
    }

    /**
     * Ends repeat mode, moves current to the given position and stops the engine, then speaks the
     * first verse with text at or after chapterNumber. withPreface only prepends a header such as
     * "Title <label> 3;  "; the utterance id is the same either way.
     */
    private void speakFrom(boolean withPreface, int bookId, int chapterNumber) {
        String utteranceId;
        String header;
        repeating = false;
        setCurrent(bookId, chapterNumber);
        stopTts();
        if (current == null) {
            pause();
            return;
        }
        speaking = true;
        // chapterNumber is the 1-based verse; the list index is 0-based.
        int verseIndex = chapterNumber - 1;
        if (verseIndex < 0) {
            return;
        }
        if (verseIndex >= current.getVerses().size()) {
            return;
        }
        verseMode = true;
        if (!withPreface) {
            header = "";
            utteranceId = current.getTitle() + " " + chapterLabel + " " + current.getPosition() + " " + chapterNumber;
        } else {
            header = current.getTitle() + " " + chapterLabel + " " + current.getPosition() + ";  ";
            utteranceId = current.getTitle() + " " + chapterLabel + " " + current.getPosition() + " " + chapterNumber;
        }
        UserNote speech = this.findSpeakableVerse(verseIndex);
        // No speakable verse from here to the chapter's end: nothing is read.
        if (speech == null) {
            pause();
            return;
        }
        speak(header + speech.getText(), utteranceId, bookId, speech.getChapterNumber());
    }

    /**
     * Skips verses without text by recursing forward and returns null past the last one. Every
     * caller passes an index inside the list.
     */
    private UserNote findSpeakableVerse(int index) {
        if (!current.getVerses().get(index).hasText()) {
            if (++index >= current.getVerses().size()) {
                return null;
            }
            return this.findSpeakableVerse(index);
        }
        return current.getVerses().get(index);
    }

    /**
     * The same chapter id only moves the position without a database read. A different id loads
     * from the database, which may yield null, and saves the id to settings.
     */
    private void setCurrent(int bookId, int chapterNumber) {
        if (current != null && current.getBookId() == bookId) {
            current.setChapterNumber(chapterNumber);
            return;
        }
        current = bookData.getChapter(bookId, chapterNumber);
        AppSettings.getInstance().setBookId(bookId);
        AppSettings.getInstance().save();
    }

    /**
     * Returns false for a missing or empty chapter after reporting that position and refreshing
     * the notification, so callers just stop.
     */
    private boolean advanceToChapter(int bookId, int chapterNumber) {
        setCurrent(bookId, chapterNumber);
        if (current == null || current.getVerses().isEmpty()) {
            if (progressListener != null) {
                progressListener.onSeekRange(bookId, chapterNumber);
            }
            updateNotification();
            return false;
        }
        return true;
    }

    private void init() {
        bookData = BibleDatabase.getInstance();
        LanguageManager.getInstance().loadLanguages(SoundService.this);
        chapterLabel = getResources().getString(R.string.sound_chapter);
        callbacks = new HashMap();
        initTts();
        // A placeholder with id -1 and no verses lets getters and pause work before anything is
        // played.
        current = new ChapterData(-1, 1);
        current.setVerses(new ArrayList<UserNote>());
        current.setTitle("");
        current.setPosition(0);
    }

    private void initTts() {
        // Only one engine is created; if construction throws, the exception is logged and tts
        // stays null.
        if (tts != null) {
            return;
        }
        try {
            tts = new TextToSpeech(SoundService.this, initListener);
        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getMessage(), ex);
        }
    }

    private void reset() {
        verseMode = false;
        current = null;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void pausePlayback() {
        pause();
    }

    /**
     * Stops speech and updates the notification before shutting the engine down, then stops the
     * service; after this, onBind returns null.
     */
    private void release() {
        SoundController.getInstance().clearState();
        if (callbacks != null) {
            callbacks.clear();
        }
        callbacks = null;
        stopTts();
        updateNotification();
        initListener = null;
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        current = null;
        binder = null;
        stopSelf();
    }

    /**
     * Returns the chapter id, or 0 when nothing is loaded.
     */
    public int getChapter() {
        if (current == null) {
            return 0;
        }
        return current.getBookId();
    }

    public void clearCallback(int id) {
        callbacks.remove(id);
    }

    /**
     * Starts verse-mode reading at the given position without a spoken header.
     */
    public void play(int bookId, int chapterNumber) {
        reset();
        speakFrom(false, bookId, chapterNumber);
    }

    public void addCallback(int id, IndexListener listener) {
        if (callbacks == null) {
            callbacks = new HashMap();
        }
        callbacks.put(id, listener);
    }

    /**
     * The previous map is emptied before the caller's map is adopted.
     */
    public void setCallbacks(Map<Integer, IndexListener> map) {
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
        callbacks = map;
    }

    public void setProgressListener(SeekListener listener) {
        progressListener = listener;
    }

    public void setCompletionListener(PlayerListener listener) {
        completionListener = listener;
    }

    public void setReadyListener(CompletionListener listener) {
        readyListener = listener;
    }

    public void playAt(boolean repeat, int bookId, int chapterNumber, String text) {
        playText(repeat, bookId, chapterNumber, text, null);
    }

    /**
     * In repeat mode the spoken text is built from the chapter and selection, and the text
     * argument is ignored. Otherwise the text is spoken as given. Either way current becomes a
     * one-verse placeholder with verseMode off, so completion stops rather than advancing.
     */
    public void playText(boolean repeat, int bookId, int chapterNumber, String text, Set<Integer> toReadSelected) {
        ChapterData fullChapter = null;
        repeating = repeat;
        if (repeat) {
            reset();
            repeatRemaining = 10;
            fullChapter = bookData.getChapter(bookId, chapterNumber);
            repeatText = "";
            overflowText = "";
            repeatPending = true;
            repeatText = this.buildText(fullChapter, toReadSelected, chapterNumber);
            text = repeatText;
        }

        current = new ChapterData(bookId, chapterNumber);
        List<UserNote> dummyVerses = new ArrayList();
        UserNote dummy = new UserNote();
        dummy.setText(text);
        dummyVerses.add(dummy);
        current.setVerses(dummyVerses);
        verseMode = false;
        speaking = true;
        speak(text, "", bookId, chapterNumber);
        updateNotification();
        // speak already posted the notification from the untitled placeholder; this re-posts it
        // with the chapter's title and position.
        if (repeat && fullChapter != null) {
            current.setTitle(fullChapter.getTitle());
            current.setPosition(fullChapter.getPosition());
            notifyActionFor(ButtonAction.PAUSE_ACTION, fullChapter, bookId, chapterNumber);
        }
    }

    public int getVerse() {
        return current.getChapterNumber();
    }

    public void removeCallback(int id) {
        if (callbacks == null) {
            callbacks = new HashMap();
        }
        callbacks.remove(id);
    }

    /**
     * Always false in repeat mode; isRepeatingAt covers that case.
     */
    public boolean isCurrentlyPlaying(int bookId, int chapterNumber) {
        if (repeating) {
            return false;
        }
        if (current == null) {
            return false;
        }
        return bookId == current.getBookId() && chapterNumber == current.getChapterNumber() && speaking;
    }

    /**
     * In verse mode while speaking, the notification switches to a play button; repeat mode
     * refreshes it instead. It then highlights the current verse, reports it to the seek listener
     * and ends repeat mode.
     */
    public void pause() {
        if (isSpeaking() && verseMode) {
            notifyAction(ButtonAction.PLAY_ACTION, current.getBookId(), 0);
        }
        if (repeating) {
            updateNotification();
        }
        stopTts();
        if (callbacks != null && current != null && callbacks.containsKey(current.getBookId())) {
            callbacks.get(current.getBookId()).onIndexHighlighted(current.getChapterNumber());
        }
        if (progressListener != null && current != null) {
            progressListener.onSeek(current.getBookId());
        }
        repeating = false;
    }

    public boolean isRepeatingAt(int bookId, int chapterNumber) {
        if (current == null) {
            return false;
        }
        return bookId == current.getBookId() && chapterNumber == current.getChapterNumber() && speaking && repeating;
    }

    public void stopTts() {
        // Stops polling and clears speaking before stopping the engine, so late completions are
        // ignored; an exception from the engine is only logged.
        cancelTimer();
        speaking = false;
        try {
            tts.stop();
        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getMessage(), ex);
        }
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void reapplySettings() {
        applyVoiceSettings(false);
    }

    public void updateNotification() {
        SoundNotifier.update(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        SoundController.getInstance().setService(this);
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * The intent action must be the name of a ButtonAction constant; intents without an action are
     * passed straight to the superclass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        final ButtonAction action = ButtonAction.valueOf(intent.getAction());
        switch (action) {
            case PLAY_ACTION: {
                if (progressListener != null && current != null) {
                    progressListener.onSeekRange(current.getBookId(), current.getChapterNumber());
                }
                if (current != null) {
                    // Resumes from current's position; speakFrom also ends repeat mode.
                    speakFrom(repeating, current.getBookId(), current.getChapterNumber());
                }
                break;
            }
            case PAUSE_ACTION: {
                pause();
                break;
            }
            case NEXT_ACTION: {
                stopTts();
                // stopTts cleared speaking, and advanceUtterance returns early without it, so it
                // is set again to let the skip proceed.
                speaking = true;
                advanceUtterance("");
                break;
            }
            case STOP_ACTION: {
                pause();
                updateNotification();
                break;
            }
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Has no members; onBind returns the service's single instance of it.
     */
    public class LocalBinder extends Binder {
    }
}
