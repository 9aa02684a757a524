/*
 * Binds highlighted-verse rows from a cursor and styles all three text views with the font size,
 * line spacing and typeface read from AppSettings. The highlight column of each row either picks a
 * colour from a day or a night set for the MarkerTextView, or, for value 5, underlines the whole
 * text. The title is built as "book chapter:verse" and, when a query is set, bolded through
 * NetworkUtil.highlightQuery. bindView then places the title beside or below the date, also
 * subtracting a side bar width when the screen is at least as wide as it is tall. Last, it sizes
 * the hidden delete panel to the row height.
 */
package king.james.bible.android.annotation.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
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
import king.james.bible.android.view.MarkerTextView;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class HighlightCursorAdapter extends BaseCursorAdapter {

	private final LayoutInflater inflater;
	private Map<Integer, String> bookNames;
	private Map<Integer, String> bookShortNames;
	private AppSettings settings;
	private BibleDatabase dataStore = BibleDatabase.getInstance();
	private int textViewId;
	private String query;
	private int layoutRes;
	private int screenWidth;
	private int barWidth;
	private Activity activity;
	private int fontSize = 0;
	/**
	 * A character budget that, divided by font size times line spacing, gives the line count
	 * passed to setHighlight.
	 */
	private int maxCharsPerLine = 64;
	private float lineSpacing = 0;
	private Typeface typeface = Typeface.SANS_SERIF;
	private LinearLayout deleteLayout;

	public HighlightCursorAdapter(Context context, int layout, Cursor c,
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
		// The setting is truncated to an int, so 17.8 becomes 17, and every text size below is
		// derived from this whole number.
		fontSize = (int) settings.getFontSize();
		lineSpacing = settings.getLineSpacing();
		typeface = settings.getTypeface();
		// The context must be an Activity; updateLayoutWidth below reads the display and the
		// resources through it.
		activity = (Activity) context;
		this.bookNames = dataStore.getBookNames();
		this.bookShortNames = dataStore.getBookShortNames();
		updateLayoutWidth();
	}

	public static HighlightCursorAdapter createAdapter(
			Context context, boolean isTablet, Cursor c) {
		final int layout = isTablet ? R.layout.highlights_item_layout_n : R.layout.highlights_item_layout;
		return new HighlightCursorAdapter(context, layout,
				c, new String[] {"text"},
				new int[] {R.id.highlight_item_text}, 0, "");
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
			case R.id.highlight_item_time:
				// Integer math truncates: a base of 18 gives 216 / 16 = 13 for the date and 360 /
				// 16 = 22 for the title.
				textSize = 12 * fontSize / 16;
				break;
			case R.id.highlight_item_title:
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
		screenWidth = dm.widthPixels;
		// wider than tall: leave room for the side bar
		int screenOrientation = screenWidth / dm.heightPixels;
		// Integer division: 1920 / 1080 is 1, so the bar width is kept; 1080 / 1920 is 0, so it is
		// zero; equal sides also give 1.
		barWidth = screenOrientation > 0 ? activity.getResources().getDimensionPixelOffset(R.dimen.highlights_bar_width) : 0;
	}

	@Override
	public void setQuery(String search) {
		this.query = search;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		final MarkerTextView markerTextView = (MarkerTextView) view.findViewById(textViewId);
		final TextView highlightTitleTextView = (TextView) view.findViewById(R.id.highlight_item_title);
		final TextView highlightDateTextView = (TextView) view.findViewById(R.id.highlight_item_time);

		applyTextStyle(markerTextView);
		applyTextStyle(highlightTitleTextView);
		applyTextStyle(highlightDateTextView);

		final RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.highlight_item_layout);

		deleteLayout = (LinearLayout) view.findViewById(R.id.highlight_item_del_layout);
		// Row views are recycled, so the delete panel is hidden on every bind in case an earlier
		// row left it shown.
		deleteLayout.setVisibility(View.GONE);

		final int bookNumber = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_id"));
		final int colorIndex = cursor.getInt(cursor.getColumnIndexOrThrow("highlight"));
		String highlightedText = TextFormatter.stripStyleTags(cursor.getString(cursor.getColumnIndexOrThrow("text")));
		// Style tags are removed and the rest is parsed as HTML into a SpannableString, so that an
		// underline span can be added for colour index 5.
		final SpannableString spannable = new SpannableString(Html.fromHtml(highlightedText));
		// Example: 64 / (16 × 1.0) gives 4 lines; a font size of 80 gives 0.8, which truncates to
		// 0 and is raised to 1 below.
		int realNumberLines = (int) (maxCharsPerLine / (fontSize * lineSpacing));
		if (realNumberLines == 0) {
			realNumberLines = 1;
		}
		float lineWidth = markerTextView.getPaint().measureText(spannable, 0, 0);
		// Clears any colour left by a recycled row; indexes outside 1 to 5 keep this cleared
		// state.
		markerTextView.setHighlight(0, 0, realNumberLines);
		// Night mode uses the _n colour resources; index 5 underlines the text in both modes
		// instead of setting a colour.
		if (settings.isNightMode()) {
			switch (colorIndex) {
				case 1:
					markerTextView.setHighlight(context.getResources().getColor(R.color.highlight_color1_n),
							lineWidth, realNumberLines);
					break;
				case 2:
					markerTextView.setHighlight(context.getResources().getColor(R.color.highlight_color2_n),
							lineWidth, realNumberLines);
					break;
				case 3:
					markerTextView.setHighlight(context.getResources().getColor(R.color.highlight_color3_n),
							lineWidth, realNumberLines);
					break;
				case 4:
					markerTextView.setHighlight(context.getResources().getColor(R.color.highlight_color4_n),
							lineWidth, realNumberLines);
					break;
				case 5:
					spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					break;
			}
		} else {
			switch (colorIndex) {
				case 1:
					markerTextView.setHighlight(context.getResources().getColor(R.color.highlight_color1),
							lineWidth, realNumberLines);
					break;
				case 2:
					markerTextView.setHighlight(context.getResources().getColor(R.color.highlight_color2),
							lineWidth, realNumberLines);
					break;
				case 3:
					markerTextView.setHighlight(context.getResources().getColor(R.color.highlight_color3),
							lineWidth, realNumberLines);
					break;
				case 4:
					markerTextView.setHighlight(context.getResources().getColor(R.color.highlight_color4),
							lineWidth, realNumberLines);
					break;
				case 5:
					spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					break;
			}
		}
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
			highlightTitleTextView.setText(
					Html.fromHtml(NetworkUtil.highlightQuery(title, shortTitle, query, highlightedTitle)));
		} else {
			// Without a query the plain title is set as is, without HTML parsing.
			highlightTitleTextView.setText(title);
		}
		if (!cursor.isNull(cursor.getColumnIndexOrThrow("highlight_date"))) {
			long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("highlight_date"));
			highlightDateTextView.setText(DateFormatter.getInstance().format(timestamp, context));
			highlightDateTextView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the date view's space, so it can still anchor the title's BELOW
			// rule.
			highlightDateTextView.setVisibility(View.INVISIBLE);
		}

		markerTextView.setText(spannable);
		// The row's _id is stored as a Long tag so that code holding the view can tell which
		// record it shows.
		markerTextView.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));

		highlightTitleTextView.measure(0,0);
		highlightDateTextView.measure(0, 0);

		final int highlightTitleWidth = highlightTitleTextView.getMeasuredWidth() + highlightDateTextView.getMeasuredWidth();
		final int screenContentWidth = screenWidth - 2 *
				context.getResources().getDimensionPixelSize(R.dimen.padding_element_nhb) - barWidth;
		RelativeLayout.LayoutParams params;
		// Example: a 1920 px screen with 16 px padding and a 300 px bar leaves 1588 px; a 900 px
		// title plus a 700 px date is 1600 px, so the title moves below the date.
		if (screenContentWidth <= highlightTitleWidth) {
			params = (RelativeLayout.LayoutParams) highlightTitleTextView.getLayoutParams();
			// A zero anchor clears a rule, so each branch removes the rule the other branch may
			// have set on a recycled view before it adds its own.
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			params.addRule(RelativeLayout.BELOW, R.id.highlight_item_time);
		} else {
			params = (RelativeLayout.LayoutParams) highlightTitleTextView.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		}
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		highlightTitleTextView.setLayoutParams(params);

		// The row is measured with this item's content, so the delete panel gets its height.
		mainLayout.measure(0, 0);
		deleteLayout.getLayoutParams().height = mainLayout.getMeasuredHeight();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(layoutRes, null);
	}
}
