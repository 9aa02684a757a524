/*
 * Binds bookmark rows from a database cursor and builds each title as "book chapter:verse" from
 * book-name maps loaded once in the constructor. When a search query is set, the title goes
 * through NetworkUtil.highlightQuery with a bolded query, and the result is parsed as HTML. After
 * the views are filled, bindView measures the title and date widths against the screen width
 * recorded by updateLayoutWidth. It moves the title under the date when the two do not fit on one
 * line, then sizes the hidden delete panel to the measured row height.
 */
package king.james.bible.android.annotation.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.DateFormatter;
import king.james.bible.android.settings.NetworkUtil;
import king.james.bible.android.settings.TextFormatter;
import king.james.bible.android.settings.text.TypographyApplier;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class BookmarkCursorAdapter extends BaseCursorAdapter {

	private final LayoutInflater inflater;
	private Map<Integer, String> bookNames;
	private Map<Integer, String> bookShortNames;
	private AppSettings settings;
	private BibleDatabase dataStore = BibleDatabase.getInstance();
	private int textViewId;
	private String query;
	private int layoutRes;
	private int screenWidth;
	private Activity activity;
	private LinearLayout deleteLayout;

	public BookmarkCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, int flags, String query) {

		super(context, layout, c, from, to, flags);
		dataStore.init();
		// The first target id in the column mapping is the row's content text view; bindView looks
		// it up by this id.
		this.textViewId = to[0];
		this.layoutRes = layout;
		inflater = LayoutInflater.from(context);
		this.query = query;
		this.settings = AppSettings.getInstance();
		settings.load();
		this.bookNames = dataStore.getBookNames();
		this.bookShortNames = dataStore.getBookShortNames();
		// The context must be an Activity, because updateLayoutWidth reads the window's display
		// through it; this assignment must stay before that call.
		activity = (Activity) context;
		updateLayoutWidth();
	}

	public static BookmarkCursorAdapter createAdapter(
			Context context, boolean isTablet,  Cursor c) {
		// Tablets get the _n row layout; both layouts map the text column to bookmark_item_text,
		// with no flags and an empty query.
		final int layout = isTablet ? R.layout.bookmarks_item_layout_n : R.layout.bookmarks_item_layout;
		return new BookmarkCursorAdapter(context, layout,
				c, new String[] {"text"},
				new int[] {R.id.bookmark_item_text}, 0, "");
	}

	@Override
	public void updateLayoutWidth() {
		final DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Only the width is kept, and every bind reads it, so after a size change this must be
		// called again for the title placement to follow.
		screenWidth = dm.widthPixels;
	}

	@Override
	public void setQuery(String search) {
		this.query = search;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		final TextView bookmarkContentTextView = (TextView) view.findViewById(textViewId);
		final TextView bookmarkTitleTextView = (TextView) view.findViewById(R.id.bookmark_item_title);
		final TextView bookmarkDateTextView = (TextView) view.findViewById(R.id.bookmark_item_time);

		TypographyApplier.apply(bookmarkContentTextView);
		TypographyApplier.apply(bookmarkTitleTextView);
		TypographyApplier.apply(bookmarkDateTextView);

		final RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.bookmark_item_layout);

		deleteLayout = (LinearLayout) view.findViewById(R.id.bookmark_item_del_layout);
		// Row views are recycled, so the delete panel is hidden on every bind in case an earlier
		// row left it shown.
		deleteLayout.setVisibility(View.GONE);

		final int bookNumber = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_id"));
		final String noteContent = cursor.getString(cursor.getColumnIndexOrThrow("text"));
		String bookName = "";
		String bookShortName = "";
		// A chapter_id missing from the map leaves both names empty, which gives a title such as "
		// 3:16".
		if (bookNames.containsKey(bookNumber)) {
			bookName = bookNames.get(bookNumber);
			bookShortName = bookShortNames.get(bookNumber);
		}
		final int chapterNumber = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_num"));
		final int verseNumber = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
		final String title = bookName + " " + chapterNumber + ":" + verseNumber;
		final String shortTitle = bookShortName + " " + chapterNumber + ":" + verseNumber;
		if (!TextUtils.isEmpty(query)) {
			final String highlightedTitle = "<b>" + query + "</b>";
			bookmarkTitleTextView.setText(
					Html.fromHtml(NetworkUtil.highlightQuery(title, shortTitle, query, highlightedTitle)));
		} else {
			bookmarkTitleTextView.setText(Html.fromHtml(title));
		}
		// A null date hides the date view with INVISIBLE, so it still takes up its space and can
		// still anchor the title's BELOW rule.
		if (!cursor.isNull(cursor.getColumnIndexOrThrow("bookmark_date"))) {
			long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("bookmark_date"));
			bookmarkDateTextView.setText(DateFormatter.getInstance().format(timestamp, context));
			bookmarkDateTextView.setVisibility(View.VISIBLE);
		} else {
			bookmarkDateTextView.setVisibility(View.INVISIBLE);
		}
		// super.bindView has already put the raw text column into this view; the style-stripped
		// HTML set here replaces it.
		bookmarkContentTextView.setText(Html.fromHtml(TextFormatter.stripStyleTags(noteContent)));
		// The row's _id is stored as a Long tag so that code holding the view can tell which
		// record it shows.
		bookmarkContentTextView.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));

		bookmarkTitleTextView.measure(0,0);
		bookmarkDateTextView.measure(0, 0);

		final int bookmarkTitleWidth = bookmarkTitleTextView.getMeasuredWidth() + bookmarkDateTextView.getMeasuredWidth();
		final int screenContentWidth = screenWidth - 2 *
				context.getResources().getDimensionPixelSize(R.dimen.padding_element_nhb);
		RelativeLayout.LayoutParams params;
		// Example: a 1080 px screen with 16 px padding leaves 1048 px; a 700 px title plus a 400
		// px date is 1100 px, so the title moves below the date.
		if (screenContentWidth <= bookmarkTitleWidth) {
			params = (RelativeLayout.LayoutParams)bookmarkTitleTextView.getLayoutParams();
			// A zero anchor clears a rule, so each branch removes the rule the other branch may
			// have set on a recycled view before it adds its own.
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			params.addRule(RelativeLayout.BELOW, R.id.bookmark_item_time);
		} else {
			params = (RelativeLayout.LayoutParams)bookmarkTitleTextView.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		}
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		bookmarkTitleTextView.setLayoutParams(params);

		// Measures this row's content with no constraints, so the delete panel can copy the row
		// height before layout.
		mainLayout.measure(0, 0);
		deleteLayout.getLayoutParams().height = mainLayout.getMeasuredHeight();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(layoutRes, null);
	}
}
