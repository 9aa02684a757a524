package king.james.bible.android.adapter.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.List;

import king.james.bible.android.adapter.holder.DailyDayHolder;
import king.james.bible.android.adapter.holder.DailyPlanMonthHolder;
import king.james.bible.android.dialog.verse.PlanDayListener;
import king.james.bible.android.model.BookGroup;
import king.james.bible.android.model.Chapter;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

/**
 * Months are the groups (BookGroup) and days are the children (Chapter). Every day holder gets the
 * same display mode, start date and listener.
 */
public class PlanMonthAdapter extends com.c.a.a.a_2 {

	private int displayMode;
	private long startDate;
	private PlanDayListener dayListener;


	public PlanMonthAdapter(List<? extends com.c.a.b.a_2> data, long start, int displayMode, PlanDayListener listener) {
		super(data);
		startDate = start;
		this.displayMode = displayMode;
		dayListener = listener;
	}

	@Override
	public com.c.a.c.b a(ViewGroup viewGroup) {
		return createMonthHolder(viewGroup);
	}

	@Override
	public void a(com.c.a.c.a_2 holder, int groupPosition, Object item) {
		bindDayHolder((DailyDayHolder) holder, groupPosition, item);
	}

	@Override
	public void a(com.c.a.c.b holder, int position, com.c.a.b.a_2 group) {
		bindMonthHolder((DailyPlanMonthHolder) holder, position, group);
	}

	/**
	 * The item must be a Chapter; any other type fails the cast.
	 */
	public void bindDayHolder(DailyDayHolder daysHolder, int groupPosition, Object item) {
		final Chapter day = (Chapter) item;
		daysHolder.bind(day, displayMode, startDate);
	}

	/**
	 * The group must be a BookGroup. Its selected flag is read at the same position.
	 */
	public void bindMonthHolder(DailyPlanMonthHolder monthHolder, int position, com.c.a.b.a_2 group) {
		final BookGroup month = (BookGroup) group;
		monthHolder.bind(month, isItemSelected(position));
	}

	@Override
	public com.c.a.c.a_2 b(ViewGroup viewGroup) {
		return createDayHolder(viewGroup);
	}

	public DailyPlanMonthHolder createMonthHolder(ViewGroup parent) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_month, parent, false);
		return new DailyPlanMonthHolder(view);
	}

	/**
	 * Keys are month names, so two selected months with the same name give one key. The set is
	 * empty when nothing is selected.
	 */
	public HashSet<String> collectSelectedKeys() {
		final HashSet<String> keys = new HashSet<>();
		for (int i = 0; i < a(); i++) {
			if (isItemSelected(i)) {
				final com.c.a.b.b item = (com.c.a.b.b) g(i);
				final BookGroup group = (BookGroup) item.a();
				keys.add(group.getName());
			}
		}
		return keys;
	}

	public DailyDayHolder createDayHolder(ViewGroup parent) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_month_day, parent, false);
		return new DailyDayHolder(view, dayListener);
	}

	@Override
	public void e(int groupPosition) {
		super.e(groupPosition);
		// c runs with the same position after the base call.
		c(groupPosition);
	}

	@Override
	public void f(int groupPosition) {
		super.f(groupPosition);
		c(groupPosition);
	}

	/**
	 * Only entries of type com.c.a.b.b can read as selected; any other entry at this position
	 * gives false.
	 */
	public boolean isItemSelected(int position) {
		final Object item = g(position);
		if (item instanceof com.c.a.b.b) {
			final com.c.a.b.b month = (com.c.a.b.b) item;
			return month.b();
		}
		return false;
	}

}
