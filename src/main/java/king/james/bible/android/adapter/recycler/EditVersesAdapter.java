/*
 * Edits a selection of verses. Row 0 is one header holder with a select-all box, title input,
 * notify state and a checked/total count; rows 1 to n are checkable items. Item taps and item
 * checkbox changes update allChecked and progressText, which refreshHeader pushes into the header,
 * and the select-all box in turn sets each item. buildResult reads the header's input and the
 * selected ids into a VerseSelection. The header holder is created once and cached, and every
 * header helper does nothing until it exists.
 */
package king.james.bible.android.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.HashSet;
import java.util.List;

import king.james.bible.android.adapter.holder.ChecklistHolder;
import king.james.bible.android.adapter.holder.EditVerseHolder;
import king.james.bible.android.adapter.holder.NotifyViewHolder;
import king.james.bible.android.adapter.holder.SpacerViewHolder;
import king.james.bible.android.model.Annotation;
import king.james.bible.android.model.SelectableItem;
import king.james.bible.android.model.VerseSelection;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class EditVersesAdapter extends BaseRecyclerAdapter {

    /**
     * Row i + 1 shows items.get(i), and selection state is stored on the items themselves.
     */
    private List<SelectableItem> items;
    /**
     * Null until the header row is first created; after that the same holder serves every header
     * bind.
     */
    private NotifyViewHolder headerHolder;
    private ChecklistHolder.OnCheckChangedListener checkListener;

    /**
     * State of the select-all box; it starts from the notify argument.
     */
    private boolean allChecked = true;
    /**
     * Stays empty until the first selection change, so the header shows no count before then.
     */
    private String progressText = "";

    private Annotation verse;

    public EditVersesAdapter(List<SelectableItem> items, Annotation verse, boolean notify) {
        super(null);
        this.items = items;
        this.verse = verse;
        allChecked = notify;
        initCheckListener();
    }

    /**
     * This one listener is shared by every item holder.
     */
    private void initCheckListener() {


        checkListener = new ChecklistHolder.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(boolean checked) {

                if (!checked) {
                    onItemUnchecked();
                }

                if (checked) {
                    updateAllChecked();
                }

                updateProgress();

            }
        };

    }

    private void onItemUnchecked() {

        // The select-all listener is detached before refreshHeader sets the box to false. If
        // setSelectAll changes the box, its change listener would otherwise run and deselect every
        // item. bindHeaderCheckBox then attaches it again.
        detachHeaderListener();
        allChecked = false;
        refreshHeader();
        bindHeaderCheckBox();

    }

    /**
     * Select-all gives isChecked to each item whose state differs and notifies its row, i + 1 past
     * the header; allChecked and the count then follow.
     */
    private void bindHeaderCheckBox() {

        if (headerHolder == null) {
            return;
        }

        headerHolder.setSelectAllListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        for (int i = 0; i < items.size(); i++) {

                            if (items.get(i).isSelected() != isChecked) {
                                items.get(i).setSelected(isChecked);

                                // notifyItemChanged throws IllegalStateException if called while
                                // the RecyclerView is computing a layout. The error is logged and
                                // the loop goes on with the next item.
                                try {
                                    notifyItemChanged(i + 1);
                                } catch (Exception ex) {
                                    Log.e(ex.getMessage(), ex.getMessage(), ex);
                                }

                            }
                        }
                        allChecked = isChecked;
                        updateProgress();

                    }
                }
        );
    }

    /**
     * Sets allChecked to true, and refreshes the header, only when every item is selected. At the
     * first unselected item it clears the flag and stops. Both callers run updateProgress next,
     * which refreshes the header either way.
     */
    private void updateAllChecked() {
        boolean allSelected = true;

        for (SelectableItem data : items) {
            if (!data.isSelected()) {
                allSelected = false;
                allChecked = false;
                break;
            }
        }

        if (allSelected) {
            allChecked = true;
            refreshHeader();
        }
    }

    private void updateProgress() {

        int checked = 0;
        for (SelectableItem item : items) {
            if (item.isSelected()) {
                checked++;
            }
        }

        // With 2 of 5 items selected, the text is "2/5".
        progressText = checked + "/" + items.size();
        refreshHeader();
    }

    private void detachHeaderListener() {

        if (headerHolder == null) {
            return;
        }

        headerHolder.setSelectAllListener(null);
    }

    private void refreshHeader() {

        if (headerHolder == null) {
            return;
        }

        headerHolder.setSelectAll(allChecked, progressText);
    }

    /**
     * A set, so items that share an id give that id once.
     */
    private HashSet<Long> getCheckedIds() {

        HashSet<Long> ids = new HashSet<>();
        for (SelectableItem item : items) {
            if (item.isSelected()) {
                ids.add(item.getId());
            }
        }

        return ids;
    }

    @Override
    public int getItemCount() {
        // The +1 is the header, which is present even when the list is empty.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return R.layout.fragment_edit_daily_verse_header;
        }

        return R.layout.item_edit_daily_verse;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEditHolder((SpacerViewHolder) holder, position);
    }


    public void bindEditHolder(SpacerViewHolder holder, int position) {
        super.bindHolder(holder, position);
        // After the header's bindData, the cached check state and count are pushed into it again.
        if (holder instanceof NotifyViewHolder) {
            refreshHeader();
        }
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        bindEditHolder((SpacerViewHolder) holder, position);
    }


    @Override
    protected BaseViewHolder newHolder(ViewGroup parent, int viewType) {
        return createEditHolder(parent, viewType);
    }

    protected SpacerViewHolder createEditHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        if (viewType == R.layout.fragment_edit_daily_verse_header) {

            // Only the first header request builds a holder and attaches the select-all listener.
            // Later requests return the same holder, and the view inflated above is not used.
            if (headerHolder == null) {
                headerHolder = new NotifyViewHolder(view, allChecked, verse.getLabel(),
                        verse.isSynced(), verse.getTimestamp());

                bindHeaderCheckBox();
            }

            return headerHolder;
        }

        return new EditVerseHolder(view, checkListener);
    }


    @Override
    public Object getItem(int position) {
        return getVerseItem(position);
    }

    public VerseSelection buildResult() {

        // If the header was never created, the exception is logged and the unfilled VerseSelection
        // is returned. The result is null only if its construction throws.
        VerseSelection result = null;

        try {
            result = new VerseSelection();

            result.setTitle(headerHolder.getInputText());
            result.setChecked(headerHolder.isNotifyChecked());
            result.setId(headerHolder.getId());

            result.setVerseIds(getCheckedIds());
        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getMessage(), ex);
        }

        return result;
    }

    public SelectableItem getVerseItem(int position) {

        // The header row's bindData receives null.
        if (position == 0) {
            return null;
        }

        return items.get(position - 1);
    }

    /**
     * Used because the constructor passes null: tapping an item row toggles its selection.
     */
    @Override
    protected OnItemClickListener createDefaultListener() {
        return new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {


                // Skips the header (0), RecyclerView.NO_POSITION (-1), and positions past the
                // list.
                if (position < 1) {
                    return;
                }

                if (position > items.size()) {
                    return;
                }


                // Tapping row 3 toggles items.get(2).
                int vPosition = position - 1;

                boolean checked = !items.get(vPosition).isSelected();

                if (!checked) {
                    onItemUnchecked();
                }

                items.get(vPosition).setSelected(checked);
                if (checked) {
                    updateAllChecked();
                }
                // Redraws the tapped row with its new state; the header then gets the new count.
                notifyItemChanged(position);
                updateProgress();

            }
        };
    }
}
