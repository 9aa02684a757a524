/*
 * Lists reading plans (Book items), one row each, and chooses a started or not-started layout from
 * isActive. Each bound holder gets the shared range listener and, from PlanPreferences, the saved
 * position for its row index. When a holder reports a range change, from and to are written back
 * through PlanPreferences.setPosition. Row taps do nothing here, because the listener passed up is
 * null and createDefaultListener is not overridden.
 */
package king.james.bible.android.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.List;

import king.james.bible.android.adapter.holder.DailyModeHolder;
import king.james.bible.android.adapter.holder.DailyReadingHolder;
import king.james.bible.android.adapter.holder.ListenerViewHolder;
import king.james.bible.android.model.Book;
import king.james.bible.android.model.Chapter;
import king.james.bible.android.model.Pagination;
import king.james.bible.android.model.Verse;
import king.james.bible.android.settings.PlanPreferences;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class DailyReadingAdapter extends BaseRecyclerAdapter {

    private List<Book> readings;

    private OnRangeChangeListener rangeListener;

    public DailyReadingAdapter(List<Book> readings) {
        // Null listener with no default, so taps on a row's itemView are ignored.
        super(null);
        this.readings = readings;
        // One listener instance is shared by every holder.
        rangeListener = new OnRangeChangeListener() {
            @Override
            public void onRangeChanged(int from, int to) {
                updateRange(from, to);
            }
        };
    }

    private void updateRange(int from, int to) {
        // Only from and to reach PlanPreferences; the adapter adds no row index of its own.
        PlanPreferences.getInstance().setPosition(from, to);
    }

    @Override
    public int getItemCount() {
        return readings.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout resource id itself, which createReadingHolder inflates
        // directly.
        if (readings.get(position).isActive()) {
            return R.layout.item_daily_reading_started;
        }

        return R.layout.item_daily_reading_not_started;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReadingHolder((ListenerViewHolder) holder, position);
    }


    public void bindReadingHolder(ListenerViewHolder holder, int position) {

        // Listener and saved position are given before bindData runs, so the holder has both while
        // binding.
        holder.setListener(rangeListener);
        holder.setPosition(PlanPreferences.getInstance().getPosition(position));

        super.bindHolder(holder, position);

    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        bindReadingHolder((ListenerViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder newHolder(ViewGroup parent, int viewType) {
        return createReadingHolder(parent, viewType);
    }

    protected ListenerViewHolder createReadingHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // Every other view type, that is the not-started layout, gets a DailyModeHolder.
        if (viewType == R.layout.item_daily_reading_started) {
            return new DailyReadingHolder(view);
        }

        return new DailyModeHolder(view);
    }

    @Override
    public Object getItem(int position) {
        return readings.get(position);
    }


    /**
     * Callbacks for reading-plan actions; this adapter never calls them. Extending Serializable
     * lets an implementation be stored where a Serializable is required.
     */
    public interface OnReadingActionListener extends Serializable {

        void onReadingClick(Book book);

        void onReadingUpdated(Book book, int position, Pagination pagination);

        void onPlanClick(Verse verse);

        void onDayChanged(Chapter day, int highlight, boolean checked, boolean expanded);

        void onReadingToggled(Book book);

        void onContentChanged();
    }

    /**
     * Reports a changed from/to range from a row holder.
     */
    public interface OnRangeChangeListener {

        void onRangeChanged(int from, int to);

    }

}
