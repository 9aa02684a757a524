/*
 * Binds note rows from a cursor: the content view shows the note column with style tags stripped
 * and parsed as HTML. The title is "book chapter:verse", built from book-name maps and, when a
 * query is set, bolded through NetworkUtil.highlightQuery. All three text views take the typeface,
 * line spacing and scaled sizes loaded from AppSettings. After binding, the title is placed beside
 * or below the date depending on whether both fit the screen width recorded by updateLayoutWidth,
 * and the hidden delete panel is given the measured row height.
 */
package king.james.bible.android.annotation.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class NoteCursorAdapter extends BaseCursorAdapter {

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
	private int fontSize = 0;
	private float lineSpacing = 0;
	private Typeface typeface = Typeface.SANS_SERIF;
	private LinearLayout deleteLayout;

	public NoteCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, int flags, String query) {

		super(context, layout, c, from, to, flags);
		dataStore.init();
		this.textViewId = to[0];
		// The integer resource is divided by 100f, so a value of 120 becomes a 1.2 multiplier.
		lineSpacing = context.getResources().getInteger(R.integer.def_font_spacing)/100.f;
		fontSize = context.getResources().getInteger(R.integer.def_font_size);
		this.layoutRes = layout;
		inflater = LayoutInflater.from(context);
		this.query = query;
		settings = AppSettings.getInstance();
		settings.load();
		fontSize = (int) settings.getFontSize();
		lineSpacing = settings.getLineSpacing();
		typeface = settings.getTypeface();
		this.bookNames = dataStore.getBookNames();
		this.bookShortNames = dataStore.getBookShortNames();
		// The context must be an Activity, because updateLayoutWidth, called next, reads the
		// window's display through it.
		activity = (Activity) context;
		updateLayoutWidth();
	}

	public static NoteCursorAdapter createAdapter(
			Context context, boolean isTablet,  Cursor c) {
		final int layout = isTablet ? R.layout.notes_item_layout_n : R.layout.notes_item_layout;
		return new NoteCursorAdapter(context, layout,
				c, new String[] {"text"},
				new int[] {R.id.note_item_text}, 0, "");
	}

	/**
	 * Sets the typeface and the line-spacing multiplier, then sizes the text in sp by view id: the
	 * date at 12/16 and the title at 20/16 of the base size, and any other view at the base size.
	 */
	private void applyTextStyle(TextView textView) {
		textView.setTypeface(typeface);
		textView.setLineSpacing(0, lineSpacing);
		int textSize;
		switch (textView.getId()) {
			case R.id.note_item_time:
				// Integer math truncates: a base of 18 gives 216 / 16 = 13 for the date and 360 /
				// 16 = 22 for the title.
				textSize = 12 * fontSize / 16;
				break;
			case R.id.note_item_title:
				textSize = 20 * fontSize / 16;
				break;
			default:
				textSize = fontSize;
				break;
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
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
		final TextView noteContentTextView = (TextView) view.findViewById(textViewId);
		final TextView noteTitleTextView = (TextView) view.findViewById(R.id.note_item_title);
		final TextView noteDateTextView = (TextView) view.findViewById(R.id.note_item_time);

		applyTextStyle(noteContentTextView);
		applyTextStyle(noteTitleTextView);
		applyTextStyle(noteDateTextView);

		final RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.note_item_layout);

		deleteLayout = (LinearLayout) view.findViewById(R.id.note_item_del_layout);
		// Row views are recycled, so the delete panel is hidden on every bind in case an earlier
		// row left it shown.
		deleteLayout.setVisibility(View.GONE);

		final int bookNumber = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_id"));
		// super.bindView has already put the text column into the content view; this note column
		// value replaces it when it is set below.
		final String noteContent = TextFormatter.stripStyleTags(cursor.getString(cursor.getColumnIndexOrThrow("note")));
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
			noteTitleTextView.setText(
					Html.fromHtml(NetworkUtil.highlightQuery(title, shortTitle, query, highlightedTitle)));
		} else {
			noteTitleTextView.setText(title);
		}
		if (!cursor.isNull(cursor.getColumnIndexOrThrow("note_date"))) {
			long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("note_date"));
			noteDateTextView.setText(DateFormatter.getInstance().format(timestamp, context));
			noteDateTextView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the date view's space, so it can still anchor the title's BELOW
			// rule.
			noteDateTextView.setVisibility(View.INVISIBLE);
		}
		noteContentTextView.setText(Html.fromHtml(noteContent));
		// The row's _id is stored as a Long tag so that code holding the view can tell which
		// record it shows.
		noteContentTextView.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));

		// A zero spec is UNSPECIFIED, so each view measures to its natural width without a limit.
		noteTitleTextView.measure(0,0);
		noteDateTextView.measure(0, 0);

		final int noteTitleWidth = noteTitleTextView.getMeasuredWidth() + noteDateTextView.getMeasuredWidth();
		final int screenContentWidth = screenWidth - 2 *
				context.getResources().getDimensionPixelSize(R.dimen.padding_element_nhb);
		RelativeLayout.LayoutParams params;
		// Example: a 1080 px screen with 16 px padding leaves 1048 px; a 700 px title plus a 400
		// px date is 1100 px, so the title moves below the date.
		if (screenContentWidth <= noteTitleWidth) {
			params = (RelativeLayout.LayoutParams)noteTitleTextView.getLayoutParams();
			// A zero anchor clears a rule, so each branch removes the rule the other branch may
			// have set on a recycled view before it adds its own.
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			params.addRule(RelativeLayout.BELOW, R.id.note_item_time);
		} else {
			params = (RelativeLayout.LayoutParams)noteTitleTextView.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		}
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		noteTitleTextView.setLayoutParams(params);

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
