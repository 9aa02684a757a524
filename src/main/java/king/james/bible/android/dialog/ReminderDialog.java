/*
 * Lets the user set a reminder time and a notify switch for one plan, and sends the result to the
 * ReminderScheduler singleton. setReminder stores the plan values. populateData copies them into
 * the views that bindViews looked up. The actionTaken flag links the buttons to onDismiss: a
 * dismissal after either button is not treated as a cancel. The current switch and time are saved
 * to the instance bundle and read back in onCreateDialog.
 */
package king.james.bible.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;

import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.service.events.ReminderScheduler;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.view.InputTimeView;

import wiktoria.goroch.die_bibel.app.R;

/**
 * Dialog for setting a plan reminder time. The user closing it any way other than the yes button
 * clears the reminder.
 */
public class ReminderDialog extends BaseDialogFragment implements View.OnClickListener {

	public interface ReminderListener {
		void onReminderSet(long planId, boolean notify, long notifyTime);

		void onReminderCleared();
	}

	private long planId;

	private InputTimeView timeInput;

	private SwitchCompat notifySwitch;

	private boolean notifyEnabled;

	private long notifyTime;

	/**
	 * Set by both button paths and reset in onCreateDialog. onDismiss clears the reminder only
	 * while this is still false.
	 */
	private boolean actionTaken;

	private boolean isNotifyChecked() {
		return notifySwitch.isChecked();
	}

	private void saveReminder() {
		actionTaken = true;
		// Takes the switch state and the time shown in the views at click time, not the stored
		// fields.
		ReminderScheduler.getInstance().onReminderSet(planId, isNotifyChecked(),
				timeInput.getValue());
	}

	private void disableReminder() {
		actionTaken = true;
		ReminderScheduler.getInstance().onReminderCleared();
	}

	@Override
	protected int getLayoutResId() {
		return AppSettings.getInstance().isNightMode() ? R.layout.notify_dialog_n : R.layout.notify_dialog;
	}

	public void setReminder(long planId, boolean notified, long notifyTime) {
		this.planId = planId;
		this.notifyEnabled = notified;
		this.notifyTime = notifyTime;

		// A zero time counts as unset. It becomes 9 × 60 × 60 × 1000 = 32,400,000 ms, counted from
		// midnight.
		if (this.notifyTime == 0) {
			this.notifyTime = 9 * 60 * 60 * 1000;// 9:00
		}

		// the switch always starts checked
		this.notifyEnabled = true;
	}

	@Override
	protected void bindViews(View v) {
		v.findViewById(R.id.yesButton).setOnClickListener(this);
		v.findViewById(R.id.noButton).setOnClickListener(this);

		timeInput = (InputTimeView) v.findViewById(R.id.inputTimeView);
		notifySwitch = (SwitchCompat) v.findViewById(R.id.notifySwitchCompat);

		int dividerRes = AppSettings.getInstance().isNightMode() ? R.color.daily_verse_divider_n : R.color.daily_verse_divider;
		v.findViewById(R.id.topDivider).setBackgroundResource(dividerRes);

		KeepAwakeManager.getInstance().acquireIfEnabled();
	}

	@Override
	protected void populateData() {
		// Relies on bindViews having assigned timeInput and notifySwitch.
		timeInput.setValue(notifyTime);
		notifySwitch.setChecked(notifyEnabled);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.yesButton:
				saveReminder();
				break;
			case R.id.noButton:
				disableReminder();
				break;
			// Clicks from other views return here without dismissing.
			default:
				return;
		}

		// This dismissal reaches onDismiss with actionTaken already true, so the reminder is not
		// cleared a second time.
		dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		actionTaken = false;

		if (savedInstanceState != null) {
			// Restored values replace those from setReminder. Missing keys fall back to -1, false
			// and 9:00.
			planId = savedInstanceState.getLong("planId", -1);
			notifyEnabled = savedInstanceState.getBoolean("notify", false);
			notifyTime = savedInstanceState.getLong("notifyTime", 9 * 60 * 60 * 1000);
		}

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// request a window without the title
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// Back, or a touch outside the dialog, clears the reminder. The dismissal that comes with
		// the screen's teardown, when the fragment is no longer resumed, leaves it as it is.
		if (!actionTaken && isResumed()) {
			disableReminder();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			outState = new Bundle();
		}

		outState.putLong("planId", planId);
		// Saves what the views show, so a recreated dialog keeps changes the user has not yet
		// confirmed.
		outState.putBoolean("notify", isNotifyChecked());
		outState.putLong("notifyTime", timeInput.getValue());

		super.onSaveInstanceState(outState);
	}
}
