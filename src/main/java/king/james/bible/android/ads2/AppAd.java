/*
 * Holds one ad's fields as read from the catalog JSON. Only counter can change afterwards, through
 * setCounter; every other field is only read.
 */
package king.james.bible.android.ads2;

/**
 * One ad of the catalog, as its JSON gives it. counter counts starts; -1 turns the ad off.
 */
public class AppAd {

    private String id;
    private int version;
    private int counter;
    private int showAfter;
    private String title;
    private String text;
    private String url;

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getShowAfter() {
        return showAfter;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
