/*
 * Reuses EvaluationDialog's prompt with share texts in place of rating ones. The main button turns
 * the share prompt off and shares the app, "later" postpones the prompt, and "never remind" turns
 * it off for good.
 */
package king.james.bible.android.dialog;

import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.NetworkUtil;

import wiktoria.goroch.die_bibel.app.R;

public class ShareDialog extends EvaluationDialog {

	@Override
	protected int getMessageResId() {
		return R.string.share_dialog_text;
	}

	@Override
	protected int getTitleResId() {
		return R.string.share_dialog_title;
	}

	@Override
	protected int getRateButtonResId() {
		return R.string.share_dialog_button_share;
	}

	@Override
	protected void onRateUs() {
		AppSettings.getInstance().disableSharePrompt();
		NetworkUtil.shareApp(getActivity());
	}

	@Override
	protected void onLater() {
		AppSettings.getInstance().postponeSharePrompt();
	}

	@Override
	protected void onNeverRemind() {
		AppSettings.getInstance().disableSharePrompt();
	}
}
