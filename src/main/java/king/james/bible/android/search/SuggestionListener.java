/*
 * Callback fired by AutoCompleteHelper once a picked suggestion's text is in the field.
 */
package king.james.bible.android.search;

public interface SuggestionListener {
    void onSuggestionSelected();
}
