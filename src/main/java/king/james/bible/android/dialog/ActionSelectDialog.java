/*
 * Shows a dialog of action buttons for a selection of notes and passes the chosen action to a
 * listener. onCreate reads the refreshed settings to pick a day or night layout, makes this dialog
 * the click handler of each button, and asks the keep-awake manager to hold the screen on. onClick
 * turns the clicked button's id into an ActionType and hands it to the listener with the selection
 * given to the constructor. It then dismisses the dialog and asks the keep-awake manager again.
 */
package king.james.bible.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import king.james.bible.android.model.NoteList;
import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.settings.AppSettings;

import wiktoria.goroch.die_bibel.app.R;

public class ActionSelectDialog extends BaseDialog implements View.OnClickListener {

	public interface ActionListener {
		void onActionSelected(ActionType actionType, NoteList notes);
	}

	public enum ActionType {
		bookmark, note, blue, yellow, red, green, uline, off, copy, share
	}

	NoteList selection;
	ActionListener listener;

	private Context context;

	private AppSettings settings;

	public ActionSelectDialog(Activity ctx, NoteList selection) {
		super(ctx);
		this.context = ctx;
		this.selection = selection;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Starts as bookmark, so a view id that matches no case below is reported as a bookmark
		// action.
		ActionType action = ActionType.bookmark;

		switch (v.getId()) {
			case R.id.action_add_bookmark_btn:
				action = ActionType.bookmark;
				break;
			case R.id.action_add_note_btn:
				action = ActionType.note;
				break;
			case R.id.action_blue_back_btn:
				action = ActionType.blue;
				break;
			case R.id.action_yellow_back_btn:
				action = ActionType.yellow;
				break;
			case R.id.action_red_back_btn:
				action = ActionType.red;
				break;
			case R.id.action_green_back_btn:
				action = ActionType.green;
				break;
			case R.id.action_off_btn:
				action = ActionType.off;
				break;
			case R.id.action_uline_btn:
				action = ActionType.uline;
				break;
			case R.id.action_copy_btn:
				action = ActionType.copy;
				break;
			case R.id.action_share_btn:
				action = ActionType.share;
				break;
		}

		// With no listener set through setListener, a click only dismisses the dialog.
		if (listener != null) {
			listener.onActionSelected(action, selection);
		}

		dismiss();

		KeepAwakeManager.getInstance().acquireIfEnabled();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = AppSettings.getInstance();
		// The settings are refreshed before the night-mode flag is read, so the layout follows
		// their newest stored state.
		settings.refresh();

		int layoutResId = settings.isNightMode() ? R.layout.select_action_dialog_n : R.layout.select_action_dialog;
		setContentView(layoutResId);

		findViewById(R.id.action_add_bookmark_btn).setOnClickListener(this);
		findViewById(R.id.action_add_note_btn).setOnClickListener(this);

		findViewById(R.id.action_blue_back_btn).setOnClickListener(this);
		findViewById(R.id.action_yellow_back_btn).setOnClickListener(this);
		findViewById(R.id.action_red_back_btn).setOnClickListener(this);
		findViewById(R.id.action_green_back_btn).setOnClickListener(this);

		findViewById(R.id.action_uline_btn).setOnClickListener(this);
		findViewById(R.id.action_off_btn).setOnClickListener(this);

		findViewById(R.id.action_copy_btn).setOnClickListener(this);
		findViewById(R.id.action_share_btn).setOnClickListener(this);

		KeepAwakeManager.getInstance().acquireIfEnabled();
	}
}
