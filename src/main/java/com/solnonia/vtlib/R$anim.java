/*
 * Holds the resource ID of one animation, blink_text, for Android resource lookups.
 */
package com.solnonia.vtlib;

public final class R$anim {
    public static final int blink_text = 2130771980;
}
