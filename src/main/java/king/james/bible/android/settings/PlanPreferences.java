/*
 * Reads and writes one SharedPreferences file named plan_preferences: each key position_<row>
 * holds an int, and the key plans holds a string set of plan ids. init must run before the plan
 * methods, which use the file directly, while the position methods keep working in memory alone as
 * long as it is unset. refresh loads positions into a map once, and each save writes to both the
 * map and the file.
 */
package king.james.bible.android.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The reading plan screen's saved positions, one per plan row, and the ids of the plans that were
 * started. Positions are kept in memory and in SharedPreferences: clear forgets the memory copy,
 * refresh reads it back.
 */
public class PlanPreferences {

    private static PlanPreferences instance;

    private SharedPreferences preferences;
    /**
     * Maps row to saved position; a row without an entry reads as 0, the same as a row saved at 0.
     */
    private final Map<Integer, Integer> positions = new HashMap<>();

    private PlanPreferences() {
    }

    public static synchronized PlanPreferences getInstance() {
        if (instance == null) {
            instance = new PlanPreferences();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("plan_preferences", Context.MODE_PRIVATE);
        refresh();
    }

    public synchronized void refresh() {
        positions.clear();
        if (preferences == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith("position_")) {
                // 9 is the length of "position_", so "position_12" yields row 12; savePosition
                // writes these keys with putInt, so their values come back as Integer.
                positions.put(Integer.valueOf(entry.getKey().substring(9)), (Integer) entry.getValue());
            }
        }
    }

    public synchronized int getPosition(int row) {
        Integer position = positions.get(row);
        return position == null ? 0 : position;
    }

    public synchronized void savePosition(int row, int position) {
        positions.put(row, position);
        if (preferences != null) {
            // apply writes to disk in the background; the map is already updated, so a following
            // getPosition sees the new value at once.
            preferences.edit().putInt("position_" + row, position).apply();
        }
    }

    public void setPosition(int row, int position) {
        savePosition(row, position);
    }

    public void updatePlan(long planId) {
        Set<String> plans = startedPlans();
        // A set holds each id once, so starting the same plan twice stores it once, and removing
        // an id that is not there changes nothing.
        plans.add(Long.toString(planId));
        preferences.edit().putStringSet("plans", plans).apply();
    }

    public void removePlan(long planId) {
        Set<String> plans = startedPlans();
        plans.remove(Long.toString(planId));
        preferences.edit().putStringSet("plans", plans).apply();
    }

    public synchronized void clear() {
        // Only memory is cleared; the file keeps the positions until refresh loads them again.
        positions.clear();
    }

    private Set<String> startedPlans() {
        // The set that getStringSet returns must not be modified, so the callers change a copy and
        // store it back.
        return new HashSet<>(preferences.getStringSet("plans", new HashSet<String>()));
    }
}
