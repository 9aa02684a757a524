/*
 * Shows one daily-verse annotation as a card with a title, text and reference, plus five action
 * buttons. initView finds the views and applies night or day colors and button selectors from the
 * settings. bindData keeps the annotation and fills the texts. Any button click is translated into
 * a MenuAction and reported to the listener set through setListener, together with the bound
 * annotation and the holder's adapter position.
 */
package king.james.bible.android.adapter.holder;

import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import king.james.bible.android.adapter.recycler.BaseRecyclerAdapter;
import king.james.bible.android.adapter.recycler.VerseAdapter;
import king.james.bible.android.model.Annotation;
import king.james.bible.android.model.MenuAction;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.TextFormatter;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class DailyVerseViewHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {

    private TextView titleView;
    private TextView textView;
    private TextView chapterView;
    /**
     * The annotation from the last bindData, passed back to the listener on a button click.
     */
    private Annotation verse;
    private VerseAdapter.OnVerseClickListener listener;

    public DailyVerseViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initView(View view) {
        boolean isDarkTheme = AppSettings.getInstance().isNightMode();
        // One selector drawable is shared by all five buttons, so they always follow the same
        // theme.
        int buttonResId = isDarkTheme  ? R.drawable.daily_verse_selector_n : R.drawable.daily_verse_selector;
        int bgResId = isDarkTheme ? R.color.daily_reading_bg_n : R.color.daily_reading_bg;
        int textColor;
        View rootView = view.findViewById(R.id.rootRelativeLayout);

        RelativeLayout shareButton = (RelativeLayout)view.findViewById(R.id.shareLayout);
        RelativeLayout copyButton = (RelativeLayout)view.findViewById(R.id.copyLayout);
        RelativeLayout editButton = (RelativeLayout) view.findViewById(R.id.editLayout);
        RelativeLayout updateButton = (RelativeLayout) view.findViewById(R.id.updateLayout);
        RelativeLayout deleteButton = (RelativeLayout) view.findViewById(R.id.deleteLayout);
        titleView = (TextView)view.findViewById(R.id.titleTextView);
        textView = (TextView)view.findViewById(R.id.textTextView);
        chapterView = (TextView)view.findViewById(R.id.chapterTextView);

        // The reference color is the same in both themes; only the body text and divider colors
        // switch.
        int chapterColor = R.color.title_text;
        textColor = isDarkTheme ? R.color.daily_verse_text_color_n : R.color.daily_verse_text_color;
        int dividerColor = isDarkTheme ? R.color.daily_verse_divider_n : R.color.daily_verse_divider;
        // getColor resolves the resource id to an actual color value, since the id itself is not a
        // color.
        textView.setTextColor(view.getContext().getResources().getColor(textColor));
        chapterView.setTextColor(view.getContext().getResources().getColor(chapterColor));

        rootView.setBackgroundResource(bgResId);

        shareButton.setBackgroundResource(buttonResId);
        copyButton.setBackgroundResource(buttonResId);
        editButton.setBackgroundResource(buttonResId);
        updateButton.setBackgroundResource(buttonResId);
        deleteButton.setBackgroundResource(buttonResId);

        shareButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        view.findViewById(R.id.topButtonDivider).setBackgroundResource(dividerColor);
    }

    public void setListener(VerseAdapter.OnVerseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindData(Object object) {
        verse = (Annotation) object;
        titleView.setText(verse.getLabel());
        // Style tags are stripped before Html.fromHtml renders the rest; the SpannableString is
        // only used to get the string back.
        SpannableString builder = new SpannableString(TextFormatter.stripStyleTags(verse.getText()));
        textView.setText(Html.fromHtml(builder.toString()));
        chapterView.setText(verse.getReference());
    }

    @Override
    public void onClick(View view) {
        MenuAction action = MenuAction.EMPTY;

        switch (view.getId()) {
            case R.id.shareLayout:
                action = MenuAction.SHARE;
                break;
            case R.id.copyLayout:
                action = MenuAction.COPY;
                break;
            case R.id.editLayout:
                action = MenuAction.EDIT;
                break;
            case R.id.updateLayout:
                action = MenuAction.UPDATE;
                break;
            case R.id.deleteLayout:
                action = MenuAction.DELETE;
                break;
            // Clicks from any other view return early, so the listener never sees
            // MenuAction.EMPTY.
            default:
                return;
        }
        // With no listener set, clicks are ignored. getAdapterPosition is read at click time, so
        // it reflects the holder's current place in the list.
        if (action != MenuAction.EMPTY && listener != null)
            listener.onVerseClick(verse, action, getAdapterPosition());
    }
}
