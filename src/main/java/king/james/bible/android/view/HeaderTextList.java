/*
 * Fills the head of a page from BibleDatabase: setPagePosition writes the title and loads the
 * chapter's verses into the TextSoundItemView as the text to read aloud, and setData swaps in
 * other verses under the title already shown. The view is inflated from XML, and onFinishInflate
 * must run before any setter, since it looks up the title and the sound panel. Playback is driven
 * from outside through startSound, stopSound and releaseSound, and taps on the title go to the
 * selection listener.
 */
package king.james.bible.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.database.listener.RangeListener;
import king.james.bible.android.model.PageInfo;
import king.james.bible.android.model.UserNote;
import king.james.bible.android.sound.listener.index.SelectionHost;
import king.james.bible.android.sound.model.ChapterData;
import king.james.bible.android.sound.view.TextSoundItemView;

import wiktoria.goroch.die_bibel.app.R;

/**
 * The head of a Bible page: the book and chapter, and a button that reads the whole chapter
 * aloud. A tap on the title reports row 0, the head, to the selection listener.
 */
public class HeaderTextList extends LinearLayout implements View.OnClickListener {

    private TextView titleView;
    private TextSoundItemView soundItem;
    /**
     * The page index exactly as passed to setPagePosition, returned by getPositionView.
     */
    private int pagePosition;
    private int headerIndex;
    private int menuItem;
    /**
     * Never null, since setSelectedSet replaces null with an empty set; the caller's set is held,
     * not copied, so clearSelection empties that same set.
     */
    private Set<Integer> selectedSet = new HashSet<>();
    private RangeListener rangeListener;
    private MarkerTextView.OnSelectionViewListener selectionListener;

    public HeaderTextList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both lookups need the inflated children, so they cannot run in the constructor.
        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setOnClickListener(this);
        soundItem = TextSoundItemView.create(findViewById(R.id.sound_panel));
    }

    /** Shows the page's book and chapter, and readies its text for reading aloud. */
    public void setPagePosition(int position) {
        pagePosition = position;
        headerIndex = position;
        // getPageInfo takes position + 1 while getChapter below takes position and 1; with no page
        // info the method returns before touching the title or the spoken text, which keep their
        // old contents.
        PageInfo info = BibleDatabase.getInstance().getPageInfo(position + 1);
        if (info == null) {
            return;
        }
        titleView.setText(info.getTitle() + " " + info.getSubChapter());
        ChapterData chapter = BibleDatabase.getInstance().getChapter(position, 1);
        // The spoken text starts with chapter title and number plus a period, e.g. "Psalmen 1.",
        // followed by each verse in order.
        setText(chapter.getTitle() + " " + chapter.getPosition(), chapter.getVerses());
    }

    private void setText(String title, List<UserNote> verses) {
        // Clearing first keeps text from an earlier page out of the reading.
        soundItem.clearText();
        soundItem.appendText(title + ".");
        for (UserNote verse : verses) {
            soundItem.appendText(verse.getText());
        }
    }

    public void setData(List<UserNote> data, Set<Integer> menuItems, boolean hasRange, int index) {
        headerIndex = index;
        setSelectedSet(menuItems);
        // The title keeps its current text; only the verses to be read change.
        setText(titleView.getText().toString(), data);
        if (hasRange && rangeListener != null) {
            // The range listener hears the index and the verse count, e.g. index 3 with 20 verses,
            // and only when hasRange is set and a listener is present.
            rangeListener.onRangeChanged(index, data.size());
        }
    }

    public void setSelectedSet(Set<Integer> set) {
        selectedSet = set == null ? new HashSet<Integer>() : set;
    }

    public void clearSelection() {
        selectedSet.clear();
    }

    public int getPositionView() {
        return pagePosition;
    }

    public void setSoundPlayListener(SelectionHost listener) {
        soundItem.setListener(listener);
    }

    public void setUpdateViewHolderListener(RangeListener listener) {
        rangeListener = listener;
    }

    public void setOnSelectionListener(MarkerTextView.OnSelectionViewListener listener) {
        selectionListener = listener;
    }

    /** The text size of the title. */
    public void setTitleSize(int fontSize) {
        // The title is 4 sp larger than the given font, so 18 gives 22 sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 4);
    }

    public void setMenuItem(int item) {
        menuItem = item;
    }

    public void setHeaderIndex(int index) {
        headerIndex = index;
    }

    public void startSound() {
        soundItem.updateState();
    }

    public void stopSound() {
        soundItem.pausePlayback();
    }

    public void releaseSound() {
        soundItem.hide();
    }

    @Override
    public void onClick(View v) {
        if (selectionListener != null) {
            selectionListener.onSelect(this, 0);
        }
    }
}
