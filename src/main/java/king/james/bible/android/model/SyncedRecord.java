/*
 * Base record with a level, label, note, kind, creation and update times, and an int sync state
 * read through three predicates. UserNote extends it and inherits these fields and accessors.
 */
package king.james.bible.android.model;

public class SyncedRecord {
    private int level;
    private String label;
    private String note;
    private int kind;
    private long createdAt;
    private long updatedAt;
    private int syncState;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public String getNote() {
        return note;
    }

    public int getSyncState(){
        return syncState;
    }

    /**
     * The three predicates test syncState against 0, 1 and 2; any other value, such as 3, makes
     * all three return false, and the default 0 makes a new record count as pending.
     */
    public boolean isPendingSync(){
        return syncState == 0;
    }

    public boolean isSynced(){
        return syncState == 1;
    }

    public boolean isConflicted(){
        return syncState == 2;
    }
}
