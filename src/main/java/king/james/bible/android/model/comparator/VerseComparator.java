/*
 * Sorts days by number from lowest, using Integer.compare.
 */
package king.james.bible.android.model.comparator;

import java.util.Comparator;

import king.james.bible.android.model.Chapter;

/** A plan's days by their number. */
public class VerseComparator implements Comparator<Chapter> {
    @Override
    public int compare(Chapter a, Chapter b) {
        return Integer.compare(a.getNumber(), b.getNumber());
    }
}
