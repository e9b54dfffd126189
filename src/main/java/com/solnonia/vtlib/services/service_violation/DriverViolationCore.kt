/*
 * Runs the HOS once-per-minute task on the worker handler while this service component is started.
 * onStart posts the runnable at once, each run posts itself again one minute later, and onStop
 * removes any pending post, which ends the chain.
 */
package com.solnonia.vtlib.services.service_violation

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent

class DriverViolationCore(
    context: Context, workerHandler: Handler, userSession: UserSession, devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    private val hosAlgUpdateManager: IHosAlgUpdateManager = userSession.hosAlgUpdateManager

    private val RECALCULATION_FREQUENCY = RDuration.standardMinutes(1)

    private val recalculationRunnable = object : Runnable {
        override fun run() {
            hosAlgUpdateManager.launchOncePerMinuteTask()
            // The next run is queued after the task returns, so the minute is counted from the end
            // of each run and a slow task pushes later runs back.
            workerHandler.postDelayed(this, RECALCULATION_FREQUENCY.millis)
        }
    }

    override fun onStart() {
        // Removing first means a second onStart without onStop restarts the single chain instead
        // of adding a parallel one that would run the task twice a minute.
        workerHandler.removeCallbacks(recalculationRunnable)
        workerHandler.post(recalculationRunnable)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(recalculationRunnable)
    }
}
