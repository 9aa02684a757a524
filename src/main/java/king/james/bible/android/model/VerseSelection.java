/*
 * Titled group of verse ids with a checked flag; the set passed to setVerseIds is kept by
 * reference, so later changes to it are visible through getVerseIds.
 */
package king.james.bible.android.model;

import java.util.Set;

public class VerseSelection {
    private long id;
    private String title;
    private Set<Long> verseIds;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVerseIds(Set<Long> verseIds) {
        this.verseIds = verseIds;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getId() {
        return id;
    }

    public Set<Long> getVerseIds() {
        return verseIds;
    }
}
