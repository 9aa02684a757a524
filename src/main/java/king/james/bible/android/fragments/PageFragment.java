/*
 * Shows one page of verses and lets the user act on them. reload pulls the page's notes from the
 * database by page index and hands the adapter a copy. A tap toggles a verse in the selection set
 * and, while anything is selected, opens the action dialog. Actions write bookmarks, notes or
 * highlights through the database for this book and chapter, then clear the selection and reload
 * so rows show the new marks. The adapter's rows sit one ahead of verse places, so scrolling and
 * the saved position add or subtract one.
 */
package king.james.bible.android.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import king.james.bible.android.adapter.recycler.BaseRecyclerAdapter;
import king.james.bible.android.adapter.recycler.SoundTextAdapter;
import king.james.bible.android.database.BibleDatabase;
import king.james.bible.android.dialog.ActionSelectDialog;
import king.james.bible.android.dialog.AddNoteDialog;
import king.james.bible.android.dialog.DialogManager;
import king.james.bible.android.model.NoteList;
import king.james.bible.android.model.UserNote;
import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.ToastUtils;
import king.james.bible.android.settings.VerseFormatter;
import king.james.bible.android.sound.listener.index.SelectionHost;
import king.james.bible.android.sound.player.ButtonIconManager;
import king.james.bible.android.view.MarkerTextView;
import king.james.bible.android.view.animation.BackgroundAnimator;

import wiktoria.goroch.die_bibel.app.R;

/**
 * One page of the Bible: a chapter's verses under its head. Tapping verses selects them and
 * offers the verse actions; their marks are kept in the database.
 */
