/*
 * Row view for one day of a reading plan: it shows the day's date and one button per entry in the
 * day's verse list, styled for day or night mode. setDayItem binds a day and needs onFinishInflate
 * to have run first, because it writes to the views that method looks up. Buttons are reused
 * across calls: all existing ones are hidden, more are inflated only when the day has more entries
 * than there are buttons, and then the first N buttons are shown and filled. Tapping a button
 * unregisters the plan's book id from CheckBoxSyncer and posts that verse on PlanEventBus. The
 * container is a FlowLayout on large screens and a LinearLayout otherwise.
 */
package king.james.bible.android.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.model.Chapter;
import king.james.bible.android.model.Verse;
import king.james.bible.android.model.content.ContentItem;
import king.james.bible.android.service.CheckBoxSyncer;
import king.james.bible.android.service.events.PlanEventBus;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.DateFormats;
import king.james.bible.android.settings.DeviceSettings;

import wiktoria.goroch.die_bibel.app.R;

public class DailyReadingDayItemView extends RelativeLayout {

    private TextView dayTextView;
    private FlowLayout chapterContainer;
    private LinearLayout chapterContainerLinearLayout;

    /**
     * The day being shown. Its number, verse list, book id, expanded flag and selection flags
     * drive everything this row displays.
     */
    private Chapter plan;

    public DailyReadingDayItemView(Context context) {
        super(context);
    }

    public DailyReadingDayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public DailyReadingDayItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DailyReadingDayItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shifts the plan start by (day number − 1) whole days and formats the result as "day
     * monthName, weekdayName". Day 1 shows the start date itself; day 3 adds 2 × 86,400,000 ms,
     * two days later.
     */
    private String formatDate(long startDate) {
        Calendar calendar = Calendar.getInstance();

        // DAY_IN_MILLIS is a long, so the product is computed in long arithmetic and large day
        // numbers cannot overflow int.
        startDate += ((plan.getNumber() - 1) * DateUtils.DAY_IN_MILLIS);

        calendar.setTime(new Date(startDate));

        // Calendar months count from 0 and DAY_OF_WEEK counts from 1 on Sunday; DateFormats
        // receives these raw values.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        return day + " " + DateFormats.getInstance().getMonthName(getContext(), month) + ", "
                + DateFormats.getInstance().getDayOfWeekName(getContext(), dayOfWeek);
    }

    /**
     * Sets the text colour and background of one chapter button for night or day mode;
     * populateChapters may override the text colour afterwards.
     */
    private void styleButton(Button button) {

        int color;
        int resource;

        boolean nightMode = AppSettings.getInstance().isNightMode();
        if (nightMode) {
            color = R.color.daily_reading_day_button_text_color_n;
            resource = R.drawable.daily_reading_button_n;
        } else {
            color = R.color.title_text;
            resource = R.drawable.daily_reading_button;
        }

        button.setTextColor(getContext().getResources().getColor(color));
        button.setBackgroundResource(resource);
    }

    /**
     * Runs only from onFinishInflate, so the day text colour reflects the night-mode flag at
     * inflation time.
     */
    private void styleDayText() {
        int color;

        boolean nightMode = AppSettings.getInstance().isNightMode();
        if (nightMode) {
            color = R.color.daily_reading_plan_text_n;
        } else {
            color = R.color.title_text;
        }

        dayTextView.setTextColor(getContext().getResources().getColor(color));
    }

    private void populateChapters() {
        // Null if the layout lacks the container for the current screen size, or if
        // onFinishInflate has not run yet.
        if (getContainerView() == null) {
            return;
        }

        // Hide all chapter buttons
        for (int i = 0; i < getContainerView().getChildCount(); i++) {
            getContainerView().getChildAt(i).setVisibility(View.GONE);
        }

        // With no entries, all buttons stay hidden.
        if (null == plan.getVerses() || plan.getVerses().isEmpty()) {
            return;
        }

        // Create views for visible chapters
        for (int i = getContainerView().getChildCount(); i < plan.getVerses().size(); i++) {
            ViewGroup parent = getContainerView();

            // Inflated against the parent to get its layout params, but added separately and kept
            // hidden until the update loop below shows it.
            Button button = (Button) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_plan_chapter_day, parent, false);
            button.setVisibility(View.GONE);

            parent.addView(button);
        }

