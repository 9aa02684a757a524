/*
 * Note record built on SyncedRecord, adding text, title, anchor and end ids, chapter number, color
 * index, a visibility code and a last-opened time.
 */
package king.james.bible.android.model;

public class UserNote extends SyncedRecord {
    private String text;
    private String title;
    private long anchorId;
    private long endId;
    private int chapterNumber;
    private int colorIndex;
    private int visibility;
    private long lastOpened;

    public int getChapterNumber() {
        return chapterNumber;
    }

    public void setChapterNumber(int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setEndId(long endId) {
        this.endId = endId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only visibility 1 counts as public; the default 0 and every other value report false.
     */
    public boolean isPublic(){
        return visibility == 1;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setLastOpened(long lastOpened) {
        this.lastOpened = lastOpened;
    }

    public String getText() {
        return text;
    }

    /**
     * False for null or zero-length text; whitespace-only text such as " " still counts as having
     * text.
     */
    public boolean hasText(){
        return text != null && !text.isEmpty();
    }
}
