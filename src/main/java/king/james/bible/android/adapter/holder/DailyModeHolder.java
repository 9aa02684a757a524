/*
 * Binds a plan that has not been started: its name, its subtitle and one inflated button for each
 * Pagination mode of the Book. Each button shows the mode's label and colour. A tap marks that
 * mode as the book's selected one and posts the book, the row's adapter position and the mode on
 * PlanEventBus.
 */
package king.james.bible.android.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import king.james.bible.android.model.Book;
import king.james.bible.android.model.Pagination;
import king.james.bible.android.service.ReadingPlanManager;
import king.james.bible.android.service.events.PlanEventBus;
import king.james.bible.android.view.ItemDailyChapterView;

import wiktoria.goroch.die_bibel.app.R;

/**
 * A plan not started: its name and the ways to read it (1 year, 180 days, 90 days). Choosing one
 * starts the plan in that way.
 */
public class DailyModeHolder extends ListenerViewHolder {

    private TextView nameView;
    private TextView subtitleView;
    private LinearLayout modesLayout;

    public DailyModeHolder(View view) {
        super(view);
    }

    @Override
    protected void initView(View view) {
        nameView = (TextView) view.findViewById(R.id.planNameTextView);
        subtitleView = (TextView) view.findViewById(R.id.planSubtitleTextView);
        modesLayout = (LinearLayout) view.findViewById(R.id.planModesLayout);
    }

    @Override
    public void bindData(Object data) {
        final Book book = (Book) data;
        nameView.setText(book.getName());
        subtitleView.setText(book.getSubtitle());
        // Rows are recycled, so the old mode buttons are removed first. Otherwise a rebound row
        // would keep the previous plan's buttons as well.
        modesLayout.removeAllViews();
        for (final Pagination mode : book.getItems()) {
            // Inflated with the container as parent but not attached (false), so it gets the
            // LinearLayout's layout params and addView below attaches it exactly once.
            ItemDailyChapterView modeView = (ItemDailyChapterView) LayoutInflater.from(itemView.getContext())
                    .inflate(R.layout.item_daily_mode, modesLayout, false);
            modeView.setNameText(mode.getLabel());
            modeView.setChapterMode(mode.getId());
            // ReadingPlanManager turns the mode's colour value into a colour for the current
            // context.
            modeView.setTextColor(ReadingPlanManager.colorFor(mode.getColor(), itemView.getContext()));
            modeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen way is the plan's selected one: its readings are those loaded.
                    book.setSelectedId(mode.getId());
                    // getAdapterPosition is read at tap time, not at bind time, so it is the row's
                    // position when the tap happens.
                    PlanEventBus.getInstance().onReadingUpdated(book, getAdapterPosition(), mode);
                }
            });
            modesLayout.addView(modeView);
        }
    }
}
