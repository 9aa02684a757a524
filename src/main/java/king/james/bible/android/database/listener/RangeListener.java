/*
 * Callback for a change of a range's offset and limit.
 */
package king.james.bible.android.database.listener;

public interface RangeListener {

    public void onRangeChanged(int offset, int limit);

}
