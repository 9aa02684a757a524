/*
 * Three fixed highlight colors: red, green and yellow.
 */
package king.james.bible.android.model;

public enum HighlightColor {
    RED, GREEN, YELLOW;
}
