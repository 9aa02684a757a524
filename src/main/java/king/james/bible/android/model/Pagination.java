/*
 * Immutable description of a plan's reading; only getStartId computes anything, from the clock at
 * call time, not from the fields, so two calls on different days give different values.
 */
package king.james.bible.android.model;

import java.util.Calendar;

/**
 * One way to read a plan: its id, the number of days it takes, its label and colour.
 */
public class Pagination {

    private final int id;
    private final int total;
    private final String label;
    private final HighlightColor color;

    public Pagination(int id, int total, String label, HighlightColor color) {
        this.id = id;
        this.total = total;
        this.label = label;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public int getTotal() {
        return total;
    }

    public String getLabel() {
        return label;
    }

    public HighlightColor getColor() {
        return color;
    }

    /** A plan started now starts at the beginning of today, local time, in milliseconds. */
    public long getStartId() {
        // The default time zone's current time is taken and HOUR_OF_DAY, the 24-hour field, is
        // cleared along with minutes, seconds and milliseconds, so a call at 15:30 gives
        // 00:00:00.000 of the same day.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }
}
