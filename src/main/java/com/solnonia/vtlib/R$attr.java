/*
 * Holds theme attribute IDs for colors; they must be resolved against the current theme, for
 * example through Theme.resolveAttribute, and not read as colors directly.
 */
package com.solnonia.vtlib;

public final class R$attr {
    public static final int colorAccent = 2130968821;
    public static final int colorGridHosLine = 2130968829;
    public static final int colorGridHosLineDark = 2130968830;
    public static final int colorLight = 2130968831;
    public static final int colorPrimary = 2130968838;
    public static final int colorPrimaryDark = 2130968840;
    public static final int logsHeaderSectionColor = 2130969284;
}
