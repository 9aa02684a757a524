/*
 * Record of one search match: its index, start and end offsets, a snippet, and the verse, chapter
 * and book ids. Every value comes in through the constructor and only getters follow, so no method
 * here changes a hit after it is built.
 */
package king.james.bible.android.model;

public class SearchHit {
    private int matchIndex;
    private Integer startOffset;
    private Integer endOffset;
    private String snippet;
    private Long verseId;
    private Long chapterId;
    private Long bookId;
    /**
     * Offsets and ids are boxed types and may be null; the getters return them unchanged, and
     * unboxing a null one into a primitive throws NullPointerException.
     */
    public SearchHit(int matchIndex,
                     Integer startOffset,
                     Integer endOffset,
                     String snippet,
                     Long verseId,
                     Long chapterId,
                     Long bookId){
        this.matchIndex = matchIndex;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.snippet = snippet;
        this.verseId = verseId;
        this.chapterId = chapterId;
        this.bookId = bookId;
    }

    public Long getVerseId() {
        return verseId;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public Long getBookId() {
        return bookId;
    }

    public int getMatchIndex(){
        return matchIndex;
    }

    public Integer getStartOffset(){
        return startOffset;
    }

    public Integer getEndOffset(){
        return endOffset;
    }

    public String getSnippet(){
        return snippet;
    }
}
