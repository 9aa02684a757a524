/*
 * Nine fixed annotation kinds, including four background colors, Empty and Url.
 */
package king.james.bible.android.model;

public enum AnnotationType {
    Bookmark,
    Note,
    Underline,
    BackgroundBlue,
    BackgroundYellow,
    BackgroundPink,
    BackgroundGreen,
    Empty,
    Url;
}
