/*
 * Feeds earlier searches to an autocomplete dropdown, with a day or night layout chosen at
 * construction. The filter hands back the full list whatever is typed, and publishing only
 * redraws, so every suggestion stays listed. Picking one puts its text into the field through
 * convertResultToString.
 */
package king.james.bible.android.adapter.spinner;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.TextView;

import java.util.List;

import king.james.bible.android.model.Suggestion;
import king.james.bible.android.settings.AppSettings;

import wiktoria.goroch.die_bibel.app.R;

/**
 * The earlier queries offered under the search field. They are matched already, so the filter
 * keeps them all.
 */
public class SuggestionAdapter extends BindingArrayAdapter<Suggestion> {

    private final List<Suggestion> suggestions;

    public SuggestionAdapter(Context context, List<Suggestion> suggestions) {
        super(context, suggestions, AppSettings.getInstance().isNightMode()
                ? R.layout.dropdown_item_layout_n : R.layout.dropdown_item_layout);
        // The same list given to the base adapter is kept, so the filter can return and count it.
        this.suggestions = suggestions;
    }

    @Override
    protected void bindItem(View view, int position) {
        ((TextView) view).setText(getItem(position).getText());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Nothing is copied into the adapter, because its data is already the full list,
                // so a redraw is enough.
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                // This text replaces the field's contents when a suggestion is picked.
                return ((Suggestion) result).getText();
            }
        };
    }
}
