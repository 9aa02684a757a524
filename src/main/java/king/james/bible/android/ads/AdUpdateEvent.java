/*
 * Event object holding a fixed private action string with no accessor.
 */
package king.james.bible.android.ads;

public class AdUpdateEvent {

    private String updateAction = "UPDATE_ADS";
}
