/*
 * Binds a started plan. The row shows a ViewPager of its days from DailyReadingPagerAdapter, a
 * read-count line, the reminder time or the off text, and a done box for the day on screen.
 * bindData builds a fresh pager adapter from the book's days and the selected mode's total, then
 * turns to a page taken from the inherited position field. Each page change reports the page
 * through the inherited listener and rebinds the done box through showDone. Ticking the box posts
 * the change on PlanEventBus and recounts progress, and the completion dialog opens when that tick
 * reaches the total.
 */
package king.james.bible.android.adapter.holder;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import king.james.bible.android.adapter.pager.DailyReadingPagerAdapter;
import king.james.bible.android.dialog.DialogManager;
import king.james.bible.android.model.Book;
import king.james.bible.android.model.Chapter;
import king.james.bible.android.model.Pagination;
import king.james.bible.android.service.events.PlanEventBus;
import king.james.bible.android.settings.DateFormatter;

import wiktoria.goroch.die_bibel.app.R;

/**
 * A started plan: its days to page through with their readings, how many are read, the day's
 * done box, and the calendar, reminder and stop buttons.
 */
public class DailyReadingHolder extends ListenerViewHolder implements View.OnClickListener {

    private TextView titleView;
    private TextView progressView;
    private TextView reminderView;
    private ViewPager dayPager;
    private CheckBox doneBox;
    /**
     * The plan bound last; showProgress and the button handlers read it.
     */
    private Book book;
    /**
     * Replaced on every bind; showDone asks it for the reading of a page.
     */
    private DailyReadingPagerAdapter pagerAdapter;

    public DailyReadingHolder(View view) {
        super(view);
    }

    @Override
    protected void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.planTitleTextView);
        progressView = (TextView) view.findViewById(R.id.planProgressTextView);
        reminderView = (TextView) view.findViewById(R.id.reminderTextView);
        dayPager = (ViewPager) view.findViewById(R.id.dayViewPager);
        doneBox = (CheckBox) view.findViewById(R.id.dayDoneCheckBox);
        view.findViewById(R.id.calendarButton).setOnClickListener(this);
        view.findViewById(R.id.reminderButton).setOnClickListener(this);
        view.findViewById(R.id.stopButton).setOnClickListener(this);
        dayPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // The inherited listener may be null; when set, it hears which page this row now
                // shows.
                if (listener != null) {
                    listener.onRangeChanged(getAdapterPosition(), page);
                }
                showDone(page);
            }
        });
    }

    @Override
    public void bindData(Object data) {
        book = (Book) data;
        Pagination mode = book.findSelectedItem();
        // Without a selected mode, the total is the number of days in the book; otherwise it is
        // the mode's own total.
        int total = mode == null ? book.getChapters().size() : mode.getTotal();
        titleView.setText(mode == null ? book.getName() : book.getName() + " \u2013 " + mode.getLabel());
        // A null changed day means every day is counted by its stored state.
        showProgress(null, false);
        reminderView.setText(book.isFavorite()
                ? DateFormatter.getInstance().formatReminderTime(book.getLastUpdated(), itemView.getContext())
                : itemView.getContext().getString(R.string.daily_reading_reminder_off));
        pagerAdapter = new DailyReadingPagerAdapter(itemView.getContext(), book.getChapters(), book.getStartId(), total);
        dayPager.setAdapter(pagerAdapter);
        // The start page is clamped to the last day. With total 90 and position 120 the pager
        // opens at page 89; a total of 0 opens page 0.
        int page = Math.min(position, Math.max(total - 1, 0));
        dayPager.setCurrentItem(page, false);
        showDone(page);
    }

    private void showDone(int page) {
        final Chapter day = pagerAdapter.getReading(page);
        // Detaching first keeps this rebind from posting a change for the previous page's day.
        doneBox.setOnCheckedChangeListener(null);
        // A page without a reading disables the box, so the user cannot tick it.
        doneBox.setEnabled(day != null);
        doneBox.setChecked(day != null && day.isFullySelected());
        doneBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlanEventBus.getInstance().onDayChanged(day, 0, isChecked, day.isExpanded());
                // Progress is counted with the new state applied to this day directly, not with
                // its stored flag.
                if (showProgress(day, isChecked)) {
                    // The item view's context is cast to Activity to reach its FragmentManager, so
                    // the row must be inflated with an activity context.
                    DialogManager.showPlanComplete(((Activity) itemView.getContext()).getFragmentManager());
                }
            }
        });
    }

    /**
     * Shows how many days are read, counting the changed day (if any) as given; true when that
     * change has finished the plan.
     */
    private boolean showProgress(Chapter changed, boolean read) {
        int count = 0;
        for (Chapter day : book.getChapters()) {
            // The changed day counts by the state given; every other day counts by its stored full
            // selection.
            if (day == changed ? read : day.isFullySelected()) {
                count++;
            }
        }
        Pagination mode = book.findSelectedItem();
        int total = mode == null ? book.getChapters().size() : mode.getTotal();
        progressView.setText(itemView.getContext().getString(R.string.daily_reading_progress, count, total));
        // True only for a tick, not an untick, that brings the count to the total or past it. For
        // example, 89 of 90 read plus this tick gives 90 ≥ 90.
        return changed != null && read && count >= total;
    }

    @Override
    public void onClick(View v) {
        // Each button acts on the bound book. The reminder dialog gets the plan id, isFavorite
        // (which the row shows as reminder on or off) and lastUpdated (which it shows as the
        // reminder time).
        switch (v.getId()) {
            case R.id.calendarButton:
                PlanEventBus.getInstance().onReadingToggled(book);
                break;
            case R.id.reminderButton:
                DialogManager.showReminder(((Activity) itemView.getContext()).getFragmentManager(),
                        book.getId(), book.isFavorite(), book.getLastUpdated());
                break;
            case R.id.stopButton:
                PlanEventBus.getInstance().onReadingClick(book);
                break;
        }
    }
}
