/*
 * Shows a dialog for writing, changing or deleting the note on one verse, picked by book, chapter
 * and verse numbers. onCreate loads that verse from BibleDatabase, chooses the day or night
 * layout, builds the title and fills the edit box with any existing note, which it keeps in
 * originalText. Clicks on the Done and Delete buttons go to onClick, which passes a changed,
 * non-empty note or a delete request to the NoteActionListener given through setListener and then
 * closes the dialog.
 */
package king.james.bible.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.model.ChapterInfo;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.ToastUtils;
import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class AddNoteDialog extends BaseDialog implements OnClickListener {

	private Activity activity;
	private EditText noteEditText;
	private int book;
	private int chapter;
	private int verse;
	/**
	 * The note the dialog opened with, or "" when there was none, so that onClick can compare it
	 * with the edited text.
	 */
	private String originalText;

	private AppSettings settings;

	public AddNoteDialog(final Activity context, final int book, final int chapter, final int verse) {
		super(context);
		activity = context;
		this.book = book;
		this.chapter = chapter;
		this.verse = verse;
	}

	/**
	 * Does nothing if the edit box was never bound, which happens when onCreate returned early.
	 */
	private void showEmptyNoteToast() {
		if (noteEditText == null) {
			return;
		}
		final Context context = noteEditText.getContext();
		ToastUtils.showToast(context, R.string.note_toast_text);
	}

	public static interface NoteActionListener {
		void saveNote(String note, int verse);

		void deleteNote(int book, int chapter, int verse);
	}

	NoteActionListener listener;

	public void setListener(final NoteActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(final View view) {

		switch (view.getId()) {
			case R.id.add_note_done_btn:
				// Any of these null cases shows the toast and returns before dismiss(), so the
				// dialog stays open.
				if (noteEditText == null || noteEditText.getText() == null || noteEditText.getText().toString() == null) {
					showEmptyNoteToast();
					return;
				}
				final String text = noteEditText.getText().toString().trim();
				if (text == null) {
					showEmptyNoteToast();
					return;
				}
				// Whitespace-only input also lands here, because "   " trims to "", and the dialog
				// stays open.
				if (text.isEmpty()) {
					showEmptyNoteToast();
					return;
				}
				// An unchanged note is not saved again, but the dialog still closes.
				if (listener != null && !originalText.equals(text)) {
					listener.saveNote(text, verse);
				}
				break;

			// Deleting is passed on even when there was no note and the button reads Cancel; the
			// listener gets all three numbers here, while saveNote gets only the verse.
			case R.id.add_note_delete_btn:
				if (listener != null) {
					listener.deleteNote(book, chapter, verse);
				}
				break;

			default:
				break;
		}
		dismiss();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = AppSettings.getInstance();
		settings.load();
		// load() runs first, so the night-mode flag is current when the layout is chosen.
		final int layoutRID = settings.isNightMode() ? R.layout.add_note_dialog_n : R.layout.add_note_dialog;
		setContentView(layoutRID);

		final LinearLayout deleteLayout = (LinearLayout) findViewById(R.id.add_note_delete_btn);
		deleteLayout.setOnClickListener(this);

		final LinearLayout doneLayout = (LinearLayout) findViewById(R.id.add_note_done_btn);
		doneLayout.setOnClickListener(this);

		final TextView dialogTitle = (TextView) findViewById(R.id.note_dialog_title_text);

		final BibleDatabase database = BibleDatabase.getInstance();
		final String bookTitle = database.getBookName(book);
		final TextView delTextView = (TextView) findViewById(R.id.txtDel);

		final ChapterInfo verseInfo = database.getVerse(book, chapter, verse);
		// For an unknown verse the layout stays without a title, and the edit box and originalText
		// are left unset.
		if (verseInfo == null) {
			return;
		}
		// The verse shown comes from ChapterInfo.getNumber(), not the verse field: chapter 3 with
		// verse number 16 gives the title text, then ": ", the book title, then " 3:16".
		dialogTitle.setText(new StringBuilder().append(activity.getResources().getString(R.string.note)).append(":")
				.append(" ").append(bookTitle).append(" ").append(chapter).append(":").append(verseInfo.getNumber()).toString());

		noteEditText = (EditText) findViewById(R.id.add_a_note_edit);

		originalText = verseInfo.getTitle();

		// If there was a previous note passed in
		if (originalText != null) {
			noteEditText.setText(originalText);
			// The second button reads Delete when a note exists and Cancel otherwise.
			delTextView.setText(R.string.delete);
		} else {
			originalText = "";
			delTextView.setText(R.string.cancel);
		}
	}
}
