/*
 * The arguments are swapped in Long.compare to sort from highest id: ids 5 and 9 put 9 first.
 */
package king.james.bible.android.model.comparator;

import java.util.Comparator;

import king.james.bible.android.model.Suggestion;

/** Newest search first: a suggestion's id is its time. */
public class SearchEntryTimeComparator implements Comparator<Suggestion> {
    @Override
    public int compare(Suggestion a, Suggestion b) {
        return Long.compare(b.getId(), a.getId());
    }
}
