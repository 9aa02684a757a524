/*
 * A time-of-day picker built from NumberPickers in the inflated layout, converting between a
 * millisecond offset from midnight and hour, minute and day-part wheels. onFinishInflate looks up
 * the pickers and sets their ranges from the device's 24-hour setting, and setValue and getValue
 * depend on that having run. In 12-hour mode hours run 1 to 12 and a third wheel chooses before
 * (1) or after (2) noon. The small to... helpers translate between that form and 0-23 hours.
 */
package king.james.bible.android.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.concurrent.TimeUnit;

import king.james.bible.android.settings.DateFormatter;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class InputTimeView extends LinearLayout {

    /**
     * These stay null until onFinishInflate runs.
     */
    private NumberPicker hoursPicker, minutesPicker, partPicker;

    /**
     * The valid hour range for hoursPicker is either 0-23 or 1-12, as chosen in onFinishInflate;
     * setPickerValues checks incoming hours against it.
     */
    private int minHour = 0;
    private int maxHour = 23;

    @SuppressWarnings({"UnusedDeclaration"})
    public InputTimeView(Context context) {
        super(context);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public InputTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public InputTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview the pickers are never looked up or configured.
        if (isInEditMode()) {
            return;
        }
        hoursPicker = (NumberPicker) findViewById(R.id.hoursPicker);
        minutesPicker = (NumberPicker) findViewById(R.id.minutesPicker);
        partPicker = (NumberPicker) findViewById(R.id.partPicker);
        if (is24Hour()) {
            minHour = 0;
            maxHour = 23;
            partPicker.setVisibility(GONE);
        } else {
            minHour = 1;
            maxHour = 12;
            partPicker.setVisibility(VISIBLE);
            // part picker: 1 = before noon, 2 = after noon
            configurePicker(partPicker, 1, 2);
            // The labels for parts 1 and 2 come from DateFormatter, each followed by three spaces.
            partPicker.setDisplayedValues(new String[]{DateFormatter.getInstance().getDayPartName(1) + "   ", DateFormatter.getInstance().getDayPartName(2) + "   "});
        }

        configurePicker(hoursPicker, minHour, maxHour);
        configurePicker(minutesPicker, 0, 59);
    }

    private boolean is24Hour() {
        return DateFormat.is24HourFormat(getContext());
    }

    private void configurePicker(NumberPicker picker, int min, int max) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The picker's inner text field cannot take focus.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setValue(long millis) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millis);
        // Minutes within the hour are the total minutes minus the whole hours. For example,
        // 5,400,000 ms is 90 minutes, which is 1 hour, leaving 30.
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)));

        if (is24Hour()) {
            setPickerValues(hours, minutes);
        } else {
            // For example, 15:30 gives part 2 and toAmHour(15)=3, while 00:10 gives part 1 and
            // toNoon(0)=12, so midnight shows as 12 before noon.
            int am = (hours < 12) ? 1 : 2;
            setTimeParts((am == 1) ? toNoon(hours) : toAmHour(hours), minutes, am);
        }
    }

    private void setPickerValues(int hours, int minutes) {
        // Out-of-range values are not passed to the pickers: hours fall back to minHour and
        // minutes to 0. For example, 25 hours in 24-hour mode shows 0.
        if (hours < minHour || hours > maxHour) {
            hoursPicker.setValue(minHour);
        } else {
            hoursPicker.setValue(hours);
        }
        if (minutes < 0 || minutes > 59) {
            minutesPicker.setValue(0);
        } else {
            minutesPicker.setValue(minutes);
        }
    }

    private void setTimeParts(int hours, int minutes, int am) {
        setPickerValues(hours, minutes);
        partPicker.setValue(am);
    }

    private int toAmHour(int hours) {
        // Maps afternoon hours 13-23 to 1-11 and keeps 12 as 12 for noon.
        return hours != 12 ? hours - 12 : hours;
    }

    private int toNoon(int hours) {
        return hours != 0 ? hours : hours + 12;
    }

    private int toPmHour(int hours) {
        // After noon, 1-11 become 13-23 and 12 stays 12.
        return hours != 12 ? hours + 12 : hours;
    }

    private int toHour12(int hours) {
        // Before noon, 12 stands for hour 0, so 12:05 before noon becomes 00:05.
        return hours == 12 ? hours - 12 : hours;
    }

    public long getValue() {
        int hours = hoursPicker.getValue();
        int minutes = minutesPicker.getValue();

        if (is24Hour()) {
            return toMillis(hours, minutes);
        } else {
            // Round-trip example: wheels 3, 30 and part 2 give toPmHour(3)=15 and 55,800,000 ms.
            int amPm = partPicker.getValue();
            if (amPm == 1) {
                hours = toHour12(hours);
            } else {
                hours = toPmHour(hours);
            }
            return toMillis(hours, minutes);
        }
    }

    private long toMillis(int hours, int minutes) {
        // Returns only an offset from midnight, with no date involved.
        return TimeUnit.HOURS.toMillis(hours)
                + TimeUnit.MINUTES.toMillis(minutes);
    }
}
