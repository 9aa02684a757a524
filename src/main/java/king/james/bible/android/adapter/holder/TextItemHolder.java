/*
 * Binds one verse, a UserNote, of a reader page. bindData builds the text as a bold verse number
 * followed by the verse, with style tags stripped and rendered from HTML. Wrapped lines hang under
 * the text after the number. It then applies the user's typeface, size and spacing, and sets the
 * highlight, bookmark, note and selection state. The click listener passed in also serves as the
 * SelectionHost whose selected indices decide the selected background. createSoundItem reads the
 * bound note, so it must run after bindData.
 */
package king.james.bible.android.adapter.holder;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.util.TreeSet;

import king.james.bible.android.model.UserNote;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.HangingIndentSpan;
import king.james.bible.android.settings.TextFormatter;
import king.james.bible.android.sound.listener.index.ProgressListener;
import king.james.bible.android.sound.listener.index.SelectionHost;
import king.james.bible.android.sound.model.Range;
import king.james.bible.android.sound.view.SoundItemView;
import king.james.bible.android.view.MarkerTextView;
import king.james.bible.android.view.text.TextSizer;

import wiktoria.goroch.die_bibel.app.R;

/**
 * One verse of the page: its number and text with the reader's marks (highlight, underline,
 * bookmark, note), and its play and repeat buttons. The click listener, told of taps on the note
 * mark, is the page, which also holds the selection.
 */
public class TextItemHolder extends HeaderViewHolder {

    /**
     * The colour index that means underline rather than a background colour.
     */
    private static final int UNDERLINE = 5;
    /**
     * Indexed by colour index 1 to 4. Slot 0 stands for no highlight and is never looked up, and
     * the night array keeps the same order.
     */
    private static final int[] HIGHLIGHTS = {0, R.color.highlight_color1, R.color.highlight_color2,
            R.color.highlight_color3, R.color.highlight_color4};
    private static final int[] HIGHLIGHTS_N = {0, R.color.highlight_color1_n, R.color.highlight_color2_n,
            R.color.highlight_color3_n, R.color.highlight_color4_n};

    private MarkerTextView textView;
    private View bookmarkView;
    private View noteView;
    private View soundPanel;
    private final View.OnClickListener clickListener;
    /**
     * First part of the Range the sound controls play; the verse number is the second.
     */
    private final int soundKey;
    private UserNote note;

    public TextItemHolder(View view, View.OnClickListener clickListener, int soundKey,
                          MarkerTextView.OnSelectionViewListener markerListener) {
        super(view);
        this.clickListener = clickListener;
        this.soundKey = soundKey;
        textView.setOnSelectionViewListener(markerListener);
        noteView.setOnClickListener(clickListener);
    }

    @Override
    protected void initView(View view) {
        textView = (MarkerTextView) view.findViewById(R.id.verse_text);
        bookmarkView = view.findViewById(R.id.verse_bookmark);
        noteView = view.findViewById(R.id.verse_note);
        soundPanel = view.findViewById(R.id.sound_panel);
    }

    @Override
    public void bindData(Object object) {
        note = (UserNote) object;
        // A null item leaves the row as it was last bound.
        if (note == null) {
            return;
        }
        AppSettings settings = AppSettings.getInstance();
        // The number with its trailing space is the bold prefix. Its length ends the bold span and
        // starts the underline.
        String number = note.getLabel() + " ";
        SpannableString text = new SpannableString(number + Html.fromHtml(TextFormatter.stripStyleTags(note.getText())));
        text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (note.getColorIndex() == UNDERLINE) {
            text.setSpan(new UnderlineSpan(), number.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Wrapped lines are indented by the measured width of the prefix. If "12 " measures 30 px,
        // later lines start 30 px in, under the verse text.
        int indent = (int) textView.getPaint().measureText(number);
        text.setSpan(new HangingIndentSpan(1, indent), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TextSizer.applyTextStyle(textView, settings.getTypeface(), (int) settings.getTextSize(), settings.getLineSpacing());
        textView.setTextWithPosition(text, getAdapterPosition());
        // Only indices 1 to 4 give a background colour; 0, the underline value 5 and any other
        // value pass 0.
        int color = note.getColorIndex() > 0 && note.getColorIndex() < HIGHLIGHTS.length
                ? itemView.getResources().getColor((settings.isNightMode() ? HIGHLIGHTS_N : HIGHLIGHTS)[note.getColorIndex()]) : 0;
        textView.setHighlight(color, 0, 0);
        bookmarkView.setVisibility(note.isPublic() ? View.VISIBLE : View.GONE);
        noteView.setVisibility(note.getNote() != null ? View.VISIBLE : View.GONE);
        // The tag carries the verse, so the shared click listener set on noteView knows which
        // verse's note mark was tapped.
        noteView.setTag(note);
        // Selected indices are compared with chapterNumber, the 1-based row count that
        // getPageNotes assigns. A listener that is not a SelectionHost means nothing is selected.
        boolean selected = clickListener instanceof SelectionHost
                && ((SelectionHost) clickListener).getSelectedIndices().contains(note.getChapterNumber());
        itemView.setBackgroundResource(selected ? (settings.isNightMode() ? R.color.selected_verse_n : R.color.selected_verse)
                : android.R.color.transparent);
    }

    /** The verse's play and repeat buttons, showing whether the verse is being read. */
    public SoundItemView createSoundItem(Integer selectedPosition, TreeSet<Integer> playingPositions, int position,
                                         ProgressListener listener) {
        // The controls are built even when sound is disabled; then the panel is hidden instead of
        // showing the play state.
        SoundItemView item = SoundItemView.create(soundPanel, new Range(soundKey, note.getChapterNumber()), listener);
        if (AppSettings.getInstance().isSoundDisabled()) {
            soundPanel.setVisibility(View.GONE);
        } else {
            item.updateState();
        }
        return item;
    }
}
