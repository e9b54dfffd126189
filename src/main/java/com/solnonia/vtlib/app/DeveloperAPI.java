/*
 * Static settings that other code reads: a library-mode flag that starts as false, and an Intent
 * to launch on close that starts as null.
 */
package com.solnonia.vtlib.app;

import android.content.Intent;

public class DeveloperAPI {
    private static boolean hosAsLibrary = false;
    private static Intent vbusDialogClosingIntent;

    public static boolean isHosAsLibrary() { return hosAsLibrary; }
    public static Intent getIntentToLaunchOnClose() { return vbusDialogClosingIntent; }
}
