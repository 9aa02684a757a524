/*
 * Lists content items in one recycler list: intro items first, then one divider row, then the main
 * items. With n intro items, positions 0 to n-1 are intro rows, n is the divider, and main rows
 * start at n+1. getItemViewType returns a layout resource, which createItemHolder inflates and
 * uses to choose a DividerViewHolder or a TextViewHolder. The text-row layout is chosen once, from
 * night mode, at construction.
 */
package king.james.bible.android.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import king.james.bible.android.adapter.holder.AbstractTextViewHolder;
import king.james.bible.android.adapter.holder.DividerViewHolder;
import king.james.bible.android.adapter.holder.TextViewHolder;
import king.james.bible.android.model.content.ContentItem;
import king.james.bible.android.settings.AppSettings;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class ContentAdapter extends BaseRecyclerAdapter {

    private List<ContentItem> mainItems;
    private List<ContentItem> introItems;

    /**
     * Chosen once in the constructor, so a later night-mode change does not affect this adapter.
     */
    private int itemLayoutRes;

    public ContentAdapter(List<ContentItem> mainItems, List<ContentItem> introItems,
                          OnItemClickListener listener) {
        super(listener);

        this.mainItems = mainItems;
        this.introItems = introItems;
        itemLayoutRes = resolveContentLayout();
    }

    private int resolveContentLayout() {
        if (AppSettings.getInstance().isNightMode()) {
            return R.layout.content_item_tablet_layout_n;
        }
        return R.layout.content_item_tablet_layout;
    }

    @Override
    public int getItemCount() {
        // The +1 is the divider. With 2 intro and 5 main items there are 8 rows, and the divider
        // is at position 2. The divider row exists even when both lists are empty.
        return mainItems.size() + introItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no intro items, the divider is position 0.
        if (position == introItems.size()) {
            return R.layout.item_divider;
        }

        return itemLayoutRes;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((AbstractTextViewHolder) holder, position);
    }

    public void bindItemHolder(AbstractTextViewHolder holder, int position) {
        super.bindHolder(holder, position);
        // Only intro rows call refreshColor; the divider and main rows skip it.
        if (position < introItems.size()) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.refreshColor();
        }
    }

    /**
     * Both bind entry points lead to bindItemHolder, which calls the base bindHolder directly, so
     * the call does not come back here.
     */
    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        bindItemHolder((AbstractTextViewHolder) holder, position);
    }


    @Override
    protected BaseViewHolder newHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    protected AbstractTextViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        if (viewType == R.layout.item_divider) {
            // The divider holder is told whether any intro items precede it.
            return new DividerViewHolder(view, !introItems.isEmpty());
        }

        return new TextViewHolder(view);
    }

    @Override
    public Object getItem(int position) {

        // The divider sits between the intro items and the main items
        if (position == introItems.size()) {
            return null;
        }

        // This first value is replaced in both branches below.
        List<ContentItem> items = introItems;

        if (position < introItems.size()) {
            items = introItems;
        } else {
            // With 2 intro items, position 3 gives 3 - 2 - 1 = 0, the first main item. The divider
            // row's bindData receives null.
            position = position - introItems.size() - 1;
            items = mainItems;
        }

        return items.get(position);

    }
}
