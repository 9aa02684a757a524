/*
 * Parent row for the expandablerecyclerview library's ParentListItem, carrying an id and a name;
 * the library reads its chapters as the child rows under it.
 */
package king.james.bible.android.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

/**
 * Named group of chapters with an expanded flag. getChildItemList() returns the chapters and
 * isInitiallyExpanded() returns the expanded state.
 */
public class BookGroup implements ParentListItem {
    private long id;
    private String name;
    private List<Chapter> chapters;
    /**
     * Starts false, so isInitiallyExpanded reports false unless setExpanded(true) was called.
     */
    private boolean expanded = false;

    @Override
    public List<?> getChildItemList() {
        // Delegates to getChapters, so the children are the same list object given to setChapters,
        // and null if none was set.
        return getChapters();
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChapters(List chapters) {
        this.chapters = chapters;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return expanded;
    }

    public String getName() {
        return name;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public long getId() {
        return id;
    }
}
