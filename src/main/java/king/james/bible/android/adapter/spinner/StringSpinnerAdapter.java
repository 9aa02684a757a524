/*
 * Spinner adapter over a fixed string array that shows each string as its own label.
 */
package king.james.bible.android.adapter.spinner;

import android.content.Context;

public class StringSpinnerAdapter extends FontSpinnerAdapter {

    private String[] values = new String[] { };

    public StringSpinnerAdapter(Context context, int layoutId, String[] array) {
        super(context, layoutId, array);
        values = array;
    }

    public static StringSpinnerAdapter create(Context context, String[] items) {
        return new StringSpinnerAdapter(context, getDefaultLayout(), items);
    }

    @Override
    protected String getItemText(int position) {
        // Indexes the array directly, so a position outside 0 to length-1 throws
        // ArrayIndexOutOfBoundsException.
        return values[position];
    }

    public String getValue(int id) {
        return values[id];
    }

    @Override
    public int getCount() {
        // The count and the items are read from values, the same array given to the base adapter.
        return values.length;
    }

    @Override
    public Object getItem(int position) {
        return getValue(position);
    }
}
