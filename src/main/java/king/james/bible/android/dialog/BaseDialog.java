/*
 * A Dialog base class that, once created, keeps its Window and that window's decor view in
 * protected fields for subclasses to use.
 */
package king.james.bible.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class BaseDialog extends Dialog {

	/**
	 * Both stay null until onCreate runs.
	 */
	protected Window window;
	protected View decorView;

	public BaseDialog(final Context context) {
		super(context);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		window = getWindow();
		decorView = getWindow().getDecorView();
	}
}
