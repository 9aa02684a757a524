/*
 * Binds a SelectableItem as a candidate verse row. The title is rendered from HTML. The check box
 * writes the choice back into the item before the shared listener hears it.
 */
package king.james.bible.android.adapter.holder;

import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import king.james.bible.android.model.SelectableItem;

import wiktoria.goroch.die_bibel.app.R;

/** A verse that a daily verse set can show: its reference and text, picked with the box. */
public class EditVerseHolder extends ChecklistHolder {

    private TextView titleView;

    public EditVerseHolder(View view, OnCheckChangedListener checkListener) {
        super(view, checkListener);
    }

    @Override
    protected void initView(View view) {
        // The base initView finds the check box; without this call checkBox stays null and
        // setChecked fails.
        super.initView(view);
        titleView = (TextView) view.findViewById(R.id.titleTextView);
    }

    @Override
    public void bindData(Object data) {
        final SelectableItem item = (SelectableItem) data;
        titleView.setText(Html.fromHtml(item.getTitle()));
        setChecked(item.isSelected(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writing into the item keeps the choice when the row is recycled and bound again.
                item.setSelected(isChecked);
            }
        });
    }
}
