/*
 * Each construction reopens the named private preferences and stores them in a static field,
 * replacing whatever an earlier instance had set there.
 */
package com.norlera.library.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the library's shared preferences for the app's context.
 */
public class PreferenceHelper {

    private static final String PREFERENCES_NAME = "com.norlera.library";

    private static SharedPreferences sPreferences;

    public PreferenceHelper(Context context) {
        sPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
