/*
 * Decides whether DiagSync diagnostics add up to more than 30 minutes, which the base class treats
 * as a MalSync condition. The counting window is the past day. If the last MalSync event has
 * ended, the window starts no earlier than that end. Each DiagSync event is clipped to the window
 * on both sides through RInterval.overlap. When a worker Handler is given, onStart schedules a run
 * after one minute, and each run reschedules itself every minute until onStop. shouldExecuteTest
 * applies the same gate as the power test.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlin.comparisons.maxOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class SynchronizationComplianceTest_c(
    applicationScope: CoroutineScope,
    userSession: UserSession,
    private val workerHandler: Handler?,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
        MalSync,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {
    /**
     * The finally block keeps the one-minute cycle going even if executeTest throws. Removing
     * before posting leaves at most one pending copy.
     */
    private val recalculationRunnable: Runnable = object : Runnable {
        override fun run() {
            // Run the test, then reschedule, dropping any pending run first
            try {
                executeTest()
            } finally {
                workerHandler?.let {
                    it.removeCallbacks(this)
                    it.postDelayed(this, ONE_MINUTE_TEST_INTERVAL.millis)
                }
            }
        }
    }

    /**
     * Returns a sum of the length of time the ELD reported that it operated without a
     * synchronization during the previous 24 hours.
     */
    private fun sumOfSyncFailuresOverLast24Hours(): RDuration {
        val endInterval = RDateTime.now()
        val startInterval = endInterval.minus(RDuration.standardDays(1))

        val lastMalEvent = eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId!!, MalSync)

        // If the last synchronization malfunction has ended, start the interval no earlier
        // than its end so no time is double-counted
        val startIntervalUpd = lastMalEvent?.endTimestamp?.let {
            maxOf(
                startInterval,
                it
            )
        } ?: startInterval

        val syncEvents = eldMalfunctionDbHelper
            .getByEventTypeAndRange(DiagSync, startIntervalUpd, endInterval, vehicleAssetId!!)

        // Both window ends are used for clipping. With a window from 12:00 to 14:00, an event from
        // 11:30 to 12:15 contributes 15 minutes.
        val desiredRange = RInterval(startIntervalUpd, endInterval)

        return syncEvents.fold(RDuration.ZERO) { diffSum, event ->

            val eventBegin = event.beginTimestamp
            // An open DiagSync event counts up to now.
            val eventEnd: RDateTime = event.endTimestamp ?: endInterval

            // An event whose begin is not before its end adds zero. So does an event that does not
            // overlap the window, because overlap returns null.
            val eventInterval = if (eventBegin < eventEnd) {
                desiredRange.overlap(RInterval(eventBegin, eventEnd))?.toRDuration()
            } else null
            diffSum.plus(eventInterval ?: RDuration.ZERO)
        }
    }

    override fun onStart() {
        // The first run happens one minute after start, not immediately.
        workerHandler?.postDelayed(recalculationRunnable, ONE_MINUTE_TEST_INTERVAL.millis)
    }

    override fun onStop() {
        workerHandler?.removeCallbacks(recalculationRunnable)
    }

    override fun shouldExecuteTest(): Boolean {
        // Requires ELD mode, an assigned vehicle and vehicle power on. It also requires that the
        // vbus has started before according to the device preferences, or that its connection is
        // not currently reported as disconnected.
        return mode == RegulationMode.ELD
                && vehicleAssetId != null && isVehiclePowerOn
                && (devicePrefs.isVbusPreviouslyStarted || !vbusConnectionStatus.isDisconnected)
    }

    override fun test(vbusData: VbusData): Boolean {
        return sumOfSyncFailuresOverLast24Hours().isLongerThan(SYNCHRONIZATION_MALFUNCTION_LIMIT)
    }

    /**
     * Skips the base diagnostic handling once a MalSync malfunction is already stored for this
     * vehicle.
     */
    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // Only add diagnostic malfunctions if a synchronization malfunction has not been detected.
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalSync)) return
        super.addDiagnosticsMalfunctions(vbusData)
    }

    companion object {
        private val ONE_MINUTE_TEST_INTERVAL: RDuration = 1.minutes
        private val SYNCHRONIZATION_MALFUNCTION_LIMIT: RDuration = 30.minutes
    }
}
