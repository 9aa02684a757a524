/*
 * Lists Annotation entries, one per row, using the item_daily_verse layout and a
 * DailyVerseViewHolder. Row taps go to the item click listener of the base class. On each bind the
 * holder also receives the verse listener, which reports an Annotation, a MenuAction and a
 * position.
 */
package king.james.bible.android.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import king.james.bible.android.adapter.holder.DailyVerseViewHolder;
import king.james.bible.android.model.Annotation;
import king.james.bible.android.model.MenuAction;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class VerseAdapter extends BaseRecyclerAdapter {

    private List<Annotation> verses;
    /**
     * One layout for every row, so the viewType argument is not used when holders are created.
     */
    private int verseLayout;

    private VerseAdapter.OnVerseClickListener verseListener;

    public VerseAdapter(List<Annotation> verses, OnItemClickListener listener, OnVerseClickListener verseListener) {
        super(listener);
        this.verses = verses;

        verseLayout = R.layout.item_daily_verse;

        this.verseListener = verseListener;
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVerseHolder((DailyVerseViewHolder) holder, position);
    }

    public void bindVerseHolder(DailyVerseViewHolder holder, int position) {
        super.bindHolder(holder, position);
        // Set after bindData, so bindData runs while the holder still has its previous listener,
        // or none for a new holder.
        holder.setListener(verseListener);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        bindVerseHolder((DailyVerseViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder newHolder(ViewGroup parent, int viewType) {
        return createVerseHolder(parent, viewType);
    }

    protected DailyVerseViewHolder createVerseHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(verseLayout, parent, false);

        return new DailyVerseViewHolder(view);
    }


    @Override
    public Object getItem(int position) {
        // Positions outside the list throw IndexOutOfBoundsException from the list.
        return verses.get(position);
    }


    /**
     * Reports an action picked on a verse row, with the row's Annotation and position.
     */
    public interface OnVerseClickListener {

        void onVerseClick(Annotation bookContent, MenuAction action, int position);

    }

}
