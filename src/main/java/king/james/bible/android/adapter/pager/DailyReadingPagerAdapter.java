/*
 * Shows the days of a reading plan as pager pages, one item_plan_day view per day, each bound to
 * its Chapter and the today value. The page count is dayCount rather than the list size, so days
 * past the end of the list get a null Chapter from getReading.
 */
package king.james.bible.android.adapter.pager;

import android.content.Context;
import android.view.View;

import java.util.List;

import king.james.bible.android.model.Chapter;
import king.james.bible.android.view.DailyReadingDayItemView;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class DailyReadingPagerAdapter extends BasePagerAdapter {

    /**
     * Passed unchanged to every day view along with its Chapter.
     */
    private long today;
    /**
     * Page count reported to the pager; it can be larger than the number of chapters held.
     */
    private int dayCount;

    public DailyReadingPagerAdapter(Context context, List<Chapter> items, long today, int dayCount) {
        super(context, items);
        this.today = today;
        this.dayCount = dayCount;
    }

    @Override
    protected void bindItem(int position, View view, Object item) {
        bindDayItem(position, (DailyReadingDayItemView) view, (Chapter) item);
    }

    protected void bindDayItem(int position, DailyReadingDayItemView dailyReadingDayItemView, Chapter item) {
        dailyReadingDayItemView.setDayItem(item, today);
    }

    @Override
    public int getCount() {
        return dayCount;
    }

    @Override
    public Object getItem(int position) {
        return getReading(position);
    }

    /**
     * Number of chapters actually held, which can differ from getCount.
     */
    public int getSize(){
        return items.size();
    }
    @Override
    protected int getLayoutId(int position) {
        return R.layout.item_plan_day;
    }

    public Chapter getReading(int position) {

        // With 3 chapters and dayCount 7, positions 3 to 6 return null, and setDayItem receives
        // that null.
        if (items.size() <= position) {
            return null;
        }

        return (Chapter) items.get(position);

    }

}
