/*
 * Declares a checked exception type with no fields or constructors of its own.
 */
package king.james.bible.android.exceptions;

public class ContentException extends Exception {
}
