/*
 * Lets the user pick a book and then one of its chapters. The book field holds the state: null
 * while books are listed, the chosen book while its chapters are. showBooks and showChapters each
 * build a fresh ContentAdapter and grid through show. A chapter tap posts the passage on the event
 * bus and leaves the screen; consumeBackPress steps back from chapters to books.
 */
package king.james.bible.android.fragments.chapters;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import king.james.bible.android.adapter.recycler.BaseRecyclerAdapter;
import king.james.bible.android.adapter.recycler.ContentAdapter;
import king.james.bible.android.data.PassageSelectedEvent;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.fragments.base.BackHandlingFragment;
import king.james.bible.android.model.PageInfo;
import king.james.bible.android.model.content.ContentItem;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.view.ContentsGridLayoutManager;

import org.greenrobot.eventbus.EventBus;

import wiktoria.goroch.die_bibel.app.R;

/**
 * The choice of a chapter: first the books (Old Testament, a divider, New Testament), then the
 * chosen book's chapters. A chapter chosen goes to the main page; back returns to the books.
 */
public class ChapterSelectFragment extends BackHandlingFragment implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Columns in the grid of books or chapters.
     */
    private static final int COLUMNS = 3;

    private RecyclerView recyclerView;
    private TextView titleView;
    private ContentAdapter adapter;
    /**
     * Null means the book list is shown; set means its chapters are.
     */
    private ContentItem book;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppSettings.getInstance().isNightMode()
                ? R.layout.fragment_chapter_select_n : R.layout.fragment_chapter_select, container, false);
        titleView = (TextView) view.findViewById(R.id.chapter_select_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.chapter_select_recycler);
        showBooks();
        return view;
    }

    private void showBooks() {
        book = null;
        List<ContentItem> oldTestament = new ArrayList<>();
        List<ContentItem> newTestament = new ArrayList<>();
        // Only type 2 is split off; every other type, the Apocrypha included, joins the first
        // list.
        for (ContentItem item : BibleDatabase.getInstance().getContentItems()) {
            (item.getType() == 2 ? newTestament : oldTestament).add(item);
        }
        titleView.setText(R.string.chapter_select_books);
        // The divider sits after as many items as the first list holds: 39 such books put it at
        // 39.
        show(new ContentAdapter(newTestament, oldTestament, this), oldTestament.size());
    }

    private void showChapters(ContentItem chosen) {
        book = chosen;
        List<ContentItem> chapters = new ArrayList<>();
        BibleDatabase database = BibleDatabase.getInstance();
        // Every page is scanned and those of the chosen book kept, each as an item whose id and
        // title are its chapter number; pages come from 1.
        for (int page = 1; page <= database.getPageCount(); page++) {
            PageInfo info = database.getPageInfo(page);
            if (info.getBookId() == chosen.getId()) {
                chapters.add(new ContentItem(info.getSubChapter(), Integer.toString(info.getSubChapter()), chosen.getType()));
            }
        }
        titleView.setText(chosen.getTitle());
        // No second list and a divider at 0 for the chapter grid.
        show(new ContentAdapter(chapters, new ArrayList<ContentItem>(), this), 0);
    }

    private void show(ContentAdapter contentAdapter, int dividerPosition) {
        adapter = contentAdapter;
        recyclerView.setLayoutManager(new ContentsGridLayoutManager(getActivity(), COLUMNS, dividerPosition));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        // Negative positions and items that are not books or chapters are ignored.
        if (position < 0 || !(adapter.getItem(position) instanceof ContentItem)) {
            return;
        }
        ContentItem item = (ContentItem) adapter.getItem(position);
        if (book == null) {
            showChapters(item);
            return;
        }
        // Chapter ids count from 1 but the event takes them from 0: chapter 5 posts 4; the
        // trailing zeros are posted as they stand.
        EventBus.getDefault().post(new PassageSelectedEvent(book.getId(), item.getId() - 1, 0, 0));
        book = null;
        // The state is reset before leaving, so the back press this sends is not consumed and the
        // screen closes.
        getActivity().onBackPressed();
    }

    @Override
    public boolean consumeBackPress() {
        // On the book list the press is left to the activity; on chapters it returns to the books
        // and is used up.
        if (book == null) {
            return false;
        }
        showBooks();
        return true;
    }
}
