/*
 * Reports whether the device declares GPS, camera, Bluetooth or Bluetooth LE support, each by
 * asking the package manager for the matching system feature.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

object HardwareUtils {

    fun hasGps(c: Context): Boolean {
        val lm = c.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return c.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
    }

    fun hasCamera(c: Context): Boolean {
        return c.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    fun hasBluetooth(c: Context): Boolean {
        return c.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
    }

    /**
     * Bluetooth LE is its own feature flag, so it can differ from the result of hasBluetooth.
     */
    fun hasBluetoothLE(c: Context): Boolean {
        return c.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

}
