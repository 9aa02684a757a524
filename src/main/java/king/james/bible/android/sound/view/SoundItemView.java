/*
 * Binds one list item's play button, optional repeat button and their progress bars to the shared
 * SoundController. A click toggles between starting and pausing by asking the controller whether
 * this chapter and verse are playing or repeating, then switches the button icons to match.
 * Chapter and verse come from the Range given at construction, with start taken as chapter and end
 * as verse, and the setters can change them later. A SelectionHost, when set, is told which verse
 * started and supplies the selected indices for repeat playback. updateState and updateProgress
 * re-read the controller to bring the view back in line after outside changes.
 */
package king.james.bible.android.sound.view;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.Set;

import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.sound.SoundController;
import king.james.bible.android.sound.listener.index.ProgressListener;
import king.james.bible.android.sound.listener.index.SelectionHost;
import king.james.bible.android.sound.model.Range;
import king.james.bible.android.sound.player.ButtonAction;
import king.james.bible.android.sound.player.ButtonIconManager;

import wiktoria.goroch.die_bibel.app.R;

/**
 * Instances come from create; the protected constructor lets subclasses reuse the binding.
 */
public class SoundItemView {

    private Button playButton;
    private Button repeatButton;
    private ProgressBar playProgress;
    private ProgressBar repeatProgress;
    private int chapter;
    private int verse;
    private SelectionHost listener;
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            onPlayClick();
        }
    };
    private View.OnClickListener repeatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            onRepeatClick();
        }
    };
    /**
     * Passed to the controller with each play or repeat request; it may be null.
     */
    private ProgressListener completionListener;
    private View itemView;

    protected SoundItemView(View v, Range range, ProgressListener completionListener) {
        this.completionListener = completionListener;
        itemView = v;
        bindViews(v, range);
    }

    public static SoundItemView create(View v, Range range, ProgressListener completionListener) {
        return new SoundItemView(v, range, completionListener);
    }

    private void showPlayProgress() {
        if (playProgress != null) {
            playProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the four views by id. The repeat button and both progress bars may be absent and
     * are null-checked wherever they are used, while the play button is used without checks. A
     * null range leaves chapter and verse at 0.
     */
    private void bindViews(View v, Range range) {
        if (v == null) {
            return;
        }
        playButton = (Button) v.findViewById(R.id.sound_item_button);
        repeatButton = (Button) v.findViewById(R.id.sound_repeat_item_button);
        playProgress = (ProgressBar) v.findViewById(R.id.playProgressBar);
        repeatProgress = (ProgressBar) v.findViewById(R.id.repeatProgressBar);
        if (range != null) {
            chapter = range.getStart();
            verse = range.getEnd();
        }
        playButton.setOnClickListener(playClickListener);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(repeatClickListener);
        }
        // Both buttons start on their play icons.
        showPlayIcon();
        showRepeatPlayIcon();
    }

    private void hidePlayProgress() {
        if (playProgress != null) {
            playProgress.setVisibility(View.GONE);
        }
    }

    private void showRepeatProgress() {
        if (repeatProgress != null) {
            repeatProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideRepeatProgress() {
        if (repeatProgress != null) {
            repeatProgress.setVisibility(View.GONE);
        }
    }

    public void setVerse(final int verse) {
        this.verse = verse;
    }

    public void setChapterVerse(final int chapter, final int verse) {
        this.chapter = chapter;
        this.verse = verse;
    }

    public void setListener(final SelectionHost listener) {
        this.listener = listener;
    }

    protected void onPlayClick() {
        // isPlaying is also true for a single-verse request still held while the service starts,
        // so a second tap in that window goes to pausePlayback.
        if (SoundController.getInstance().isPlaying(chapter, verse)) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    protected void startPlayback() {
        // The repeat icon is reset first, so only the single-play button shows as active; the
        // pause icon is set right after the request, before playback is confirmed.
        showRepeatPlayIcon();
        playButton.setVisibility(View.VISIBLE);
        SoundController.getInstance().playVerse(chapter, verse, completionListener);
        showPauseIcon();
        if (listener != null) {
            listener.select(verse);
        }
    }

    public int getVerse() {
        return verse;
    }

    /**
     * Toggles repeat: stop while repeating, otherwise start.
     */
    protected void onRepeatClick() {
        if (SoundController.getInstance().isRepeating(chapter, verse)) {
            stopRepeat();
        } else {
            startRepeatPlayback();
        }
    }

    public boolean isActive() {
        // Without a repeat button, only single playback counts.
        if (repeatButton == null) {
            return SoundController.getInstance().isPlaying(chapter, verse);
        }
        return SoundController.getInstance().isPlaying(chapter, verse)
                || SoundController.getInstance().isRepeating(chapter, verse);
    }

    public void pausePlayback() {
        SoundController.getInstance().pause();
        showPlayIcon();
    }

    protected void startRepeatPlayback() {
        showPlayIcon();
        if (repeatButton != null) {
            repeatButton.setVisibility(View.VISIBLE);
        }
        // Without a SelectionHost, the set passed on is null.
        Set<Integer> set = null;
        if (listener != null) {
            set = listener.getSelectedIndices();
        }
        SoundController.getInstance().playVerses(chapter, verse, set, completionListener);
        showRepeatPauseIcon();
    }

    public void stopRepeat() {
        SoundController.getInstance().pause();
        showRepeatPlayIcon();
    }

    public void updateState() {
        // Does nothing while sound is disabled in settings. When this item is not playing or not
        // repeating and the service is not speaking, the controller is paused so its state matches
        // the play icons; the pause can run twice in one call.
        if (!AppSettings.getInstance().isSoundDisabled()) {
            showButtons();
            itemView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            if (repeatButton != null) {
                repeatButton.setVisibility(View.VISIBLE);
            }
            if (SoundController.getInstance().isPlaying(chapter, verse)) {
                showPauseIcon();
            } else {
                showPlayIcon();
                if (!SoundController.getInstance().isServicePlaying()) {
                    SoundController.getInstance().pause();
                }
            }
            if (SoundController.getInstance().isRepeating(chapter, verse)) {
                showRepeatPauseIcon();
            } else {
                showRepeatPlayIcon();
                if (!SoundController.getInstance().isServicePlaying()) {
                    SoundController.getInstance().pause();
                }
            }
        }
    }

    public void hide() {
        showPlayIcon();
        showRepeatPlayIcon();
        hidePlayProgress();
        hideRepeatProgress();
        itemView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        if (repeatButton != null) {
            repeatButton.setVisibility(View.GONE);
        }
    }

    public void showPauseIcon() {
        // setBackground(Drawable) exists from API 16 (Jelly Bean), so older devices get the
        // resource id instead; the other icon methods use the same split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            playButton.setBackground(ButtonIconManager.getInstance().getDrawable(ButtonAction.PAUSE_ACTION));
        } else {
            playButton.setBackgroundResource(ButtonIconManager.getInstance().getDrawableResource(ButtonAction.PAUSE_ACTION));
        }
    }

    public void showRepeatPauseIcon() {
        if (repeatButton == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            repeatButton.setBackground(ButtonIconManager.getInstance().getDrawable(ButtonAction.PAUSE_REPEAT_ACTION));
        } else {
            repeatButton.setBackgroundResource(ButtonIconManager.getInstance().getDrawableResource(ButtonAction.PAUSE_REPEAT_ACTION));
        }
    }

    public void showPlayIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            playButton.setBackground(ButtonIconManager.getInstance().getDrawable(ButtonAction.PLAY_ACTION));
        } else {
            playButton.setBackgroundResource(ButtonIconManager.getInstance().getDrawableResource(ButtonAction.PLAY_ACTION));
        }
    }

    public void showRepeatPlayIcon() {
        if (repeatButton == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            repeatButton.setBackground(ButtonIconManager.getInstance().getDrawable(ButtonAction.PLAY_REPEAT_ACTION));
        } else {
            repeatButton.setBackgroundResource(ButtonIconManager.getInstance().getDrawableResource(ButtonAction.PLAY_REPEAT_ACTION));
        }
    }

    public Button getPlayButton() {
        return playButton;
    }

    public Button getRepeatButton() {
        return repeatButton;
    }

    public void clearBackgrounds() {
        // Removes the icons with a null drawable on API 16 and above, and with the transparent
        // colour resource below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            playButton.setBackground(null);
            if (repeatButton != null) {
                repeatButton.setBackground(null);
            }
        } else {
            playButton.setBackgroundResource(android.R.color.transparent);
            if (repeatButton != null) {
                repeatButton.setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    /**
     * Only shows the bars; showButtons or hide are what hide them again.
     */
    public void updateProgress() {
        if (SoundController.getInstance().isPlaying(chapter, verse)) {
            showPlayProgress();
        }
        if (SoundController.getInstance().isRepeating(chapter, verse)) {
            showRepeatProgress();
        }
    }

    public void showButtons() {
        hidePlayProgress();
        hideRepeatProgress();
        playButton.setVisibility(View.VISIBLE);
        if (repeatButton != null) {
            repeatButton.setVisibility(View.VISIBLE);
        }
    }
}
