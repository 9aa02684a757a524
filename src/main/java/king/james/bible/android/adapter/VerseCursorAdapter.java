/*
 * Binds search-result rows from a verse cursor into one styled TextView each. The query is split
 * into words at construction or by setQuery. Each bound row shows a bold "book chapter:verse"
 * header over the verse text, with every query word highlighted through NetworkUtil. When the
 * database reports notes, each word goes through the pair variant instead, which also receives a
 * second text built from the "ntext" column. Font size, line spacing and typeface come from the
 * settings loaded in the constructor and are applied to every bound row.
 */
package king.james.bible.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.NetworkUtil;
import king.james.bible.android.settings.TextFormatter;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class VerseCursorAdapter extends SimpleCursorAdapter {

    private int fontSize = 0;
    private int fontSizeDefault = 64;
    private float lineSpacing = 0;
    private Typeface typeface = Typeface.SANS_SERIF;
    private final LayoutInflater inflater;
    private int textViewId;
    private int layoutRes;
    private String query;
    private String[] queryWords;
    private Map<Integer, String> bookNames;
    private AppSettings settings;

    public VerseCursorAdapter(Context context, Map<Integer, String> bookNames, int layout, Cursor c,
                              String[] from, int[] to, int flags, String query) {
        super(context, layout, c, from, to, flags);
        this.bookNames = bookNames;
        // Only the first target view id is used; it must name the TextView that receives the
        // formatted verse.
        textViewId = to[0];
        lineSpacing = context.getResources().getInteger(R.integer.def_font_spacing) / 100.0f;
        fontSize = context.getResources().getInteger(R.integer.def_font_size);
        this.layoutRes = layout;
        inflater = LayoutInflater.from(context);
        this.query = query;
        // query must be non-null; "love one another" becomes three highlight words.
        this.queryWords = this.query.split(" ");
        settings = AppSettings.getInstance();
        settings.load();
        // These settings values replace the resource defaults read just above.
        fontSize = (int)settings.getFontSize();
        lineSpacing = settings.getLineSpacing();
        typeface = settings.getTypeface();
    }

    /**
     * Picks the night or day row layout before building the adapter.
     */
    public static VerseCursorAdapter create(Context context, boolean isNightTheme, Map<Integer, String> bookNames, Cursor c,
                                            String[] from, int[] to, int flags, String query) {
        int layout = isNightTheme ? R.layout.search_item_layout_n : R.layout.search_item_layout;
        return new VerseCursorAdapter(context, bookNames, layout, c, from, to, flags, query);
    }

    private void applyTextStyle(TextView itemView) {
        itemView.setTypeface(typeface);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        itemView.setLineSpacing(0, lineSpacing);
    }

    public void setQuery(String query, boolean isExact) {
        this.query = query;

        // Exact mode highlights the whole phrase as one unit instead of word by word.
        if (isExact)
            queryWords = new String[] {query};
        else
            queryWords = this.query.split(" ");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        System.gc();

        TextView itemView = (TextView) view.findViewById(textViewId);
        applyTextStyle(itemView);

        // The "chapter_id" column is the key looked up in bookNames. An unknown id leaves the book
        // name empty, giving a header such as " 3:16".
        int bookId = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_id"));
        String bookName = "";

        if (bookNames.containsKey(bookId))
            bookName = bookNames.get(bookId);

        int chapterId = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_num"));
        int position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));

        // Example: book "John", chapter 3, verse 16 gives "<b>John 3:16</b><br>" followed by the
        // verse text.
        String content = "<b>" + bookName
                + " " + chapterId
                + ":" + position + "</b><br>"
                + cursor.getString(cursor.getColumnIndexOrThrow("text"));

        content = TextFormatter.stripStyleTags(content);
        // Html.fromHtml turns the bold header and any remaining markup into spans, and the
        // highlight helpers then add their own spans to these.
        SpannableString builder = new SpannableString(Html.fromHtml(content));

        boolean isNotesExists = BibleDatabase.getInstance().hasNotes();

        if (!isNotesExists) {
            for (String word : queryWords) {
                if (settings.isNightMode())
                    builder = NetworkUtil.highlightNight(builder, word);
                else
                    builder = NetworkUtil.highlight(builder, word);
            }
        } else {
            // The second text falls back to the verse text when "ntext" is empty
            String noteExt = cursor.getString(cursor.getColumnIndexOrThrow("ntext"));
            String text = cursor.getString(cursor.getColumnIndexOrThrow("text"));

            if (noteExt == null)
                noteExt = text;

            content = "<b>" + bookName
                    + " " + cursor.getInt(cursor.getColumnIndexOrThrow("chapter_num"))
                    + ":" + cursor.getInt(cursor.getColumnIndexOrThrow("position")) + "</b><br>"
                    + noteExt;

            SpannableString noteBuilder = new SpannableString(Html.fromHtml(content));

            // Each pass feeds the outputs of the previous pass back in, so highlights from all
            // words accumulate. Element 0 is the updated verse text and element 1 the updated
            // second text.
            for (String word : queryWords) {
                List<SpannableString> vals;
                if (settings.isNightMode())
                    vals = NetworkUtil.highlightPairNight(builder, noteBuilder, word);
                else
                    vals = NetworkUtil.highlightPair(builder, noteBuilder, word);

                builder = vals.get(0);
                noteBuilder = vals.get(1);
            }
        }

        itemView.setText(builder);
        // The row's "_id" is stored as an Integer tag on the text view.
        itemView.setTag(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so the inflater ignores layout_ attributes on the row's root.
        return inflater.inflate(layoutRes, null);
    }
}
