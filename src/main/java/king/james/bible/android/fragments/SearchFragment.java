/*
 * Runs the search screen: the typed query is cleaned, stored in the search history and passed to a
 * background loader that queries the Bible database. The checked scope radio button decides the
 * search range. The resulting cursor fills the verse list, and a header shows how many hits there
 * are. A search starts from the keyboard search action, a chosen suggestion, toggling exact phrase
 * or tapping a scope button. Tapping a hit closes the screen and reports the verse to the host
 * activity. Settings and history are process-wide singletons that are loaded and saved at several
 * points here.
 */
package king.james.bible.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import king.james.bible.android.adapter.VerseCursorAdapter;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.dialog.DialogManager;
import king.james.bible.android.model.bible.BibleDate;
import king.james.bible.android.search.AutoCompleteHelper;
import king.james.bible.android.search.SuggestionListener;
import king.james.bible.android.service.KeepAwakeManager;
import king.james.bible.android.service.SearchHistory;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.DeviceSettings;
import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

/**
 * The fragment itself is the listener for every widget and for the loader, so each callback below
 * reads shared fields set up in onCreateView.
 */
public class SearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener,
		SuggestionListener {

	public final static String TAG = "j";
	private AutoCompleteHelper textWatcher;

	private BibleDatabase bibleDb;

	/**
	 * Book index used for the current-book radio label and for book-scoped searches; it must be
	 * set before onCreateView for the label to match.
	 */
	public int currentBook = 0;
	private Cursor resultCursor = null;
	private AppSettings settings;
	private CheckBox exactPhraseBox;
	private RadioGroup radioGroup;
	private TextView resultHeader;
	private VerseCursorAdapter resultAdapter;
	private ListView resultList;
	private AutoCompleteTextView searchText;
	private ItemSelectionListener listener;

	/**
	 * Trims the box text and strips every parenthesis, so " (grace) " becomes "grace"; an
	 * all-parenthesis entry becomes empty and is then ignored by performSearch.
	 */
	private String getSearchQuery() {
		String query = searchText.getText().toString();
		if (query != null) {
			query = query.trim();
			query = query.replace("(", "");
			query = query.replace(")", "");
		} else
			query = "";
		return query;
	}

	/**
	 * Returns early when detached or when the cleaned query is empty. Otherwise it records and
	 * saves the query, shows progress and restarts loader 1. The forceLoad is needed because an
	 * AsyncTaskLoader does not begin loading on its own; the progress dialog is dismissed in
	 * onLoadFinished or onLoaderReset.
	 */
	private void performSearch() {
		String query = getSearchQuery();

		Context context = getActivity();
		if (context == null)
			return;

		// don't do anything about an invalid query
		if (query == null || query.isEmpty())
			return;

		DeviceSettings.getInstance().load(getActivity());
		DialogManager.showProgress(getActivity());
		SearchHistory.getInstance().addQuery(query);
		SearchHistory.getInstance().save();
		// restart query
		getLoaderManager().restartLoader(1, null, this).forceLoad();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Query, book and exact-phrase flag are copied now, but the radio group is passed as a
		// live view, so the scope is read only when the background load runs.
		return new SearchCursorLoader(getActivity(), radioGroup, getSearchQuery(), currentBook, resultHeader, exactPhraseBox.isChecked());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// History is loaded before the view is built so the latest query can prefill the box
		// further down.
		SearchHistory.getInstance().load();

		this.settings = AppSettings.getInstance();
		this.settings.load();
		// Entering search always forces plain Bible mode with secondary mode off and persists
		// that.
		this.settings.setMode(AppSettings.Mode.BIBLE);
		this.settings.setSecondaryMode(false);
		this.settings.save();

		final int pageLayout = settings.isNightMode() ? R.layout.activity_search_n
				: R.layout.activity_search;
		View view = inflater.inflate(pageLayout, null);
		bibleDb = BibleDatabase.getInstance();

		// initialize book names array
		Map<Integer, String> bookNames = bibleDb.getBookNames();

		bibleDb.open();

		// set search page listeners
		View backButton = view.findViewById(R.id.search_page_back_btn);
		backButton.setOnClickListener(this);
		backButton = view.findViewById(R.id.search_cancel_btn);
		backButton.setOnClickListener(this);

		searchText = (AutoCompleteTextView) view.findViewById(R.id.search_page_search_text);
		exactPhraseBox = (CheckBox) view.findViewById(R.id.exactPhraseCheckBox);
		radioGroup = (RadioGroup) view.findViewById(R.id.search_radio_group);

		RadioButton currentBookRadio = (RadioButton) view.findViewById(R.id.search_radio_current);
		currentBookRadio.setOnClickListener(this);

		RadioButton allRadio = (RadioButton) view.findViewById(R.id.search_radio_all);
		allRadio.setOnClickListener(this);

		RadioButton otRadio = (RadioButton) view.findViewById(R.id.search_radio_ot);
		otRadio.setOnClickListener(this);

		RadioButton ntRadio = (RadioButton) view.findViewById(R.id.search_radio_nt);
		ntRadio.setOnClickListener(this);

		RadioButton apocryphaRadio = (RadioButton) view.findViewById(R.id.search_radio_ap);
		apocryphaRadio.setOnClickListener(this);
		// The apocrypha option is hidden, although the loader still maps its id to section 3.
		apocryphaRadio.setVisibility(View.GONE);

		searchText.setOnEditorActionListener(this);

		// Checking programmatically does not fire the click listener, so no search starts here.
		allRadio.setChecked(true);

		// add current book to radio button
		currentBookRadio.setText(bibleDb.getBookName(currentBook));

		// search result header and list
		resultHeader = (TextView) view.findViewById(R.id.search_result_header_text);
		resultList = (ListView) view.findViewById(R.id.lv_search_result);

		// cursor adapter
		this.resultAdapter = VerseCursorAdapter.create(
				getActivity(),
				settings.isNightMode(),
				bookNames,
				resultCursor,
				new String[] { "text" },
				new int[] { R.id.search_item_text1 },
				0,
				searchText.getText().toString().trim());
		// The adapter starts with resultCursor, which is null here, so the list is empty until a
		// load finishes.
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);

		// focus input and show keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

		KeepAwakeManager.getInstance().acquireIfEnabled();

		// set last state for exact phrase
		exactPhraseBox.setChecked(settings.isExactPhrase());
		// The listener is attached after restoring the saved state so that restoring does not
		// trigger onCheckedChanged and an unwanted search.
		exactPhraseBox.setOnCheckedChangeListener(this);

		// Set most recent search
		searchText.setText(SearchHistory.getInstance().getLatestQuery());
		// cursor to end
		searchText.setSelection(searchText.length());

		// start suggestions
		textWatcher = new AutoCompleteHelper(searchText, this);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Make sure that container activity implement the callback interface
		try {
			// The host activity must implement ItemSelectionListener; any other host fails at
			// attach time with a descriptive message.
			listener = (ItemSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ItemSelectionListener");
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Only the progress dialog is dismissed; the adapter keeps whatever cursor it holds.
		DialogManager.dismissProgress();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// kill dialog
		DialogManager.dismissProgress();
		try {

			// The query is re-read from the box here rather than taken from the loader, so edits
			// made during loading reach the adapter with the newer text.
			resultAdapter.setQuery(getSearchQuery(), exactPhraseBox.isChecked());
			resultAdapter.changeCursor(cursor);
			resultHeader.setVisibility(View.VISIBLE);
			// Header is the showing string, the count and the results string joined by spaces; a
			// null cursor, such as from an empty query or unknown scope, counts as 0.
			resultHeader.setText(this.getActivity().getResources().getString(R.string.search_showing)
					+ " "
					+ (cursor != null ? cursor.getCount() : 0)
					+ " "
					+ this.getActivity().getResources().getString(R.string.search_results));
		} catch (Exception ex) {
			// Display errors are only logged, with the exception message used as both tag and
			// text.
			Log.e(ex.getMessage(), ex.getMessage(), ex);
		}

		KeepAwakeManager.getInstance().acquireIfEnabled();

	}

	@Override
	public void onSuggestionSelected() {
		performSearch();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// immediately save state
		settings.setExactPhrase(isChecked);
		// The flag is persisted for the next onCreateView; the loader reads the checkbox itself,
		// not the settings.
		settings.save();
		performSearch();
	}

	@Override
	public void onClick(View view) {
		// Back saves history before leaving. Cancel clears the box, hides the header and detaches
		// the cursor without searching. Each scope button reruns the search, and its click arrives
		// after the check has changed, so the loader sees the new scope.
		switch (view.getId()) {
			case R.id.search_page_back_btn: {
				DeviceSettings.getInstance().load(getActivity());
				SearchHistory.getInstance().save();
				getActivity().onBackPressed();
				break;
			}
			case R.id.search_cancel_btn: {
				searchText.setText("");
				resultHeader.setVisibility(View.INVISIBLE);
				resultAdapter.changeCursor(null);
				break;
			}
			case R.id.search_radio_current:
			case R.id.search_radio_ap:
			case R.id.search_radio_nt:
			case R.id.search_radio_ot:
			case R.id.search_radio_all: {
				performSearch();
				break;
			}
			default:
				break;
		}

		KeepAwakeManager.getInstance().acquireIfEnabled();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Only the search action is consumed; other actions return false so the default handling
		// still applies.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			performSearch();
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Expects each row to be a RelativeLayout whose first child TextView carries the verse id
		// as an Integer tag.
		RelativeLayout layout = (RelativeLayout) view;
		TextView textView = (TextView) layout.getChildAt(0);
		Integer hit = (Integer) textView.getTag();
		if (hit != null) {
			BibleDate date = bibleDb.getBibleDate(hit.longValue());

			// Rank is looked up with chapter plus one, and the listener receives the verse minus
			// one, exactly as these offsets are written.
			int rank = bibleDb.getPosition(date.getBook(), date.getChapter() + 1, date.getVerse());
			// The screen is popped before the listener is notified; a row without a tag only
			// closes the screen.
			getActivity().onBackPressed();
			if (listener != null)
				listener.notifySelected(date.getBook(), date.getChapter(), date.getVerse() - 1, rank, this);
		} else
			getActivity().onBackPressed();
		KeepAwakeManager.getInstance().acquireIfEnabled();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The keyboard is shown after a 300 ms delay, and the runnable checks for an activity
		// again because the fragment may detach during that wait.
		if (getActivity() == null)
			return;

		// request focus and show the keyboard after a short delay
		searchText.requestFocus();
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				Context context = getActivity();
				if (context == null)
					return;
				// make sure soft keyboard is visible for search input
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchText, 0);
			}
		};
		searchText.postDelayed(r, 300);
		KeepAwakeManager.getInstance().acquireIfEnabled();
	}

	@Override
	public void onDestroy() {
		// History is saved before super.onDestroy() runs.
		SearchHistory.getInstance().save();
		super.onDestroy();
	}

	/**
	 * Loader running the search query for the selected scope.
	 */
	static class SearchCursorLoader extends AsyncTaskLoader<Cursor> {
		String query;
		int bookIndex;
		TextView headerView;
		RadioGroup radioGroup;
		/**
		 * Every loader takes the shared database instance and opens it in its constructor.
		 */
		BibleDatabase bibleDb = BibleDatabase.getInstance();
		boolean exactPhrase;

		public SearchCursorLoader(Context context, RadioGroup group, String query, int book, TextView header, boolean exactPhrase) {
			super(context);
			this.bibleDb.open();
			this.radioGroup = group;
			this.query = query;
			this.bookIndex = book;
			this.headerView = header;
			this.exactPhrase = exactPhrase;
		}

		/**
		 * The scope is chosen by the checked button id: all books, section 1, 2 or 3, or the
		 * stored book index. No checked button or an unknown id yields null, which is shown as
		 * zero results.
		 */
		@Override
		public Cursor loadInBackground() {
			// don't do anything about an empty query
			if (query.isEmpty())
				return null;

			switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.search_radio_all: {
					return bibleDb.searchAll(query, exactPhrase);
				}
				case R.id.search_radio_nt: {
					return bibleDb.searchSection(query, 2, exactPhrase);
				}
				case R.id.search_radio_ap: {
					return bibleDb.searchSection(query, 3, exactPhrase);
				}
				case R.id.search_radio_current: {
					return bibleDb.searchBook(query, bookIndex, exactPhrase);
				}
				case R.id.search_radio_ot: {
					return bibleDb.searchSection(query, 1, exactPhrase);
				}
			}
			return null;
		}
	}

}
