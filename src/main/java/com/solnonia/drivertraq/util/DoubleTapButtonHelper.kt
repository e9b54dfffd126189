package com.solnonia.drivertraq.util

import android.os.SystemClock
import android.util.Log

object DoubleTapButtonHelper {

    private var lastClickTime: Long = 0

    /**Checks for a double tap when the button is tapped.
     *
     * @return true if the second tap occurs within half a second of the first tap, false if the tap is a single tap
     */
    fun isDoubleClicked() : Boolean {
        Log.i("DoubleTapButtonHelper", "Last Click: ${SystemClock.elapsedRealtime() - lastClickTime}")
        // A tap within 500 ms of the last recorded one counts as double; the time is recorded only
        // on a single tap, so a third quick tap still measures from the first.
        return if (SystemClock.elapsedRealtime() - lastClickTime <= 500) {
            true
        } else {
            lastClickTime = SystemClock.elapsedRealtime()
            false
        }
    }
}
