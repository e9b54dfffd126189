/*
 * Pairs an array of attribute IDs with index constants that point into it, so each index picks out
 * one entry's position.
 */
package androidx.recyclerview;

public final class R$styleable {
    /**
     * Each index gives the position of its attribute in the array below, so the indices and the
     * array order must change together.
     */
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;

    /**
     * Twelve entries at indices 0 to 11; for example, RecyclerView_spanCount is 10, which selects
     * the eleventh entry.
     */
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130969025, 2130969026, 2130969027,
            2130969028, 2130969029, 2130969174, 2130969506, 2130969562, 2130969574};
}
