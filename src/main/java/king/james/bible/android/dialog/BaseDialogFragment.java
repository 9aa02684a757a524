/*
 * A template for the fragment dialogs: subclasses name a layout resource, store views in bindViews
 * right after it is inflated, and fill them in populateData. Because onCreateView runs before
 * onActivityCreated, populateData can rely on the views that bindViews stored. On detach, the
 * platform Fragment's private child fragment manager field is cleared by reflection.
 */
package king.james.bible.android.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {

	protected abstract int getLayoutResId();

	protected abstract void populateData();

	protected abstract void bindViews(View rootView);

	public BaseDialogFragment() {
		super();
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		populateData();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated with no parent, so the container passed in is not used for the root's layout
		// params.
		final View rootView = LayoutInflater.from(getActivity()).inflate(getLayoutResId(), null, false);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			final Class<?> helperClass = android.app.Fragment.class;
			final Field field = helperClass.getDeclaredField("mChildFragmentManager");
			field.setAccessible(true);
			// Any exception here, including a missing field, is ignored.
			field.set(this, null);
		} catch (final Exception e) {
		}
	}
}
