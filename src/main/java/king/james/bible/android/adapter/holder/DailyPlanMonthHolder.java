/*
 * Binds one month row of an expandable list: bind counts the month's fully selected chapters, then
 * writes the name with an expanded or collapsed marker and a read/total count.
 */
package king.james.bible.android.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import king.james.bible.android.model.BookGroup;
import king.james.bible.android.model.Chapter;

import wiktoria.goroch.die_bibel.app.R;

/** A month of a plan's calendar: its name and how many of its days are read. Tapping opens it. */
public class DailyPlanMonthHolder extends ParentViewHolder {

    private final TextView nameView;
    private final TextView countView;

    public DailyPlanMonthHolder(View view) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.monthNameTextView);
        countView = (TextView) view.findViewById(R.id.monthCountTextView);
    }

    public void bind(BookGroup month, boolean expanded) {
        int read = 0;
        // Partly selected days add nothing, so three full days of thirty show "3/30"; an empty
        // month shows "0/0".
        for (Chapter day : month.getChapters()) {
            if (day.isFullySelected()) {
                read++;
            }
        }
        // The marker changes only when bind runs again.
        nameView.setText((expanded ? "\u25BE " : "\u25B8 ") + month.getName());
        countView.setText(read + "/" + month.getChapters().size());
    }
}
