/*
 * Static helpers that create and show the app's dialogs. The add-note, action-list and progress
 * dialogs are kept in static fields, so at most one of each is open. A show call does nothing
 * while its field is set, and the field is cleared by the matching dismiss method; for the first
 * two it is also cleared by a dismiss listener. The fragment dialogs are built fresh on every call
 * and shown with an empty tag through the given FragmentManager. Only the evaluation and share
 * prompts swallow failures to show.
 */
package king.james.bible.android.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import king.james.bible.android.dialog.ActionSelectDialog.ActionListener;
import king.james.bible.android.dialog.AddNoteDialog.NoteActionListener;
import king.james.bible.android.model.Book;
import king.james.bible.android.model.NoteList;
import king.james.bible.android.settings.AppSettings;
import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

/** Shows and dismisses the app's dialogs. */
public class DialogManager {

	/**
	 * No dismiss listener is attached here, so only dismissProgress clears this field.
	 */
	private static ProgressDialog progressDialog;

	private static ActionSelectDialog listDialog;

	private static AddNoteDialog addNoteDialog;

	/**
	 * Dismisses the addNoteDialog if one is currently showing.
	 */
	public static void dismissAddNote() {
		if (addNoteDialog != null) {
			addNoteDialog.dismiss();
		}
		// Cleared even when it was already null; dismissing also fires the listener, which clears
		// it too.
		addNoteDialog = null;
	}

	/**
	 * Show the addNoteDialog
	 */
	public static void showAddNote(final Activity act, final int book, final int chapter, final int verse,
			final NoteActionListener listener) {
		// A call made while a dialog is open is ignored, even if it is for a different verse.
		if (addNoteDialog == null) {
			if (act == null) {
				return;
			}
			addNoteDialog = new AddNoteDialog(act, book, chapter, verse);
			addNoteDialog.setListener(listener);
			// A transparent window, so only the layout's own background shows.
			addNoteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			addNoteDialog.getWindow().setGravity(Gravity.CENTER);
			// Keeps the keyboard shown and pans the window rather than resizing it.
			addNoteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			addNoteDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(final DialogInterface dialog) {
					addNoteDialog = null;
				}
			});
			// A failure to show is swallowed, and the next call may try again.
			try {
				addNoteDialog.show();
			} catch (final Exception ignored) {
				addNoteDialog = null;
			}
		}
	}

	/**
	 * Dismisses the listDialog if one is currently showing.
	 */
	public static void dismissListDialog() {
		if (listDialog != null) {
			listDialog.dismiss();
		}
		listDialog = null;
	}

	/**
	 * Show the listDialog.
	 */
	public static void showListDialog(final Activity act, final NoteList list, final ActionListener listener) {
		if (listDialog == null) {
			if (act == null) {
				return;
			}
			// An empty list shows nothing; a null list throws here.
			if (list.getItems().size() == 0) {
				return;
			}
			listDialog = new ActionSelectDialog(act, list);
			listDialog.setListener(listener);
			listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			listDialog.getWindow().setGravity(Gravity.CENTER);
			listDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(final DialogInterface dialog) {
					listDialog = null;
				}
			});
			// Unlike showAddNote, a failure to show here reaches the caller.
			listDialog.show();
		}
	}

	public static void showEvaluation(final FragmentManager fm) {
		try {
			// Any exception while showing is ignored, so the caller is never told the prompt
			// failed.
			new EvaluationDialog().show(fm, "");
		} catch (final Exception ignored) {
		}
	}

	public static void showSharePrompt(final FragmentManager fm) {
		try {
			new ShareDialog().show(fm, "");
		} catch (final Exception ignored) {
		}
	}

	public static void showConfirmDelete(final FragmentManager fm, final long modelId, final int textResId, final int position) {
		final ConfirmDeleteDialog frag = new ConfirmDeleteDialog();
		// The values are stored before show, so the fragment has them when its dialog and views
		// are built.
		frag.configure(modelId, textResId, position);
		frag.show(fm, "");
	}

	public static void showReminder(final FragmentManager fm, final long modelId, final boolean status, final long time) {
		final ReminderDialog frag = new ReminderDialog();
		frag.setReminder(modelId, status, time);
		frag.show(fm, "");
	}

	public static void showVerse(final FragmentManager fragmentManager, final Book book) {
		final VerseDialog dialog = new VerseDialog();
		dialog.setBook(book);
		dialog.show(fragmentManager, "");
	}

	/** Create and show a progress dialog. */
	public static void showProgress(final Context context) {
		if (progressDialog == null) {

			final AppSettings settings = AppSettings.getInstance();
			settings.load();

			// The theme is chosen after load(), so it follows the current night-mode setting.
			progressDialog = new ProgressDialog(context, settings.isNightMode() ? R.style.DialogTheme_n : R.style.DialogTheme);
			progressDialog.setMessage(context.getResources().getString(R.string.wait));
			try {
				// A failed show is only logged, and the field stays set, so later calls do nothing
				// until dismissProgress runs.
				progressDialog.show();
			} catch (final Exception e) {
				Log.e(e.getMessage(), e.getMessage(), e);
			}
		}
	}

	/** Dismiss the progress dialog. */
	public static void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (final Exception e) {
				Log.e(e.getMessage(), e.getMessage(), e);
			}
			// Cleared even if dismiss threw, so the next showProgress builds a new dialog.
			progressDialog = null;
		}
	}

	public static void showPlanComplete(final FragmentManager fm) {
		new ReadingPlanCompleteDialog().show(fm, "");
	}
}
