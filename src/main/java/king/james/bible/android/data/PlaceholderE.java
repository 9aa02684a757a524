/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package king.james.bible.android.data;

public class PlaceholderE {
}
