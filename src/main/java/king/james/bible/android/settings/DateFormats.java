/*
 * Looks up localized month and weekday names in the DateFormatSymbols for the locale of the
 * context's configuration, through one shared instance that holds no state.
 */
package king.james.bible.android.settings;

import android.content.Context;

import java.text.DateFormatSymbols;

/** Month and weekday names in the device's locale. */
public class DateFormats {

    private static DateFormats instance;

    private DateFormats() {
    }

    public static synchronized DateFormats getInstance() {
        if (instance == null) {
            instance = new DateFormats();
        }
        return instance;
    }

    /** month is Calendar.MONTH, zero-based. */
    public String getMonthName(Context context, int month) {
        // Indexes 0 to 11 give January to December. Values outside the array throw
        // ArrayIndexOutOfBoundsException.
        return symbols(context).getMonths()[month];
    }

    /** dayOfWeek is Calendar.DAY_OF_WEEK, 1 for Sunday. */
    public String getDayOfWeekName(Context context, int dayOfWeek) {
        // getWeekdays leaves index 0 unused, so Calendar.SUNDAY (1) through Calendar.SATURDAY (7)
        // index it directly.
        return symbols(context).getWeekdays()[dayOfWeek];
    }

    private static DateFormatSymbols symbols(Context context) {
        return DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale);
    }
}
