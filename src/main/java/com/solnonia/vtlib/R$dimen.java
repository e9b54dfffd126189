/*
 * Holds dimension resource IDs, read with Resources.getDimension or getDimensionPixelSize, which
 * convert the stored dp or sp value to pixels for the current screen density.
 */
package com.solnonia.vtlib;

public final class R$dimen {
    public static final int ViolationsCircleSize = 2131165191;
    public static final int chartTextSize = 2131165309;
    public static final int color_swatch_large = 2131165311;
    public static final int color_swatch_margins_large = 2131165312;
    public static final int color_swatch_margins_small = 2131165313;
    public static final int color_swatch_small = 2131165314;
    public static final int screen_edge_margins = 2131165686;
    public static final int textSizeExtraSmall = 2131165709;
}