        // Update visible chapter buttons
        int highlight;
        int color;

        boolean newTestament = false;
        // Table of contents used to turn each verse's highlight value into a book title.
        List<ContentItem> toc = BibleDatabase.getInstance().getContentItems();

        for (int i = 0; i < plan.getVerses().size(); i++) {
            final Verse verse = plan.getVerses().get(i);

            Button button = (Button) getContainerView().getChildAt(i);
            button.setVisibility(View.VISIBLE);

            // The highlight value is a 1-based index into the table of contents, so highlight 1
            // reads entry 0. A value of 0, or one past the end of the table, leaves the title
            // empty and the colour unset.
            highlight = verse.getHighlight() - 1;
            String chapter = "";
            color = 0;

            if (highlight >= 0 && highlight <= (toc.size() - 1)) {
                chapter = toc.get(highlight).getTitle();
                // Entries of type 2 give red text, unless the viewed colour below replaces it.
                newTestament = toc.get(highlight).getType() == 2;

                if (newTestament) {
                    color = R.color.red_text;
                }
            }

            // The label is the title, a space and the verse's position; without a title the label
            // starts with a space.
            button.setText(chapter + " " + verse.getPosition());

            styleButton(button);
            // A selected verse, or an expanded day, takes the viewed colour, which overrides red.
            if (verse.isSelected() || plan.isExpanded()) {

                boolean nightMode = AppSettings.getInstance().isNightMode();

                if (nightMode) {
                    color = R.color.daily_reading_viewed_n;
                } else {
                    color = R.color.daily_reading_viewed;
                }
            }

            // A colour of 0 means no override, so the colour set by styleButton stays.
            if (color > 0) {
                button.setTextColor(getContext().getResources().getColor(color));
            }
            // A new listener is set each time, replacing the one from the button's previous use;
            // it captures this iteration's verse.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBoxSyncer.getInstance().unregister(plan.getBookId());

                    PlanEventBus.getInstance().post(verse);
                }
            });
        }
    }

    /**
     * Uses the DeviceSettings large-screen flag to choose between the two containers; the other
     * container is ignored.
     */
    private ViewGroup getContainerView() {
        if (!DeviceSettings.getInstance().isLargeScreen()) {
            return chapterContainerLinearLayout;
        } else {
            return chapterContainer;
        }
    }

    /**
     * Recolours all buttons with the viewed colour after 300 ms, through a task posted on the
     * container's message queue.
     */
    public void updateViewedColors() {
        // Apply the viewed text colour to all chapter buttons after a short delay.
        final Chapter day = plan;
        getContainerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the view state may have changed during the 300 ms delay,
                // and the view may show another day by now.
                if (getContainerView() == null || plan != day) {
                    return;
                }

                if (getContext() == null) {
                    return;
                }

                // There are enough buttons by now, because setDayItem calls populateChapters
                // synchronously right after posting this task.
                for (int i = 0; i < plan.getVerses().size(); i++) {
                    Button button = (Button) getContainerView().getChildAt(i);

                    int color;

                    // Night mode is read when the task runs, not when it was posted.
                    boolean nightMode = AppSettings.getInstance().isNightMode();
                    if (nightMode) {
                        color = R.color.daily_reading_viewed_n;
                    } else {
                        color = R.color.daily_reading_viewed;
                    }

                    button.setTextColor(getContext().getResources().getColor(color));
                }
            }
        }, 300);
    }

    /**
     * Binds a day using the plan start in epoch milliseconds. A null plan returns early and leaves
     * the previous date text and buttons in place.
     */
    public void setDayItem(Chapter plan, long startDate) {
        this.plan = plan;

        if (null == this.plan) {
            return;
        }

        dayTextView.setText(formatDate(startDate));

        // A fully selected day also gets the delayed recolouring, which lands on top of the normal
        // colours that populateChapters sets next.
        if (this.plan.isFullySelected()) {
            updateViewedColors();
        }

        populateChapters();
    }

    /**
     * Looks up the child views once the XML children exist. Both containers are looked up,
     * although only one is used for a given screen size.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dayTextView = (TextView) findViewById(R.id.dayTextView);
        chapterContainer = (FlowLayout) findViewById(R.id.chapterContainer);
        chapterContainerLinearLayout = (LinearLayout) findViewById(R.id.chapterContainerLinearLayout);

        styleDayText();
    }

}
