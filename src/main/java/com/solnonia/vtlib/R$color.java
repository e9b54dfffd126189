/*
 * Holds color resource IDs, read with Context.getColor or ContextCompat.getColor to get an ARGB
 * int; the ID is a key, not a color, so passing it straight to a setter that expects a color
 * paints a meaningless shade.
 */
package com.solnonia.vtlib;

public final class R$color {
    public static final int Black = 2131099655;
    public static final int Blue = 2131099657;
    public static final int Orange = 2131099747;
    public static final int White = 2131099784;
    public static final int blue500 = 2131099841;
    public static final int blue_grey50 = 2131099845;
    public static final int chartColor = 2131099868;
    public static final int chartTextColor = 2131099869;
    public static final int duty_status_stopped = 2131099945;
    public static final int gray44 = 2131099953;
    public static final int green300 = 2131099956;
    public static final int grey200 = 2131099957;
    /**
     * Transparent variants are separate resources; the alpha lives in each resource value, not in
     * the ID.
     */
    public static final int grey200_transparent = 2131099958;
    public static final int grey300 = 2131099959;
    public static final int grey300_transparent = 2131099960;
    public static final int grey400 = 2131099961;
    public static final int grey600 = 2131099965;
    public static final int grey700 = 2131099967;
    public static final int grey800 = 2131099968;
    /**
     * Numbering jumps here from 2131099968 to 2131100080, so these IDs are not consecutive and
     * cannot be stepped through by index.
     */
    public static final int odd_row = 2131100080;
    public static final int pdfTableHeaderHistoryBackgroundColor = 2131100088;
    public static final int red300 = 2131100104;
    public static final int text_color_diag = 2131100135;
    public static final int text_color_mal = 2131100136;
    /**
     * Plain and material time-remaining colors are separate entries, so changing one group's value
     * leaves the other unchanged.
     */
    public static final int time_remaining_amber = 2131100137;
    public static final int time_remaining_green = 2131100138;
    public static final int time_remaining_material_amber = 2131100139;
    public static final int time_remaining_material_green = 2131100140;
    public static final int time_remaining_material_red = 2131100141;
    public static final int time_remaining_material_stopped = 2131100142;
    public static final int time_remaining_red = 2131100143;
    public static final int violation_color_canada = 2131100149;
    public static final int violation_color_usa = 2131100150;
    public static final int violation_tooltiptext_bg = 2131100151;
}
