/*
 * Maps a plan id to its Pagination. The static block builds three fixed plans once. Each repeats
 * its key as its first argument and carries a count, a label string and a highlight color.
 */
package king.james.bible.android;

import java.util.HashMap;
import java.util.Map;

import king.james.bible.android.model.HighlightColor;
import king.james.bible.android.model.Pagination;

public class ReadingPlans {
    public static final Map<Integer, Pagination> plans = new HashMap<>();

    static {
        plans.put(1, new Pagination(1, 365, "1 Jahr", HighlightColor.GREEN));
        plans.put(2, new Pagination(2, 180, "180 Tage", HighlightColor.YELLOW));
        plans.put(3, new Pagination(3, 90, "90 Tage", HighlightColor.RED));
    }
}
