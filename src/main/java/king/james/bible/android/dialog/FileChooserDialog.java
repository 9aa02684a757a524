/*
 * Lists the folders and files under a directory, starting at external storage, in a list dialog.
 * Picking a folder opens it, ".." moves up, and picking a file reports it to the listener and
 * closes the dialog. showDirectory rebuilds the row names and currentDir together. Clicks turn a
 * row name back into a File through resolveFile, which reads currentDir. The constructor wires the
 * list, sizes the window and shows the first folder, so show() only has to display it.
 */
package king.james.bible.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import king.james.bible.android.model.SettingsFileFilter;

import wiktoria.goroch.die_bibel.app.R;

public class FileChooserDialog {

	public interface OnFileSelectedListener {
		void onFileSelected(File file);
	}

	private final Activity activity;

	private Dialog dialog;

	private ListView listView;

	private OnFileSelectedListener listener;

	private String pendingPath = null;

	private File currentDir;

	public FileChooserDialog(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity);
		listView = new ListView(activity);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows hold bare names, so the name must be resolved against the folder being
				// listed to get a File.
				String selection = (String) listView.getItemAtPosition(position);
				File file = resolveFile(selection);
				// getParentFile returns null at a filesystem root, and such a click is ignored.
				if (file == null) {
					return;
				}
				if (file.isDirectory()) {
					showDirectory(file);
				} else {
					if (listener != null)
						listener.onFileSelected(file);

					dialog.dismiss();
				}
			}
		});

		dialog.setContentView(listView);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_chooser_dialog);

		resizeDialog();

		File base = Environment.getExternalStorageDirectory();

		showDirectory(base);
	}

	/**
	 * ".." gives the parent of currentDir, and any other name gives a child of it; "docs" under
	 * /sdcard gives /sdcard/docs.
	 */
	private File resolveFile(String selection) {
		if (selection.equals("..")) {
			return currentDir.getParentFile();
		} else {
			return new File(currentDir, selection);
		}
	}

	private void showDirectory(File base) {
		// currentDir follows only a listing that is shown, so the rows on screen always resolve
		// against their own folder.
		if (!base.exists()) {
			return;
		}

		// The folder list keeps only readable directories through the overridden accept. The file
		// list uses the filter's own rule.
		File[] folders = base.listFiles(new SettingsFileFilter() {

			@Override
			public boolean accept(File file) {
				return file.isDirectory() && file.canRead();
			}

		});
		File[] files = base.listFiles(new SettingsFileFilter());

		// listFiles returns null when base cannot be listed. The current listing and currentDir
		// are then left unchanged.
		if (folders == null || files == null) {
			return;
		}

		String[] names;

		int index = 0;

		// A root gets no ".." row. Otherwise ".." fills slot 0 and names start at 1. For example,
		// 2 folders and 3 files give 6 slots, with the folders at 1–2 and the files at 3–5.
		if (base.getParentFile() == null) {
			names = new String[folders.length + files.length];
		} else {
			names = new String[folders.length + files.length + 1];
			index++;
			names[0] = "..";
		}

		// File sorts by its pathname, so each group is in path order, with the folders placed
		// before the files.
		Arrays.sort(folders);
		Arrays.sort(files);

		for (File folder : folders) {
			names[index] = folder.getName();
			index++;
		}
		for (File file : files) {
			names[index] = file.getName();
			index++;
		}

		this.currentDir = base;
		dialog.setTitle(currentDir.getPath());
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((TextView) view).setSingleLine(true);
				return view;
			}
		});
	}

	/**
	 * Sizes the dialog to the screen size minus twice the item padding on each axis
	 */
	private void resizeDialog() {
		Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
		Point displaySize = new Point();

		display.getSize(displaySize);

		dialog.getWindow().getDecorView().measure(0, 0);

		// With a padding of 16 px the margin is 32, so a 1080×1920 display gives a 1048×1888
		// dialog.
		int margin = 2 * activity.getResources().getDimensionPixelOffset(R.dimen.dialog_item_padding);

		int height = displaySize.y - margin;
		int width = displaySize.x - margin;

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// copyFrom keeps the window's other attributes, and only the height and width are
		// replaced.
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.height = height;
		lp.width = width;

		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Returns this so the call can be chained with show().
	 */
	public FileChooserDialog setFileListener(OnFileSelectedListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		// cancel also runs any cancel listener set on the Dialog before it dismisses.
		dialog.cancel();
	}
}
