/*
 * Holds the integer tables that Android's styled-attribute lookup uses for this library's custom
 * views. Each int array lists attribute resource ids, and each matching int constant is a position
 * in that array, so a value read from a TypedArray uses the constant as its index.
 */
package com.solnonia.vtlib;

public final class R$styleable {
    /**
     * Nineteen entries, one for each ArcProgress_ index constant from 0 to 18; for example
     * ArcProgress_arc_max = 8 selects the ninth entry here.
     */
    public static final int[] ArcProgress = new int[] {2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130968656};
    public static final int ArcProgress_arc_angle = 0;
    public static final int ArcProgress_arc_bottom_sub_text = 1;
    public static final int ArcProgress_arc_bottom_sub_text_size = 2;
    public static final int ArcProgress_arc_bottom_text = 3;
    public static final int ArcProgress_arc_bottom_text_margin_top = 4;
    public static final int ArcProgress_arc_bottom_text_size = 5;
    public static final int ArcProgress_arc_display_suffix = 6;
    public static final int ArcProgress_arc_finished_color = 7;
    public static final int ArcProgress_arc_max = 8;
    public static final int ArcProgress_arc_percentage_display = 9;
    public static final int ArcProgress_arc_progress = 10;
    public static final int ArcProgress_arc_stroke_width = 11;
    public static final int ArcProgress_arc_suffix_text = 12;
    public static final int ArcProgress_arc_suffix_text_padding = 13;
    public static final int ArcProgress_arc_suffix_text_size = 14;
    public static final int ArcProgress_arc_text_color = 15;
    public static final int ArcProgress_arc_text_size = 16;
    public static final int ArcProgress_arc_unfinished_color = 17;
    public static final int ArcProgress_arc_value_text = 18;
    /**
     * The three index constants below point at positions 0, 1 and 2 of this array, in the order
     * the entries are listed.
     */
    public static final int[] ExtendedLinearLayout = new int[] {2130969080, 2130969132, 2130969492};
    public static final int ExtendedLinearLayout_hasBorderRadius = 0;
    public static final int ExtendedLinearLayout_isSquare = 1;
    public static final int ExtendedLinearLayout_radius = 2;
    /**
     * No index constants are declared for this array, so code reads its two entries by position.
     */
    public static final int[] GridView = new int[] {2130969526, 2130969685};
    /**
     * NestedListView_additionalSpace reads entry 0 and NestedListView_showAllOnLargePortrait reads
     * entry 1.
     */
    public static final int[] NestedListView = new int[] {2130968615, 2130969539};
    public static final int NestedListView_additionalSpace = 0;
    public static final int NestedListView_showAllOnLargePortrait = 1;
    /**
     * VtImageTextButton_src is index 0 and VtImageTextButton_text is index 1 of this two-entry
     * array.
     */
    public static final int[] VtImageTextButton = new int[] {2130969572, 2130969645};
    public static final int VtImageTextButton_src = 0;
    public static final int VtImageTextButton_text = 1;
}
