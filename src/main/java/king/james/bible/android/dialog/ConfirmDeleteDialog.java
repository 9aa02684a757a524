/*
 * Asks the user to confirm deleting one item, which is named by a model id and a list position,
 * and shows a message from a string resource. configure must be called before show. Its three
 * values are written in onSaveInstanceState and read back in onCreateDialog, so they survive the
 * dialog being rebuilt. Yes and No each dismiss the dialog and then report to the NoteSyncManager
 * singleton, whose onConfirm and onCancel calls match the ConfirmListener interface declared here.
 */
package king.james.bible.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.service.events.NoteSyncManager;
import king.james.bible.android.settings.AppSettings;
import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class ConfirmDeleteDialog extends BaseDialogFragment implements OnClickListener {

	public interface ConfirmListener {
		void onConfirm(long modelId, int position);

		void onCancel();
	}

	private int textResId;
	private TextView messageView;

	private long modelId;

	private int position;

	public ConfirmDeleteDialog() {
		super();
	}

	/**
	 * The dialog is dismissed before the manager is told, so the dialog is already closing when
	 * the delete runs.
	 */
	private void confirmDelete() {
		dismiss();
		NoteSyncManager.getInstance().onConfirm(modelId, position);
	}

	private void cancelDelete() {
		dismiss();
		NoteSyncManager.getInstance().onCancel();
	}

	@Override
	protected int getLayoutResId() {
		return AppSettings.getInstance().isNightMode() ? R.layout.delete_dialog_n : R.layout.delete_dialog;
	}

	public void configure(final long modelId, final int textResId, final int position) {
		this.modelId = modelId;
		this.position = position;
		this.textResId = textResId;
	}

	@Override
	protected void bindViews(final View rootView) {
		rootView.findViewById(R.id.yesButton).setOnClickListener(this);
		rootView.findViewById(R.id.noButton).setOnClickListener(this);
		messageView = (TextView) rootView.findViewById(R.id.textTextView);

		// Runs each time the view is built.
		KeepAwakeManager.getInstance().acquireIfEnabled();
	}

	@Override
	protected void populateData() {
		// Runs after bindViews, so messageView is already set.
		messageView.setText(textResId);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.noButton: {
				cancelDelete();
				break;
			}

			case R.id.yesButton: {
				confirmDelete();
				break;
			}
		}
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restored values replace those from configure; any missing key falls back to -1.
			modelId = savedInstanceState.getLong("modelId", -1);
			position = savedInstanceState.getInt("position", -1);
			textResId = savedInstanceState.getInt("textResId", -1);
		}

		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A null outState is replaced so that the puts below do not fail.
		if (outState == null) {
			outState = new Bundle();
		}
		outState.putLong("modelId", modelId);
		outState.putInt("position", position);
		outState.putInt("textResId", textResId);
		super.onSaveInstanceState(outState);
	}
}
