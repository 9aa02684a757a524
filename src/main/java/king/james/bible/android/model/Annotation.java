/*
 * Serializable data holder for one annotation: a label and text, a reference string, the owning
 * chapter id, a pinned flag, a set of verse ids, a synced flag and a timestamp. Every member only
 * reads or writes one field, with no checks, so any value, including null strings or a null set,
 * is stored as given.
 */
package king.james.bible.android.model;

import java.io.Serializable;
import java.util.Set;

public class Annotation implements Serializable {
    private long id;
    private String label;
    private String text;
    private String reference;
    private long chapterId;
    private boolean pinned;
    /**
     * setVerseIds keeps the given set itself and getVerseIds returns that same reference, so later
     * changes to the set show through this object.
     */
    private Set<Long> verseIds;
    private boolean synced;
    private long timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getText() {
        return text;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getReference() {
        return reference;
    }

    public long getChapterId() {
        return chapterId;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setVerseIds(Set<Long> verses) {
        this.verseIds = verses;
    }

    public Set<Long> getVerseIds() {
        return verseIds;
    }

    public boolean isSynced() {
        return synced;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
