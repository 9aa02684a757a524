/*
 * Drives a two-level expandable list in which each parent row is a BookGroup month and each child
 * row is a Chapter day. The base adapter calls the create and bind hooks, which hand off to public
 * helpers that inflate the month or day layout and pass state to the holders. A month counts as
 * selected exactly when its group is expanded, and collectSelectedKeys turns that state into a set
 * of group names. The expand and collapse overrides rebind the parent row so its holder sees the
 * new state.
 */
package king.james.bible.android.adapter.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;

import java.util.HashSet;
import java.util.List;

import king.james.bible.android.adapter.holder.DailyDayHolder;
import king.james.bible.android.adapter.holder.DailyPlanMonthHolder;
import king.james.bible.android.dialog.verse.PlanDayListener;
import king.james.bible.android.model.BookGroup;
import king.james.bible.android.model.Chapter;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class PlanMonthAdapter extends ExpandableRecyclerAdapter<DailyPlanMonthHolder, DailyDayHolder> {

	/**
	 * Passed unchanged, together with startDate, to every day holder on each bind.
	 */
	private int displayMode;
	private long startDate;
	/**
	 * Given to each day holder when it is created, not when it is bound, so a recycled holder
	 * keeps the same listener.
	 */
	private PlanDayListener dayListener;


	public PlanMonthAdapter(List<? extends ParentListItem> data, long start, int displayMode, PlanDayListener listener) {
		super(data);
		startDate = start;
		this.displayMode = displayMode;
		dayListener = listener;
	}

	@Override
	public DailyPlanMonthHolder onCreateParentViewHolder(ViewGroup viewGroup) {
		return createMonthHolder(viewGroup);
	}

	@Override
	public void onBindChildViewHolder(DailyDayHolder holder, int groupPosition, Object item) {
		bindDayHolder(holder, groupPosition, item);
	}

	@Override
	public void onBindParentViewHolder(DailyPlanMonthHolder holder, int position, ParentListItem group) {
		bindMonthHolder(holder, position, group);
	}

	public void bindDayHolder(DailyDayHolder daysHolder, int groupPosition, Object item) {
		// Children must be Chapter objects; any other child type throws ClassCastException here.
		final Chapter day = (Chapter) item;
		daysHolder.bind(day, displayMode, startDate);
	}

	public void bindMonthHolder(DailyPlanMonthHolder monthHolder, int position, ParentListItem group) {
		final BookGroup month = (BookGroup) group;
		// The position is the row's index in the flattened list of groups and their visible days,
		// the same index that isItemSelected reads.
		monthHolder.bind(month, isItemSelected(position));
	}

	@Override
	public DailyDayHolder onCreateChildViewHolder(ViewGroup viewGroup) {
		return createDayHolder(viewGroup);
	}

	public DailyPlanMonthHolder createMonthHolder(ViewGroup parent) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_month, parent, false);
		return new DailyPlanMonthHolder(view);
	}

	public HashSet<String> collectSelectedKeys() {
		final HashSet<String> keys = new HashSet<>();
		// getItemCount counts the days of expanded groups as well as the groups, so day rows are
		// visited too and read as not selected.
		for (int i = 0; i < getItemCount(); i++) {
			if (isItemSelected(i)) {
				final ParentWrapper item = (ParentWrapper) getListItem(i);
				final BookGroup group = (BookGroup) item.getParentListItem();
				// The set drops duplicates, so two expanded groups with the same name give one
				// key; with no group expanded the result is empty.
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
	public void onParentListItemExpanded(int groupPosition) {
		// The base call changes the group's expanded state first, so the rebind below reads the
		// new value through isItemSelected.
		super.onParentListItemExpanded(groupPosition);
		// notifyItemChanged runs with the same position after the base call.
		notifyItemChanged(groupPosition);
	}

	@Override
	public void onParentListItemCollapsed(int groupPosition) {
		super.onParentListItemCollapsed(groupPosition);
		// Rebinds the month row so its holder is passed false for the group that has just
		// collapsed.
		notifyItemChanged(groupPosition);
	}

	/**
	 * Only entries of type ParentWrapper can read as selected; any other entry at this position
	 * gives false.
	 */
	public boolean isItemSelected(int position) {
		final Object item = getListItem(position);
		if (item instanceof ParentWrapper) {
			final ParentWrapper month = (ParentWrapper) item;
			return month.isExpanded();
		}
		return false;
	}

}
