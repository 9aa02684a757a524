/*
 * A TextView that shows an underlined name in a chosen color and also carries an integer chapter
 * mode. Name and color can be set before or after inflation. Each setter stores its value and
 * applies it at once only if nameView has been found; otherwise onFinishInflate applies the stored
 * values.
 */
package king.james.bible.android.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class ItemDailyChapterView extends TextView {

    private String nameText;
    private int chapterMode;
    private int modeColor;
    /**
     * Found by id in onFinishInflate and null before that, which is why the setters check it.
     */
    private TextView nameView;

    @SuppressWarnings({"UnusedDeclaration"})
    public ItemDailyChapterView(Context context) {
        super(context);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public ItemDailyChapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings({"UnusedDeclaration","SameParameterValue"})
    public ItemDailyChapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public ItemDailyChapterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyName() {
        if (nameText == null) {
            return;
        }
        nameView.setText(nameText);
        SpannableString content = new SpannableString(nameText);
        // The plain text is set first so that nameView.length() equals the name's length, which
        // makes the underline span cover the whole name.
        content.setSpan(new UnderlineSpan(), 0, nameView.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        nameView.setText(content);
    }

    private void applyColor() {
        // modeColor is a color resource id. A value of 0 means no color was set, and the current
        // text color is kept.
        if (modeColor == 0) {
            return;
        }
        nameView.setTextColor(getContext().getResources().getColor(modeColor));
    }

    @Override
    protected void onFinishInflate() {
        nameView = (TextView) findViewById(R.id.nameTextView);
        super.onFinishInflate();

        applyColor();
        applyName();
    }

    public int getChapterMode() {
        return chapterMode;
    }

    public void setChapterMode(int chapterMode) {
        // The value is only stored and returned by getChapterMode; it does not affect drawing
        // here.
        this.chapterMode = chapterMode;
    }

    public void setModeColor(int modeColor) {
        this.modeColor = modeColor;

        if (nameView == null) {
            return;
        }
        applyColor();
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;

        if (nameView == null) {
            return;
        }
        applyName();
    }

}
