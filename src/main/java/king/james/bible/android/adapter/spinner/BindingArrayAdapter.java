/*
 * Array adapter whose rows reuse the recycled view when one is given and otherwise inflate
 * layoutId with no parent. Subclasses fill each row in bindItem, which runs on every getView call.
 */
package king.james.bible.android.adapter.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class BindingArrayAdapter<T> extends ArrayAdapter<T> {

    protected int layoutId;

    public BindingArrayAdapter(Context context, List<T> items, int layoutId) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    /**
     * pos is not used; every new view comes from the same layout.
     */
    protected View createView(int pos) {
        return View.inflate(getContext(), layoutId, null);
    }
    protected abstract void bindItem(View view, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(position);
        bindItem(view, position);
        return view;
    }
}
