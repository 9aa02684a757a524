/*
 * Wraps a HeaderTextList that is itself the holder's item view. Data, selection, title size, menu,
 * header index and sound calls are forwarded straight to it. The range and selection listeners
 * given to the constructor are attached to the list on each bindData, whose argument is ignored.
 */
package king.james.bible.android.adapter.holder;

import android.view.View;

import java.util.List;
import java.util.Set;

import king.james.bible.android.database.listener.RangeListener;
import king.james.bible.android.model.UserNote;
import king.james.bible.android.sound.listener.index.SelectionHost;
import king.james.bible.android.view.HeaderTextList;
import king.james.bible.android.view.MarkerTextView;

public class ReadingViewHolder extends HeaderViewHolder {

    private HeaderTextList listView;
    private RangeListener rangeListener;
    private MarkerTextView.OnSelectionViewListener selectionListener;

    public ReadingViewHolder(View view, RangeListener rangeListener, MarkerTextView.OnSelectionViewListener selectionListener) {
        super(view);
        this.rangeListener = rangeListener;
        this.selectionListener = selectionListener;
    }

    public void clearSelection() {
        listView.clearSelection();
    }
    public int getPositionView() {
        return listView.getPositionView();
    }
    public void releaseSound() {
        listView.releaseSound();
    }

    @Override
    protected void initView(View v) {
        // The item view must be a HeaderTextList; any other view fails this cast.
        listView = (HeaderTextList)v;
    }

    /**
     * Passes the notes, menu item ids, range flag and index to the list in one call.
     */
    public void setData(List<UserNote> data, Set<Integer> menuItems, boolean hasRange, int index) {
        listView.setData(data, menuItems, hasRange, index);
    }

    public void setSelectedSet(Set<Integer> mSet) {
        listView.setSelectedSet(mSet);
    }
    public void setSoundListener(SelectionHost soundPlayListener) {
        listView.setSoundPlayListener(soundPlayListener);

    }

    @Override
    public void bindData(Object object) {
        // The listeners come from the constructor and are reattached on every bind; the data
        // itself arrives through setData.
        listView.setUpdateViewHolderListener(rangeListener);
        listView.setOnSelectionListener(selectionListener);
    }

    public void setPagePosition(int position) {
        listView.setPagePosition(position);
    }
    /**
     * The tag goes on the list view, which is the holder's item view.
     */
    public void setTagValue(Object value) {
        listView.setTag(value);
    }
    public void setTitleSize(int fontSize) {
        listView.setTitleSize(fontSize);
    }
    public void setMenuItem(int items) {
        listView.setMenuItem(items);
    }
    public void setHeaderIndex(int index) {
        listView.setHeaderIndex(index);
    }
    public void startSound() {
        listView.startSound();
    }
    public void stopSound() {
        listView.stopSound();
    }
}
