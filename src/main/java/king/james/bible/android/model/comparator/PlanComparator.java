/*
 * Sorts active plans before inactive ones, then by order from lowest, using Integer.compare rather
 * than subtraction.
 */
package king.james.bible.android.model.comparator;

import java.util.Comparator;

import king.james.bible.android.model.Book;

/** Started plans first, then in their own order. */
public class PlanComparator implements Comparator<Book> {
    @Override
    public int compare(Book a, Book b) {
        if (a.isActive() != b.isActive()) {
            return a.isActive() ? -1 : 1;
        }
        return Integer.compare(a.getOrder(), b.getOrder());
    }
}
