/*
 * Wraps one private boolean flag, exposed read-only through isSet, with no setter.
 */
package king.james.bible.android.data;

public class Flag {

    private boolean set;

    public boolean isSet() {
        return set;
    }

}
