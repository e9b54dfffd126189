/*
 * Declares three integer resource ID constants for dimensions, each referenced by its field name.
 */
package androidx.recyclerview;

public final class R$dimen {
    public static final int fastscroll_default_thickness = 2131165401;

    public static final int fastscroll_margin = 2131165402;

    public static final int fastscroll_minimum_range = 2131165403;
}
