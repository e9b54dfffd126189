/*
 * App-wide helpers for startup and display. vtStartup turns on StrictMode diagnostics in debug
 * mode and then sets the keep-screen-on window flag from user preferences. The remaining functions
 * read the installed version name and give the factor that converts an odometer reading to
 * kilometres.
 */
package com.solnonia.vtlib.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.StrictMode
import android.view.WindowManager

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.HosGlobals
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession

object VtGlobals {

    /**
     * Only acts when device prefs are in debug mode; the thread policy covers just the calling
     * thread, while the VM policy covers the process, and violations are logged rather than
     * crashing.
     */
    fun setDebugLogging() {
        val componentFactory = VtApplication.instance.appComponent

        if (componentFactory.devicePrefs.isDebugMode) {
            StrictMode.setThreadPolicy(
                StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectAll()
                    .penaltyLog()
                    .build()
            )
            StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .detectAll()
                    .penaltyLog()
                    .build()
            )
        }
    }

    fun getAppVersionName(context: Context): String {
        try {
            // A null versionName is returned as an empty string.
            return context
                .packageManager
                .getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            // The checked lookup failure is rethrown as an unchecked RuntimeException.
            throw RuntimeException("Could not get package info: $e")
        }
    }

    fun keepScreenOn(activity: Activity, userPrefs: IUserPreferenceUtil?) {
        // Null preferences clear the flag, so the screen may turn off as usual.
        if (userPrefs != null && userPrefs.keepScreenOn) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    fun vtStartup(activity: Activity, userSession: UserSession?) {
        setDebugLogging()
        keepScreenOn(activity, userSession?.userPrefs)
    }

    /**
     * Multiply a reading by this factor: 1.0 for kilometres, and HosGlobals.MILES_TO_KM for any
     * other unit, so 100 in kilometres stays 100.0.
     */
    fun convUnitToKm(units: OdometerUnits): Double
        = if (units == OdometerUnits.KILOMETERS) 1.0 else HosGlobals.MILES_TO_KM
}
