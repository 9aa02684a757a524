/*
 * Dialog that shows a plan's days grouped into calendar months. Call setBook before it is shown;
 * populateData builds the month groups from the book's chapters and start time. It passes them to
 * PlanMonthAdapter together with the selected mode's id, or 0 when there is none. Ticking a day is
 * forwarded through PlanEventBus, and dismissing the dialog posts onContentChanged so screens can
 * refresh.
 */
package king.james.bible.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import king.james.bible.android.adapter.recycler.PlanMonthAdapter;
import king.james.bible.android.dialog.verse.PlanDayListener;
import king.james.bible.android.model.Book;
import king.james.bible.android.model.BookGroup;
import king.james.bible.android.model.Chapter;
import king.james.bible.android.model.Pagination;
import king.james.bible.android.service.events.PlanEventBus;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.DateFormats;

import wiktoria.goroch.die_bibel.app.R;

/**
 * A started plan's calendar: its days by month, each ticked when read. Ticking a day marks its
 * readings through the plan screen.
 */
public class VerseDialog extends BaseDialogFragment implements PlanDayListener, View.OnClickListener {

    /**
     * The length of one day in milliseconds, used to step from the plan's start to each day's
     * date.
     */
    private static final long DAY = 86400000L;

    private Book book;
    private RecyclerView recyclerView;
    private TextView titleView;

    public void setBook(Book book) {
        this.book = book;
    }

    @Override
    protected int getLayoutResId() {
        return AppSettings.getInstance().isNightMode() ? R.layout.verse_dialog_n : R.layout.verse_dialog;
    }

    @Override
    protected void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.titleTextView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.planMonthRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rootView.findViewById(R.id.yesButton).setOnClickListener(this);
    }

    @Override
    protected void populateData() {
        // Without a book there is nothing to show, so the dialog closes at once.
        if (book == null) {
            dismiss();
            return;
        }
        titleView.setText(book.getName());
        Pagination mode = book.findSelectedItem();
        recyclerView.setAdapter(new PlanMonthAdapter(groupByMonth(book.getChapters(), book.getStartId()),
                book.getStartId(), mode == null ? 0 : mode.getId(), this));
    }

    /** The days in the months they fall in; the month of today starts open. */
    List<BookGroup> groupByMonth(List<Chapter> days, long start) {
        List<BookGroup> months = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Months are keyed as year * 12 + month so that keys from different years never collide;
        // March 2024 (MONTH 2) gives 24290.
        int thisMonth = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
        int current = -1;
        List<Chapter> monthDays = null;
        for (Chapter day : days) {
            // Day 1 falls on the start time itself. With a start of 30 January, day 3 lands on 1
            // February and opens a new group.
            calendar.setTimeInMillis(start + (day.getNumber() - 1) * DAY);
            int month = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
            if (month != current) {
                current = month;
                monthDays = new ArrayList<>();
                BookGroup group = new BookGroup();
                group.setId(month);
                group.setName(DateFormats.getInstance().getMonthName(getActivity(), calendar.get(Calendar.MONTH))
                        + " " + calendar.get(Calendar.YEAR));
                group.setChapters(monthDays);
                group.setExpanded(month == thisMonth);
                months.add(group);
            }
            monthDays.add(day);
        }
        return months;
    }

    @Override
    public void onDayChecked(Chapter day, boolean checked) {
        // The tick is not stored here; it is handed to the plan screen through the event bus,
        // which marks the day's readings.
        PlanEventBus.getInstance().onDayChanged(day, 0, checked, day.isExpanded());
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested on the dialog returned by super.onCreateDialog, before
        // any content is set, so the layout's own title view is the only one shown.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including the yes button and the missing-book case, so
        // listeners always reload after the dialog closes.
        PlanEventBus.getInstance().onContentChanged();
    }
}
