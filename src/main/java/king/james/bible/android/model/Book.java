/*
 * Serializable book record holding ordering, name, abbreviation, subtitle, a start and end id,
 * flags, a chapter list and a list of Pagination items. Apart from findSelectedItem, which looks
 * up the item whose id matches selectedId, every member just reads or writes one field.
 */
package king.james.bible.android.model;

import java.io.Serializable;
import java.util.List;

public class Book implements Serializable{
    private long id;
    private int order;
    private String name;
    private long startId;
    private long endId;
    /**
     * Compared against Pagination ids in findSelectedItem; a value below 1 means no item is
     * selected.
     */
    private int selectedId;
    private long lastUpdated;
    private boolean active;
    private boolean favorite;
    private String subtitle;
    private List<Pagination> items;
    private List<Chapter> chapters;
    private String abbreviation;

    public long getId() {
        return id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<Pagination> items) {
        this.items = items;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setEndId(long endId) {
        this.endId = endId;
    }

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    public int getOrder() {
        return order;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public long getStartId() {
        return startId;
    }

    public long getEndId() {
        return endId;
    }

    public boolean isActive() {
        return active;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public List<Pagination> getItems() {
        return items;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    /**
     * Walks items in order and returns the first Pagination whose getId() equals selectedId, or
     * null when none matches. A selectedId of 0 or below returns null before items is read, so an
     * unset selection works even when items was never set; a positive selectedId needs items to be
     * non-null. With selectedId 3 and items whose ids are 1, 3, 3, the first item with id 3 is
     * returned.
     */
    public Pagination findSelectedItem() {
        if(selectedId < 1) {
            return null;
        }
        for (Pagination item : getItems()) {
            if (selectedId == item.getId()) {
                return item;
            }
        }
        return null;
    }
}
