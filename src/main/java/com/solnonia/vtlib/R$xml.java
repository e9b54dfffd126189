/*
 * Resource ids for the library's XML preference screens, which code passes wherever a preferences
 * resource id is expected.
 */
package com.solnonia.vtlib;

public final class R$xml {
    public static final int preference_communications = 2132017162;
    public static final int preference_debugging = 2132017163;
    public static final int preference_device = 2132017164;
    public static final int preference_headers = 2132017165;
    public static final int preference_vbus = 2132017174;
}
