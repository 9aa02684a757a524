/*
 * Shows a chapter's text for audio playback. Row 0 is one cached header holder, and the following
 * rows are text items taken from textItems starting at offset. The adapter registers itself with
 * SoundController under soundKey. Its index callbacks switch to the UI thread through the Activity
 * context and act on the SoundItemView stored in players for that index. players is filled while
 * text rows are bound, keyed by each item's chapter number, so only rows bound so far can react.
 * After release, the callbacks return early; unregisterSound removes the registration.
 */
package king.james.bible.android.adapter.recycler;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import king.james.bible.android.adapter.holder.HeaderViewHolder;
import king.james.bible.android.adapter.holder.ReadingViewHolder;
import king.james.bible.android.adapter.holder.TextItemHolder;
import king.james.bible.android.database.listener.RangeListener;
import king.james.bible.android.model.UserNote;
import king.james.bible.android.sound.SoundController;
import king.james.bible.android.sound.listener.index.IndexListener;
import king.james.bible.android.sound.listener.index.ProgressListener;
import king.james.bible.android.sound.listener.index.SelectionHost;
import king.james.bible.android.sound.view.SoundItemView;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.view.MarkerTextView;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class SoundTextAdapter extends BaseRecyclerAdapter implements ProgressListener, IndexListener {

    private List<UserNote> textItems;
    /**
     * Handed to each sound item when it is created; highlightSegment replaces it with a set that
     * holds only the new index.
     */
    private TreeSet<Integer> playingPositions;

    private Context context;
    /**
     * Null means no selection, which getSelectedPosition reports as -1.
     */
    private Integer selectedPosition = null;
    /**
     * Number of leading textItems skipped. With offset 2, row 1 shows textItems.get(2).
     */
    private int offset = 0;
    /**
     * Keyed by chapter number rather than row, so a later bind with the same number replaces the
     * entry.
     */
    private Map<Integer, SoundItemView> players;
    private SelectionHost soundHighlighter;
    private int soundKey;
    private ReadingViewHolder headerHolder;
    private View.OnClickListener verseClickListener;
    private RangeListener highlightListener;
    private MarkerTextView.OnSelectionViewListener markerListener;
    private int fontSize;
    /**
     * False until setTexts runs; until then only the header row is counted.
     */
    private boolean hasData;

    public SoundTextAdapter(Context context,
                            int soundKey,
                            int fontSize,
                            OnItemClickListener listener,
                            View.OnClickListener clickListener,
                            RangeListener highlightListener,
                            MarkerTextView.OnSelectionViewListener markerListener) {
        super(listener);

        this.soundKey = soundKey;
        playingPositions = new TreeSet<>();

        this.context = context;
        players = new HashMap<>();

        this.hasData = false;

        this.verseClickListener = clickListener;
        this.highlightListener = highlightListener;
        this.markerListener = markerListener;

        this.fontSize = fontSize;
        // Stays registered until unregisterSound is called; release does not remove it.
        SoundController.getInstance().registerCallback(soundKey, this);
    }

    private ReadingViewHolder createHeader(ViewGroup parent, int viewType) {

        // Built once; later header requests return this holder and leave parent unused.
        if (headerHolder == null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

            headerHolder = new ReadingViewHolder(view, highlightListener, markerListener);
            headerHolder.setPagePosition(soundKey);
            headerHolder.setTagValue(true);
            headerHolder.setTitleSize(fontSize);
        }

        return headerHolder;
    }

    private int getHeaderLayout() {
        if (AppSettings.getInstance().isNightMode()) {
            return R.layout.header_text_item_layout_n;
        }
        return R.layout.header_text_item_layout;
    }


    private int getTextLayout() {
        if (AppSettings.getInstance().isNightMode()) {
            return R.layout.text_item_layout_n;
        }
        return R.layout.text_item_layout;
    }


    @Override
    public int getItemCount() {

        if (!hasData) {
            return 1;
        }

        // With 10 items and offset 2 there are 9 rows: the header plus 8 text rows.
        return textItems.size() - offset + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // View types are layout ids. Night mode is read on each call, and createTextHolder
            // recognises the header by comparing with getHeaderLayout at that moment.
            return getHeaderLayout();
        }

        return getTextLayout();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTextHolder((HeaderViewHolder) holder, position);
    }

    public void setSelectedPosition(Integer selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * The list held before is emptied before the new one is kept. No change is notified here, so
     * the caller has to refresh the list.
     */
    public void setTexts(List<UserNote> texts) {

        hasData = true;

        if (textItems != null) {
            textItems.clear();
        }

        this.textItems = texts;
    }

    public void bindTextHolder(HeaderViewHolder holder, int position) {

        super.bindHolder(holder, position);

        if (holder instanceof TextItemHolder) {
            // A new sound item is made on each bind, from the current selection and playing set,
            // with this adapter as its progress listener.
            SoundItemView soundItem = ((TextItemHolder) holder).createSoundItem(selectedPosition, playingPositions, position, this);
            soundItem.setListener(soundHighlighter);
            players.put(getTextItem(position).getChapterNumber(), soundItem);
        }

        if (holder instanceof ReadingViewHolder) {
            // Each header bind posts notifyItemChanged(0) 250 ms later, which binds the header
            // again and posts once more, so the header keeps being rebound while it is attached.
            // Exceptions from the notify are ignored.
            headerHolder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyItemChanged(0);
                    } catch (Exception ex) {
                        //ignored
                    }
                }
            }, 250);
        }
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        bindTextHolder((HeaderViewHolder) holder, position);
    }

    public void setSoundHighlighter(SelectionHost soundHighlighter) {
        this.soundHighlighter = soundHighlighter;
    }

    /**
     * Does nothing unless a player for index is stored. For index 5, player 4 is hidden,
     * playingPositions becomes {5}, 5 becomes selected, every row is rebound, and then player 5
     * shows its pause icon.
     */
    public void highlightSegment(final int lastIndex, final int index) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!players.containsKey(index)) {
                    return;
                }

                playingPositions = new TreeSet<>();
                playingPositions.add(index);
                if (players != null) {
                    if (players.containsKey(index - 1)) {
                        players.get(index - 1).hide();
                    }
                }
                setSelectedPosition(index);
                notifyDataSetChanged();

                if (players != null) {
                    players.get(index).showPauseIcon();
                }
            }
        });

    }

    protected HeaderViewHolder createTextHolder(ViewGroup parent, int viewType) {

        if (viewType == getHeaderLayout()) {
            return createHeader(parent, viewType);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new TextItemHolder(view, verseClickListener, soundKey, markerListener);
    }

    @Override
    protected BaseViewHolder newHolder(ViewGroup parent, int viewType) {
        return createTextHolder(parent, viewType);
    }

    @Override
    public Object getItem(int position) {
        return getTextItem(position);
    }

    public ReadingViewHolder getHeader() {
        return headerHolder;
    }

    /**
     * Returns null for the header, before setTexts, and for out-of-range rows. With offset 2,
     * position 1 maps to index 2.
     */
    public UserNote getTextItem(int position) {

        if (position == 0) {
            return null;
        }

        if (textItems == null) {
            return null;
        }

        int index = position + offset - 1;

        if (index < 0 || index >= textItems.size()) {
            return null;
        }

        if (textItems.isEmpty()) {
            return null;
        }

        return textItems.get(index);
    }

    public void unregisterSound() {
        SoundController.getInstance().removeCallback(soundKey);
    }

    /**
     * Created on demand, and the live set is returned rather than a copy.
     */
    public TreeSet<Integer> getPlayingPositions() {

        if (playingPositions == null) {
            playingPositions = new TreeSet<>();
        }

        return playingPositions;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Clears the backgrounds of each stored player, then drops the context and the players. Later
     * index callbacks see the null context and return.
     */
    public void release() {
        verseClickListener = null;
        context = null;

        if (players != null) {
            for (Map.Entry<Integer, SoundItemView> entry : players.entrySet()) {
                entry.getValue().clearBackgrounds();
            }

            players.clear();
        }

        players = null;
    }

    @Override
    public void onIndexHighlighted(final int index) {

        // A released adapter gets an empty map back here, but the null context check below still
        // stops the callback.
        if (players == null) {
            this.players = new HashMap<>();
        }

        if (context == null) {
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (players != null) {

                    if (players.isEmpty()) {
                        return;
                    }

                    SoundItemView playing = players.get(index);

                    if (playing != null) {
                        if (playing.getPlayButton() == null) {
                            return;
                        }

                        // Runs 300 ms later on the play button's handler and looks the player up
                        // again then, so a player removed in the meantime is skipped.
                        playing.getPlayButton().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    SoundItemView p = players.get(index);

                                    if (p != null) {
                                        p.showPlayIcon();
                                        p.showRepeatPlayIcon();
                                    }

                                } catch (Exception ex) {
                                    Log.e(ex.getMessage(), ex.getMessage(), ex);
                                }
                            }
                        }, 300);
                    }
                }

            }
        });

    }

    /**
     * -1 when nothing is selected.
     */
    public Integer getSelectedPosition() {

        if (selectedPosition == null) {
            return -1;
        }

        return selectedPosition;
    }

    @Override
    public void onIndexChanged(int index) {
        if (context == null) {
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (players == null) {
                    return;
                }

                SoundItemView playing = players.get(index);

                if (playing != null) {
                    if (playing.getPlayButton() == null) {
                        return;
                    }

                    playing.getPlayButton().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The player is looked up again at run time. If it is gone or the
                                // adapter has been released, the exception is caught and logged.
                                players.get(index).updateProgress();
                            } catch (Exception ex) {
                                Log.e(ex.getMessage(), ex.getMessage(), ex);
                            }
                        }
                    }, 300);
                }

            }
        });
    }

    @Override
    public void onIndexSelected(int pageIndex) {
        if (context == null) {
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because release may run between posting and
                // running.
                if (context == null) {
                    return;
                }


                if (players == null) {
                    return;
                }

                SoundItemView playing = players.get(pageIndex);

                if (playing != null) {
                    if (playing.getPlayButton() == null) {
                        return;
                    }

                    playing.getPlayButton().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                players.get(pageIndex).showButtons();
                            } catch (Exception ex) {
                                Log.e(ex.getMessage(), ex.getMessage(), ex);
                            }
                        }
                    }, 300);
                }

            }
        });

    }
}