public class PageFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener,
        View.OnClickListener, SelectionHost,
        MarkerTextView.OnSelectionViewListener, ActionSelectDialog.ActionListener, AddNoteDialog.NoteActionListener {

    /**
     * Page index used both to load the page's notes and to build the adapter; book and chapter
     * address the database writes.
     */
    private int index;
    private int book;
    private int chapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SoundTextAdapter adapter;
    /**
     * Kept in step with the adapter by reload; verseNumbers and the bookmark check index into it
     * by place minus one.
     */
    private List<UserNote> verses = new ArrayList<>();
    /** The selected verses, by their place on the page (from 1). */
    private final TreeSet<Integer> selected = new TreeSet<>();
    /**
     * Place (not adapter row) saved in onPause and scrolled back to by restoreScrollPosition.
     */
    private int savedPosition;

    /**
     * Values go into the arguments bundle, which the platform keeps when it recreates the
     * fragment, and onCreateView reads them back.
     */
    public static PageFragment newInstance(int index, int book, int subChapter) {
        PageFragment fragment = new PageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("index", index);
        arguments.putInt("book", book);
        arguments.putInt("subChapter", subChapter);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        index = getArguments().getInt("index");
        book = getArguments().getInt("book");
        chapter = getArguments().getInt("subChapter");
        AppSettings settings = AppSettings.getInstance();
        // Button icons are loaded before the adapter is built so its rows can use them.
        ButtonIconManager.getInstance().loadDrawables(getActivity());
        View view = inflater.inflate(settings.isNightMode() ? R.layout.fragment_page_n : R.layout.fragment_page, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.page_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SoundTextAdapter(getActivity(), index, (int) settings.getTextSize(), this, this, null, this);
        adapter.setSoundHighlighter(this);
        // The adapter must exist before reload, which fills it, and is attached to the list only
        // after it holds the verses.
        reload();
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void reload() {
        verses = BibleDatabase.getInstance().getPageNotes(index);
        // The adapter gets its own list, so later reassignments of verses do not change what it
        // holds until the next reload.
        adapter.setTexts(new ArrayList<>(verses));
        adapter.notifyDataSetChanged();
    }

    /** Shows the verse at this place of the page's list (0 the first verse). */
    public void scrollToPosition(int position) {
        if (layoutManager != null) {
            // Row is place plus one and negative places count as 0: place 0 and place -3 both
            // scroll to row 1 at the top edge.
            layoutManager.scrollToPositionWithOffset(Math.max(position, 0) + 1, 0);
        }
    }

    public void restoreScrollPosition() {
        scrollToPosition(savedPosition);
    }

    /** Shows a verse chosen elsewhere and lets its row flash. */
    public void navigateTo(int chapter, int subChapter, int position, final int rank) {
        scrollToPosition(rank);
        // Posted so it runs after the scroll has been laid out; a row not yet attached gives null
        // and simply does not flash.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View row = layoutManager.findViewByPosition(rank + 1);
                if (row != null) {
                    new BackgroundAnimator(row).start();
                }
            }
        });
    }

    /** Reading aloud reached this verse (its place from 1). */
    public void showSoundPosition(int position, boolean pageChanged) {
        // Reading aloud reports verses from 1, so verse 3 here scrolls to place 2, which is row 3.
        adapter.highlightSegment(position - 1, position);
        if (pageChanged) {
            scrollToPosition(position - 1);
        }
    }

    public void clearSoundHighlight() {
        adapter.setSelectedPosition(null);
        adapter.getPlayingPositions().clear();
        adapter.notifyDataSetChanged();
    }

    /** Reading aloud stopped: the buttons show play again. */
    public void onSoundSeek() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public Set<Integer> getSelectedIndices() {
        return selected;
    }

    @Override
    public void select(int index) {
        adapter.setSelectedPosition(index);
    }

    @Override
    public void onItemClick(int position) {
        toggle(position);
    }

    /** The note mark of a verse opens its note. */
    @Override
    public void onClick(View v) {
        UserNote verse = (UserNote) v.getTag();
        // The tapped view's tag must be a UserNote whose label is its verse number as digits; the
        // note dialog opens for that verse.
        DialogManager.showAddNote(getActivity(), book, chapter, Integer.parseInt(verse.getLabel()), this);
    }

    @Override
    public void onSelect(View view, int position) {
        // Row 0 clears the whole selection and redraws every row rather than toggling one.
        if (position == 0) {
            selected.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        toggle(position);
    }

    private void toggle(int position) {
        // Rows with no text item are ignored, so nothing toggles and no dialog opens.
        UserNote verse = adapter.getTextItem(position);
        if (verse == null) {
            return;
        }
        // remove returns false when the number was absent, in which case it is added: a second tap
        // on the same verse unselects it.
        if (!selected.remove(verse.getChapterNumber())) {
            selected.add(verse.getChapterNumber());
        }
        adapter.notifyItemChanged(position);
        // The dialog gets a sorted copy, so later taps do not change the list it already holds;
        // when the last verse is unselected no dialog appears.
        if (!selected.isEmpty()) {
            DialogManager.showListDialog(getActivity(), new NoteList(new ArrayList<>(selected)), this);
        }
    }

    /** The verse numbers of the verses at these places. */
    private TreeSet<Integer> verseNumbers(List<Integer> places) {
        TreeSet<Integer> numbers = new TreeSet<>();
        for (int place : places) {
            // Each item is taken as a 1-based place in verses, and the verse number comes from
            // that verse's label; the TreeSet sorts and drops repeats.
            numbers.add(Integer.parseInt(verses.get(place - 1).getLabel()));
        }
        return numbers;
    }

    @Override
    public void onActionSelected(ActionSelectDialog.ActionType actionType, NoteList notes) {
        BibleDatabase database = BibleDatabase.getInstance();
        TreeSet<Integer> numbers = verseNumbers(notes.getItems());
        switch (actionType) {
            case bookmark:
                // If every chosen verse is already bookmarked, all are cleared; otherwise all are
                // set. With one of two marked, allMarked ends false and both become bookmarked.
                boolean allMarked = true;
                for (int place : notes.getItems()) {
                    allMarked &= verses.get(place - 1).isPublic();
                }
                for (int verse : numbers) {
                    database.setBookmark(book, chapter, verse, !allMarked);
                }
                break;
            case note:
                // A note is opened for the lowest chosen verse number only.
                DialogManager.showAddNote(getActivity(), book, chapter, numbers.first(), this);
                break;
            case copy:
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name),
                        VerseFormatter.formatSelection(numbers, book, chapter)));
                ToastUtils.showToast(getActivity(), R.string.copied);
                break;
            case share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, VerseFormatter.formatSelection(numbers, book, chapter));
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
                break;
            // The colour code depends on enum order: each colour constant's ordinal minus note's
            // gives the stored value, so reordering ActionType changes the stored colours.
            default:
                // blue 1, yellow 2, red 3, green 4, underline 5; off clears
                int color = actionType == ActionSelectDialog.ActionType.off
                        ? 0 : actionType.ordinal() - ActionSelectDialog.ActionType.note.ordinal();
                for (int verse : numbers) {
                    database.setHighlight(book, chapter, verse, color);
                }
                break;
        }
        // Every action ends the selection and reloads, so bookmark and highlight changes appear at
        // once.
        selected.clear();
        reload();
    }

    @Override
    public void saveNote(String note, int verse) {
        BibleDatabase.getInstance().setNote(book, chapter, verse, note);
        reload();
    }

    @Override
    public void deleteNote(int book, int chapter, int verse) {
        // Storing null for the note at the given place removes it, then the page reloads.
        BibleDatabase.getInstance().setNote(book, chapter, verse, null);
        reload();
    }

    @Override
    public void onPause() {
        // The first visible row minus one gives the place; row 5 saves 4 and restoring scrolls
        // back to row 5, while the top row saves 0.
        savedPosition = Math.max(layoutManager.findFirstVisibleItemPosition() - 1, 0);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistered when the view goes, since the adapter is rebuilt with the next view.
        adapter.unregisterSound();
        super.onDestroyView();
    }
}
