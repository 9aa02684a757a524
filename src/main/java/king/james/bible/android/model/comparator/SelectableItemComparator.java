/*
 * Sorts by calling compareTo of the first item's id on the second's, so the ids' natural order
 * decides.
 */
package king.james.bible.android.model.comparator;

import java.util.Comparator;

import king.james.bible.android.model.SelectableItem;

/** Verse candidates in Bible order, which is the order of their ids. */
public class SelectableItemComparator implements Comparator<SelectableItem> {
    @Override
    public int compare(SelectableItem a, SelectableItem b) {
        return a.getId().compareTo(b.getId());
    }
}
