/*
 * Base spinner adapter that renders each entry as text supplied by subclasses through getItemText.
 * Both the closed view and the dropdown rows are inflated anew on every call, ignoring
 * convertView. The settings are reloaded first, so each row uses the night or day layout in effect
 * at that moment. getDefaultLayout gives subclass factories the matching base layout.
 */
package king.james.bible.android.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import king.james.bible.android.settings.AppSettings;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public abstract class FontSpinnerAdapter<T> extends ArrayAdapter<T> {

    private AppSettings settings = AppSettings.getInstance();

    public FontSpinnerAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
    }

    public FontSpinnerAdapter(Context context, int layoutId, T[] array) {
        super(context, layoutId, array);
    }

    protected static int getDefaultLayout() {
        return AppSettings.getInstance().isNightMode() ? R.layout.font_spinner_item_layout_n : R.layout.font_spinner_item_layout;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change if the items are reordered.
        return position;
    }

    protected abstract String getItemText(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        settings.load();
        // The layout passed to the constructor is not used here; the row layout is chosen from the
        // night-mode setting.
        View view = inflater.inflate(settings.isNightMode() ? R.layout.font_spinner_item_layout_n : R.layout.font_spinner_item_layout,
                parent, false);
        TextView titleView = (TextView)view.findViewById(R.id.font_spinner_text1);

        String text = getItemText(position);
        titleView.setText(text);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        settings.load();
        // Dropdown rows use their own row layouts and text id, distinct from the closed view.
        View view = inflater.inflate(settings.isNightMode() ? R.layout.font_spinner_row_layout_n : R.layout.font_spinner_row_layout,
                parent, false);
        TextView titleView = (TextView)view.findViewById(R.id.font_spinner_row_text1);

        String text = getItemText(position);
        titleView.setText(text);
        return view;
    }
}
