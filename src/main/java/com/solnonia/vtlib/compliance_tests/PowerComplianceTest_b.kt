/*
 * Decides whether DiagPower diagnostics in the past 24 hours add up to more than 30 minutes, which
 * the base class treats as a MalPower condition. When a worker Handler is given, onStart posts a
 * runnable five minutes later. Each run executes the test and posts itself again, so runs repeat
 * every five minutes until onStop removes it. With a null Handler, no runs are scheduled.
 * shouldExecuteTest limits runs to ELD mode with a known vehicle and power on.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class PowerComplianceTest_b(
    applicationScope: CoroutineScope,
    userSession: UserSession,
    private val workerHandler: Handler?,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    AbstractComplianceTest(
        applicationScope,
        userSession,
        MalPower,
        eldMalfunctionDbHelper,
        devicePrefs,
        syncHelper,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ), IComplianceTest {

    /**
     * The finally block reschedules even when executeTest throws. Removing this runnable before
     * posting keeps at most one copy pending, even if onStart also posted it.
     */
    private val recalculationRunnable: Runnable = object : Runnable {
        override fun run() {

            // Run the test, then reschedule, dropping any pending run first
            try {
                executeTest()
            } finally {
                workerHandler?.let {
                    it.removeCallbacks(this)
                    it.postDelayed(this, FIVE_MINUTES_TEST_INTERVAL.millis)
                }
            }
        }
    }

    /**
     * Returns a sum of the length of time the ELD reported that it did not have enough power during the previous 24 hours.
     */
    private fun sumOfPowerDiagnosticsInLast24Hours(): RDuration {
        val endInterval = RDateTime.now()
        val startInterval: RDateTime = endInterval.minus(24.hours)
        var diffSum = RDuration.ZERO
        // The fold's own accumulator and result are not used. The total is built in diffSum, which
        // the lambda updates and returns at each step, and the method returns diffSum.
        eldMalfunctionDbHelper.getByEventTypeAndRange(
            DiagPower,
            startInterval,
            endInterval,
            vehicleAssetId!!
        )
            .fold(diffSum) { _, event ->
                val intervalBegin: RDateTime =
                    if (event.beginTimestamp < startInterval) startInterval else event.beginTimestamp
                // An open DiagPower event counts up to now. The begin is clipped to the
                // window, so only the part of an event inside the window is added.
                val intervalEnd: RDateTime = event.endTimestamp ?: endInterval
                // If the clipped begin is not before the end, the event adds zero. For example,
                // with the window starting at 08:00, an event from 07:50 to 08:10 adds 10 minutes.
                // An event from 07:40 to 07:55 adds nothing, because its begin clips to 08:00.
                val noPowerInterval =
                    if (intervalBegin < intervalEnd) RDuration(intervalBegin, intervalEnd) else null
                diffSum = diffSum.plus(noPowerInterval ?: RDuration.ZERO)
                diffSum
            }
        return diffSum
    }


    override fun onStart() {
        // The first run happens one interval after start, not immediately.
        workerHandler?.postDelayed(recalculationRunnable, FIVE_MINUTES_TEST_INTERVAL.millis)
    }

    override fun onStop() {
        workerHandler?.removeCallbacks(recalculationRunnable)
    }

    /**
     * All of these must hold: ELD mode, an assigned vehicle, and vehicle power on. In addition,
     * either the vbus has started before according to the device preferences, or its connection is
     * not currently reported as disconnected.
     */
    override fun shouldExecuteTest(): Boolean {
        return mode == RegulationMode.ELD
                && vehicleAssetId != null && isVehiclePowerOn
                && (devicePrefs.isVbusPreviouslyStarted || !vbusConnectionStatus.isDisconnected)
    }

    override fun test(vbusData: VbusData): Boolean {
        // Perform the power diagnostic test
        return sumOfPowerDiagnosticsInLast24Hours().isLongerThan(POWER_COMPLIANCE_LIMIT)
    }

    /**
     * Skips the base diagnostic handling once a MalPower malfunction is already stored for this
     * vehicle.
     */
    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // Only add diagnostic malfunctions if an power malfunction has not been detected.
        if (eldMalfunctionDbHelper.hasMalfunction(
                vehicleAssetId!!,
                MalPower
            )
        ) return
        super.addDiagnosticsMalfunctions(vbusData)
    }

    companion object {
        private val FIVE_MINUTES_TEST_INTERVAL: RDuration = 5.minutes
        private val POWER_COMPLIANCE_LIMIT: RDuration = 30.minutes
    }
}
