package king.james.bible.android.events;

/** Posted when the screens should show the settings again. */
public class UiRefreshEvent {
}
