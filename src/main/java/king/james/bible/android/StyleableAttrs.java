/*
 * Declares one-entry attribute arrays for FlowLayout, so index 0 of the style array obtained with
 * either one holds that gravity value.
 */
package king.james.bible.android;

/** The attributes FlowLayout reads: its own gravity, and each child's layout gravity. */
public final class StyleableAttrs {

    public static final class Styleable {
        public static final int[] FlowLayout = {android.R.attr.gravity};
        public static final int[] FlowLayout_Layout = {android.R.attr.layout_gravity};
    }
}
