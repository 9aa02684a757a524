/*
 * Six menu action values, EMPTY among them.
 */
package king.james.bible.android.model;

public enum MenuAction {
    SHARE, COPY, EDIT, UPDATE, DELETE, EMPTY
}
