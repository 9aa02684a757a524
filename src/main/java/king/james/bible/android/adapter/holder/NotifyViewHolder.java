/*
 * Drives a settings row with a select-all checkbox and count text, a text field, and a
 * notification switch with its reminder time. The constructor stores the initial values, applies
 * them in setup, and registers the holder with ReminderScheduler. From then on, onReminderSet and
 * onReminderCleared update the switch, the time text and the stored id. Turning the switch on
 * opens the reminder dialog, whose result comes back through onReminderSet; turning it off only
 * hides the time.
 */
package king.james.bible.android.adapter.holder;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import king.james.bible.android.dialog.DialogManager;
import king.james.bible.android.dialog.ReminderDialog;
import king.james.bible.android.service.events.ReminderScheduler;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.DateFormatter;
import king.james.bible.android.settings.DeviceSettings;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class NotifyViewHolder extends SpacerViewHolder implements ReminderDialog.ReminderListener {

    private CheckBox selectAllBox;
    private TextView countView;
    private EditText inputView;
    private SwitchCompat notifySwitch;
    private TextView timeView;
    private CompoundButton.OnCheckedChangeListener checkListener;
    private boolean initialChecked;
    private String initialText;
    private boolean initialNotify;
    /**
     * Id passed to the reminder dialog and used to format the time. Every onReminderSet call
     * replaces it, and clearing the reminder resets it to 0.
     */
    private long id;

    public NotifyViewHolder(View view, boolean isChecked, String inputText,
                            boolean isNotify, long id) {
        super(view);
        this.initialChecked = isChecked;
        this.initialText = inputText;
        this.initialNotify = isNotify;
        this.id = id;
        // setup reads the views found by initView, so initView must have run before this point.
        setup();
        ReminderScheduler.getInstance().addListener(this);
    }

    private void setup() {
        selectAllBox.setChecked(initialChecked);
        inputView.setText(initialText);
        // move the cursor to the end of the field
        inputView.setSelection(inputView.getText().length());

        // Reuses the reminder callback to put the switch and time into their initial state;
        // onReminderSet does not read the time argument.
        onReminderSet(0, initialNotify, id);
        inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter hides the keyboard and is consumed, so it never reaches the field as
                // input.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    DeviceSettings.getInstance().hideKeyboard(view);
                    return true;
                }
                return false;
            }
        });
        updateTimeText();
    }

    private void createCheckListener() {
        checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (!isChecked) {
                    hideTime();
                } else {
                    // The item view's context must be an Activity, since the dialog is shown
                    // through its FragmentManager.
                    FragmentManager fm = ((Activity)itemView.getContext()).getFragmentManager();
                    DialogManager.showReminder(fm, 0, isChecked, id);
                }
            }
        };
    }

    private void updateTimeText() {
        timeView.setText(DateFormatter.getInstance().formatReminderTime(id, itemView.getContext()));
    }

    private void showTime() {
        timeView.setVisibility(View.VISIBLE);
    }

    private void hideTime() {
        timeView.setVisibility(View.GONE);
    }

    public boolean isNotifyChecked() {
        return notifySwitch.isChecked();
    }
    public long getId() {
        return id;
    }

    @Override
    public void onReminderSet(long time, boolean hasReminder, long id) {
        this.id = id;
        try {
            if (hasReminder) {
                // Detaching the listener first keeps setChecked(true) from reopening the reminder
                // dialog. In the other branch the listener stays attached, and setChecked(false)
                // only hides the time again.
                notifySwitch.setOnCheckedChangeListener(null);
                showTime();
            } else {
                hideTime();
            }
            notifySwitch.setChecked(hasReminder);
            updateTimeText();
            // Reattached so that later user toggles again open the dialog or hide the time.
            notifySwitch.setOnCheckedChangeListener(checkListener);
        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getMessage(), ex);
        }
    }

    @Override
    protected void initView(View view) {
        selectAllBox = (CheckBox) view.findViewById(R.id.selectAllCheckBox);
        countView = (TextView)view.findViewById(R.id.selectCountTextView);
        inputView = (EditText)view.findViewById(R.id.inputEditText);
        notifySwitch = (SwitchCompat)view.findViewById(R.id.notifySwitchCompat);
        timeView = (TextView)view.findViewById(R.id.notificationTimeTextView);
        createCheckListener();
        notifySwitch.setOnCheckedChangeListener(checkListener);

        boolean isDarkTheme = AppSettings.getInstance().isNightMode();
        int colorResId = isDarkTheme ? R.color.daily_verse_primary_n : R.color.daily_verse_primary;
        inputView.setBackgroundResource(colorResId);
    }

    public void setSelectAllListener(CompoundButton.OnCheckedChangeListener listener) {
        selectAllBox.setOnCheckedChangeListener(listener);
    }

    public void setSelectAll(boolean isChecked, String countText) {
        // The count text is updated on every call, even when the checkbox state already matches.
        if (selectAllBox.isChecked() != isChecked)
            selectAllBox.setChecked(isChecked);
        countView.setText(countText);
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    @Override
    public void bindData(Object object) {

    }

    @Override
    public void onReminderCleared() {
        // Clearing is handled as a reminder removal with id 0.
        onReminderSet(0, false, 0);
    }
}
