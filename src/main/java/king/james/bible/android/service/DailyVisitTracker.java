/*
 * Stores the last seen calendar date as year, month and day in a private SharedPreferences file.
 * On each hasDateChanged call it compares that date with today, saving today whenever they differ
 * or when nothing was stored yet. setContext must be called first, because both loading and saving
 * use the context. count and flagged are held apart from the date, and reset sets them to 0 and
 * false.
 */
package king.james.bible.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

/**
 * Remembers the day the application was last opened and reports
 * when the current date differs from it.
 */
public class DailyVisitTracker {
    private static class DailyVisitPreferences {
        /**
         * Built from the class's full name, so the file cannot clash with another class's
         * preference file.
         */
        public static final String preferenceFile = DailyVisitTracker.class.getName()+"_preference";
    }

    private static DailyVisitTracker instance;

    private Context context;
    private int count;
    private boolean flagged = false;
    /**
     * month holds Calendar.MONTH, which counts from 0 for January.
     */
    private int day;
    private int month;
    private int year;

    private DailyVisitTracker() {

    }

    public static DailyVisitTracker getInstance() {
        if(instance == null) {
            synchronized (DailyVisitTracker.class) {
                if(instance == null) {
                    instance = new DailyVisitTracker();
                }
            }
        }

        return instance;
    }

    private void saveDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;

        persistDate();
    }

    private void loadDate() {
        SharedPreferences preferences = context.getSharedPreferences(DailyVisitPreferences.preferenceFile, Context.MODE_PRIVATE);

        if(preferences != null) {
            // Missing keys read as 0, so a first run loads the triple 0, 0, 0.
            year = preferences.getInt("year", 0);
            month = preferences.getInt("month", 0);
            day = preferences.getInt("day", 0);
        }
    }

    private void persistDate()
    {
        SharedPreferences preferences = context.getSharedPreferences(DailyVisitPreferences.preferenceFile, Context.MODE_PRIVATE);

        if(preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();

            if(editor != null) {
                editor.putInt("year", year);
                editor.putInt("month", month);
                editor.putInt("day", day);
                // commit writes synchronously before returning.
                editor.commit();
            }
        }
    }

    public void setCount(int newCount) {
        count = newCount;
    }

    public void setContext(Context ctx) {
       context = ctx;
    }

    public void setFlagged(boolean val) {
        flagged = val;
    }

    public boolean hasDateChanged() {
        // The stored date is reread on every call, so a date saved earlier is picked up even by a
        // fresh instance.
        loadDate();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // All zeros can only mean nothing was stored, because the day of the month is never below
        // 1. The first call records today and reports no change.
        if(year == 0 && month == 0 && day == 0) {
            saveDate(currentYear, currentMonth, currentDay);
            return false;
        }

        // Any difference counts, in either direction. For example, with a stored month of 4 and
        // day of 30, and today month 5 and day 1 in the same year, this check passes, the month
        // check returns true and today's date is saved.
        if(currentYear > year || currentYear < year) {
            saveDate(currentYear, currentMonth, currentDay);
            return true;
        }

        if(currentMonth > month || currentMonth < month) {
            saveDate(currentYear, currentMonth, currentDay);
            return true;
        }

        if(currentDay > day || currentDay < day) {
            saveDate(currentYear, currentMonth, currentDay);
            return true;
        }

        // Same day: nothing is written.
        return false;
    }

    public int getCount() {
        return count;
    }

    public void reset() {
        setFlagged(false);
        setCount(0);
    }
}
