/*
 * Sorts pinned before unpinned, then by id from lowest; Long.compare avoids the overflow a
 * subtraction of ids could give.
 */
package king.james.bible.android.model.comparator;

import java.util.Comparator;

import king.james.bible.android.model.Annotation;

/** Pinned daily verses first, then in the order they were added. */
public class AnnotationComparator implements Comparator<Annotation> {
    @Override
    public int compare(Annotation a, Annotation b) {
        if (a.isPinned() != b.isPinned()) {
            return a.isPinned() ? -1 : 1;
        }
        return Long.compare(a.getId(), b.getId());
    }
}
