/*
 * Turns timestamps and times of day into text the way the device's locale and its 12/24-hour
 * choice write them, through one lazily created shared instance. format and formatReminderTime
 * take a Context because Android's DateFormat reads the user's settings from it. getDayPartName
 * reads the default locale's AM/PM strings.
 */
package king.james.bible.android.settings;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.DateFormatSymbols;
import java.util.Date;
import java.util.TimeZone;

/** Dates and times as the device's locale and 12/24-hour setting write them. */
public class DateFormatter {

    private static DateFormatter instance;

    private DateFormatter() {
    }

    public static synchronized DateFormatter getInstance() {
        if (instance == null) {
            instance = new DateFormatter();
        }
        return instance;
    }

    /** A list entry's date and time, e.g. "15.12.2026 17:46". */
    public String format(long timestamp, Context context) {
        Date date = new Date(timestamp);
        return DateFormat.getDateFormat(context).format(date) + " "
                + DateFormat.getTimeFormat(context).format(date);
    }

    /** A reminder's time of day, given in milliseconds from midnight. */
    public String formatReminderTime(long millisOfDay, Context context) {
        java.text.DateFormat format = DateFormat.getTimeFormat(context);
        // The value counts from midnight, not from the epoch, so it is formatted in UTC; in the
        // device zone, 3,600,000 (one hour) would be shifted by the local offset instead of
        // printing as 1:00.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millisOfDay));
    }

    /** 1 names the time before noon, 2 the time after noon. */
    public String getDayPartName(int part) {
        // part counts from 1: 1 picks index 0 of the AM/PM array and 2 picks index 1; any other
        // value throws ArrayIndexOutOfBoundsException.
        return DateFormatSymbols.getInstance().getAmPmStrings()[part - 1];
    }
}
