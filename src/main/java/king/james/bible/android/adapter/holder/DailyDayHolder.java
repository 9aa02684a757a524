/*
 * Binds one day of a plan's calendar into an expandable-list child row. The label joins the day's
 * number with a date counted from the plan's start. The check box shows whether all of the day's
 * readings are selected. Ticking or unticking the box is passed to the PlanDayListener with the
 * day.
 */
package king.james.bible.android.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import java.text.DateFormat;
import java.util.Date;

import king.james.bible.android.dialog.verse.PlanDayListener;
import king.james.bible.android.model.Chapter;

import wiktoria.goroch.die_bibel.app.R;

/** A day of a plan's calendar: its number and date, ticked when its readings are done. */
public class DailyDayHolder extends ChildViewHolder {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;

    private final TextView dayView;
    private final CheckBox doneBox;
    private final PlanDayListener listener;

    public DailyDayHolder(View view, PlanDayListener listener) {
        super(view);
        this.listener = listener;
        dayView = (TextView) view.findViewById(R.id.dayTextView);
        doneBox = (CheckBox) view.findViewById(R.id.dayCheckBox);
    }

    public void bind(final Chapter day, int displayMode, long startDate) {
        // Day N falls N − 1 days after startDate. Day 3 gives startDate + 2 × 86400000 ms,
        // formatted in the medium date style of the default locale.
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(startDate + (day.getNumber() - 1) * DAY));
        dayView.setText(itemView.getContext().getString(R.string.daily_reading_day, day.getNumber()) + " \u2013 " + date);
        // The listener is removed before setChecked, so rebinding a recycled row does not report a
        // change for the day it showed before.
        doneBox.setOnCheckedChangeListener(null);
        doneBox.setChecked(day.isFullySelected());
        doneBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onDayChecked(day, isChecked);
                }
            }
        });
    }
}
