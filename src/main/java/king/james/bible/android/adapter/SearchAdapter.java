/*
 * Backs a filterable dropdown of strings. The constructor takes the list to show, which is also
 * kept as the value list, and a parallel key list that is searched by position. A filter run first
 * matches the query against the keys and, if none match, against the rows currently shown. The
 * matches become the shown rows, which are drawn in the night or day layout chosen from settings
 * loaded once at construction.
 */
package king.james.bible.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.settings.AppSettings;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class SearchAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Rows currently shown. Each non-empty filter result replaces this list, while values keeps
     * the list passed to the constructor.
     */
    private List<String> filteredItems;
    /**
     * Searched in place of the shown text; entry i of keys pairs with entry i of values.
     */
    private List<String> keys;
    private List<String> values;
    private AppSettings appSettings;

    public SearchAdapter(Context context, List<String> filteredItems, List<String> all) {
        this.context = context;
        this.filteredItems = filteredItems;
        this.values = filteredItems;
        this.keys = all;
        this.appSettings = AppSettings.getInstance();
        appSettings.load();
    }

    public String getItemAt(int position) {
        return filteredItems.get(position);
    }

    // Matches against the keys and returns the values at the same positions
    protected List<String> searchKeys(CharSequence q) {
        List<String> result = new ArrayList<String>();
        for (String line : keys) {
            if (line.toLowerCase().contains(q.toString().toLowerCase())) {
                // indexOf returns the first equal key, so duplicate keys all yield the value at
                // the first occurrence. A key list longer than values throws here, and
                // performFiltering catches and logs the exception.
                result.add(values.get(keys.indexOf(line)));
            }
        }
        return result;
    }

    /**
     * Fallback case-insensitive substring search over the rows currently shown, so it searches a
     * list that an earlier filter may already have narrowed.
     */
    protected List<String> searchItems(CharSequence q) {
        List<String> result = new ArrayList<String>();
        for (String line : filteredItems) {
            if (line.toLowerCase().contains(q.toString().toLowerCase())) {
                result.add(line);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                // A null constraint returns empty results, which publishResults treats as no
                // match.
                if (constraint == null)
                    return filterResults;
                try {
                    List<String> tmpList;
                    tmpList = searchKeys(constraint);
                    // Example: the query "lord" with no key containing it falls back to searching
                    // the shown rows.
                    if (tmpList.size() == 0)
                        tmpList = searchItems(constraint);
                    filterResults.values = tmpList;
                    filterResults.count = tmpList.size();
                } catch (Exception ex) {
                    Log.e(ex.getMessage(), ex.getMessage(), ex);
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Zero matches or a failed search leave the shown rows unchanged and only
                // invalidate the views.
                if (results != null && results.count > 0) {
                    filteredItems = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(appSettings.isNightMode() ? R.layout.dropdown_item_layout_n : R.layout.dropdown_item_layout,
                    parent, false);
        }

        String item = getItemAt(position);

        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item);
        return convertView;
    }
}
