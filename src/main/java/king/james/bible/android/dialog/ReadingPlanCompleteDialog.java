/*
 * Tells the user the daily reading plan is complete. It reuses the delete-confirmation layout,
 * hides its No button and relabels Yes as OK. bindViews stores the two text views and populateData
 * sets their strings afterwards; pressing OK only closes the dialog.
 */
package king.james.bible.android.dialog;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.settings.AppSettings;
import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class ReadingPlanCompleteDialog extends BaseDialogFragment implements OnClickListener {

	private TextView messageView;
	private TextView okView;

	public ReadingPlanCompleteDialog() {
		super();
	}

	@Override
	protected int getLayoutResId() {
		return AppSettings.getInstance().isNightMode() ? R.layout.delete_dialog_n : R.layout.delete_dialog;
	}

	@Override
	protected void bindViews(final View rootView) {
		// GONE rather than hidden, so the No button takes no space and only OK remains.
		rootView.findViewById(R.id.noButton).setVisibility(View.GONE);
		rootView.findViewById(R.id.yesButton).setOnClickListener(this);
		messageView = (TextView) rootView.findViewById(R.id.textTextView);

		okView = (TextView) rootView.findViewById(R.id.yesTextView);

		// Keeps the screen awake if that setting is on, as the other dialogs do.
		KeepAwakeManager.getInstance().acquireIfEnabled();
	}

	@Override
	protected void populateData() {
		messageView.setText(R.string.daily_reading_plan_complete);
		okView.setText(R.string.ok);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.yesButton: {
				dismiss();
				break;
			}
		}
	}

}
