/*
 * Holds the publisher ID array that MainFragmentActivity passes with its consent request.
 */
package king.james.bible.android;

public final class AdConfig {

    public static final String[] publisherIds = {"pub-0000000000000000"};
}
