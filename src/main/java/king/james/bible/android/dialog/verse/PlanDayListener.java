/*
 * Callback a plan calendar calls with the day and whether it is now ticked.
 */
package king.james.bible.android.dialog.verse;

import king.james.bible.android.model.Chapter;

/** A day of a plan was ticked or unticked in the plan's calendar. */
public interface PlanDayListener {
    void onDayChecked(Chapter day, boolean checked);
}
