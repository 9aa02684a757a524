/*
 * Base holder for a list row with a check box. A subclass binds its data and calls setChecked with
 * its own change handler. That handler runs before the shared OnCheckChangedListener, which was
 * given at construction and may be null.
 */
package king.james.bible.android.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import wiktoria.goroch.die_bibel.app.R;

/**
 * A row with a check box whose changes go to the listener.
 */
public abstract class ChecklistHolder extends SpacerViewHolder {

    public interface OnCheckChangedListener {
        void onCheckChanged(boolean checked);
    }

    protected CheckBox checkBox;
    /**
     * May be null; then only the subclass handler runs on a change.
     */
    protected final OnCheckChangedListener checkListener;

    public ChecklistHolder(View view, OnCheckChangedListener checkListener) {
        super(view);
        this.checkListener = checkListener;
    }

    @Override
    protected void initView(View view) {
        checkBox = (CheckBox) view.findViewById(R.id.itemCheckBox);
    }

    /** Shows the state without reporting it; a tap on the box reports the new state. */
    protected void setChecked(boolean checked, final CompoundButton.OnCheckedChangeListener onChange) {
        // The old listener is detached before the state is set. Otherwise a recycled row would
        // write the new item's value into the item it showed before, and report it.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        // A fresh listener on each bind holds this bind's handler. The subclass update runs first,
        // then the shared listener hears the new state.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onChange.onCheckedChanged(buttonView, isChecked);
                if (checkListener != null) {
                    checkListener.onCheckChanged(isChecked);
                }
            }
        });
    }
}
