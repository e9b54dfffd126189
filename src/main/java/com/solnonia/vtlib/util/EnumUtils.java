/*
 * Looks up an enum constant by its exact name and returns the caller's default when the name is
 * null or matches no constant. Each fallback is logged at verbose level with the name and the
 * default.
 */
package com.solnonia.vtlib.util;

import android.util.Log;

public class EnumUtils {

    private static final String DEBUG_TAG = EnumUtils.class.getName();

    public static <E extends Enum<E>> E getEnum(Class<E> enumType, String name, E defaultValue) {
        if (name != null) {
            try {
                // Matching is case-sensitive, so for an enum with RED the name "red" throws here
                // and the default is returned.
                return Enum.valueOf(enumType, name);
            } catch (IllegalArgumentException | NullPointerException e) {
                Log.v(
                        DEBUG_TAG,
                        "Error parsing enum from name '" + name + "' using supplied default: '" + defaultValue + "'",
                        e
                );
                return defaultValue;
            }
        }
        Log.v(DEBUG_TAG, "Cannot parse null enum. Using supplied default: '" + defaultValue + "'");
        return defaultValue;
    }

}
