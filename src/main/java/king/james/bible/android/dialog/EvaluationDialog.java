/*
 * Asks the user to rate the app, with rate, later, never-remind and close controls. The texts and
 * outcomes come from overridable protected methods, so a subclass can reuse this layout and click
 * handling with other strings and actions. Every button sets actionTaken before the dialog closes.
 * Rate and never-remind both turn off future prompts through AppSettings, and rate also opens the
 * store page; later and close postpone the prompt. A dismissal with no button pressed while the
 * fragment is resumed, such as a back press, is treated as later.
 */
package king.james.bible.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.NetworkUtil;
import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class EvaluationDialog extends BaseDialogFragment implements OnClickListener {

	/**
	 * Reset in onCreateDialog, so each time the dialog is built it starts with no choice made.
	 */
	private boolean actionTaken;

	public EvaluationDialog() {
		super();
	}

	@Override
	protected int getLayoutResId() {
		return AppSettings.getInstance().isNightMode() ? R.layout.fragment_evaluation_dialog_n : R.layout.fragment_evaluation_dialog;
	}

	@Override
	protected void bindViews(final View rootView) {
		rootView.findViewById(R.id.neverRemindButton).setOnClickListener(this);
		rootView.findViewById(R.id.laterButton).setOnClickListener(this);
		rootView.findViewById(R.id.rateUsButton).setOnClickListener(this);
		rootView.findViewById(R.id.closeImageButton).setOnClickListener(this);

		((TextView) rootView.findViewById(R.id.textTextView)).setText(getMessageResId());
		((TextView) rootView.findViewById(R.id.titleTextView)).setText(getTitleResId());

		((TextView) rootView.findViewById(R.id.noTextView)).setText(getNoResId());
		((TextView) rootView.findViewById(R.id.laterTextView)).setText(getLaterResId());
		((TextView) rootView.findViewById(R.id.actionTextView)).setText(getRateButtonResId());

		// Keeps the screen awake if that setting is on, as the other dialogs do.
		KeepAwakeManager.getInstance().acquireIfEnabled();
	}

	protected int getMessageResId() {
		return R.string.evaluation_dialog_text;
	}

	protected int getTitleResId() {
		return R.string.rate_us;
	}

	protected int getNoResId() {
		return R.string.never_remind;
	}

	protected int getLaterResId() {
		return R.string.later;
	}

	protected int getRateButtonResId() {
		return R.string.rate_us_button;
	}

	protected void onRateUs() {
		AppSettings.getInstance().disableEvaluation();
		NetworkUtil.openStorePage(getActivity());
	}

	protected void onLater() {
		AppSettings.getInstance().postponeEvaluation();
	}

	protected void onNeverRemind() {
		AppSettings.getInstance().disableEvaluation();
	}

	@Override
	protected void populateData() {
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.rateUsButton: {
				// The flag is set before dismiss() so that onDismiss does not also postpone the
				// prompt.
				actionTaken = true;
				dismiss();
				onRateUs();
				break;
			}

			case R.id.closeImageButton:
			// The close icon is handled exactly like Later.
			case R.id.laterButton: {
				actionTaken = true;
				onLater();
				dismiss();
				break;
			}

			case R.id.neverRemindButton: {
				actionTaken = true;
				dismiss();
				onNeverRemind();
				break;
			}
		}
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// Cleared here rather than in the field's declaration, so a rebuilt dialog does not carry
		// over an earlier choice.
		actionTaken = false;
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
		// Dismissing without choosing an option counts as "later"; the screen's teardown does not
		if (!actionTaken && isResumed()) {
			onLater();
		}
	}
}
