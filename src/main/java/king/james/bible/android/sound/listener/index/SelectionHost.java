/*
 * Exposes the set of selected integer indices and a method that selects an index.
 */
package king.james.bible.android.sound.listener.index;

import java.util.Set;

public interface SelectionHost {
    Set<Integer> getSelectedIndices();
    void select(int index);
}
