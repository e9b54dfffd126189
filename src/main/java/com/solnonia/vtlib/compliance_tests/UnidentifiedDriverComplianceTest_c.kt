/*
 * Tracks how long an unidentified driver has driven this vehicle and raises or clears the
 * DiagUnidentified diagnostic. Between onStart and onStop, a runnable on the worker handler calls
 * executeTest once a minute. test adds up automatically recorded Driving time for the unidentified
 * driver that falls inside a trailing window. More than 30 minutes in 24 hours reports a new
 * diagnostic, unless one already exists or was cleared in this session. An open diagnostic is
 * cleared when the time over 8 days (15 in Canada) drops below 15 minutes. Creating and clearing
 * events only happen when there is an unidentified driver session, and they run as coroutines on
 * applicationScope.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class UnidentifiedDriverComplianceTest_c(
    applicationScope: CoroutineScope,
    userSession: UserSession,
    private val workerHandler: Handler,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope, userSession, DiagUnidentified, eldMalfunctionDbHelper, devicePrefs, syncHelper, vbusConnectionChangedEvents, vbusChangedEvents
), IComplianceTest {

    // Re-runs the test once a minute while started
    private val recalculationRunnable = object : Runnable {
        override fun run() {
            // The finally block reschedules the runnable even if executeTest throws. Removing
            // callbacks first means at most one copy stays pending.
            try {
                executeTest()
            } finally {
                workerHandler.removeCallbacks(this)
                workerHandler.postDelayed(this, ONE_MINUTE.millis)
            }
        }
    }

    override fun onStart() {
        // The first check runs one minute after start, not immediately.
        workerHandler.postDelayed(recalculationRunnable, ONE_MINUTE.millis)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(recalculationRunnable)
    }

    override fun shouldExecuteTest(): Boolean {
        // test and its helpers rely on this gate for a non-null vehicleAssetId, because they use
        // !!.
        return mode == RegulationMode.ELD && vehicleAssetId != null
    }

    public override fun test(vbusData: VbusData): Boolean {
        val vehicleAssetId = vehicleAssetId!!

        val hasDiagnosticAlready = eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId, DiagUnidentified)
        val clearedInSeat = userSession.isHasClearedUnidentifiedDiagnostic
        val unidentifiedTimeInPast24Hours = sumOfUnidentifiedDriverTimeOverPeriod(vehicleAssetId, 24.hours)
        // The check is strict, so exactly 30 minutes in 24 hours does not trip the diagnostic.
        val isOverDiagnosticLimit = unidentifiedTimeInPast24Hours.isLongerThan(UNIDENTIFIED_DRIVER_DIAGNOSTIC_LIMIT)

        // For example, 31 minutes with no recorded diagnostic and no clear in this session returns
        // true, so a new diagnostic is reported.
        if (!hasDiagnosticAlready && !clearedInSeat && isOverDiagnosticLimit) return true

        // An open diagnostic is cleared once unidentified driving over the check period falls below the limit
        val lastDiagnostic = eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId, DiagUnidentified)
        // A null endTimestamp marks the diagnostic as still open. Only an open diagnostic is
        // considered for clearing.
        if (lastDiagnostic != null && lastDiagnostic.endTimestamp == null) {
            // While the unidentified driver is active, the country comes from the device
            // preferences. Otherwise it comes from the logged-in user's preferences.
            val companycountry = if (userSession.isUnidentifiedDriver) {
                devicePrefs.currentCountry
            } else {
                userPrefs.country
            }
            val checkPeriod = if (companycountry.isCanada()) RDuration.standardDays(15) else RDuration.standardDays(8)
            val unidentifiedTimeCheckPeriod = sumOfUnidentifiedDriverTimeOverPeriod(vehicleAssetId, checkPeriod)

            // Clearing needs strictly less than 15 minutes across the whole check period.
            if (unidentifiedTimeCheckPeriod.isShorterThan(UNIDENTIFIED_DRIVER_CLEAR_LIMIT)) {
                // Without an unidentified driver session, the open diagnostic stays uncleared.
                appState.unidentifiedDriverSession?.let {
                    applicationScope.launch { eventFactory.createClearMalfunctionEvent(it, vbusData, lastDiagnostic) }

                    syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, it)
                }
            }
        }

        return false
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // No diagnostic event is created when there is no unidentified driver session.
        appState.unidentifiedDriverSession?.let { session ->
            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(session, vbusData, DiagUnidentified, note, RDateTime.now())
            }
        }
    }

    private fun sumOfUnidentifiedDriverTimeOverPeriod(vehicleAssetId: Long, duration: RDuration): RDuration {
        // With no session, -1 is passed as the driver id.
        val driverAssetId = appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L
        val driverRecords = driverHistoryDbHelper.getUnidentifiedDriverRecords(vehicleAssetId, driverAssetId)
        val now = RDateTime.now()
        val period = RInterval(now - duration, now)

        // Each matching record adds only the part that overlaps the window. Over a 24-hour window,
        // a record that ran from 25 to 23 hours ago adds 1 hour.
        return driverRecords.fold(RDuration.ZERO) { acc, history ->
            if (history.eventType != Driving || history.recordOrigin != RecordOrigin.Auto) return@fold acc
            // A record with no end is treated as still running, so it counts up to the present.
            val endTimestamp = history.autoEventEndTimestamp ?: RDateTime.now()
            // Records whose start is not before their end add nothing.
            val interval = if (history.eventTime < endTimestamp) {
                period.overlap(RInterval(history.eventTime, endTimestamp))
            } else {
                null
            }
            // A null overlap leaves the running total unchanged.
            return@fold if (interval != null) acc + interval.toRDuration() else acc
        }
    }

    companion object {
        private val ONE_MINUTE = RDuration.standardMinutes(1)
        private val UNIDENTIFIED_DRIVER_DIAGNOSTIC_LIMIT = 30.minutes
        private val UNIDENTIFIED_DRIVER_CLEAR_LIMIT = 15.minutes
    }

    /**
     * Clearing is done inside test instead, when the check period falls below the clear limit.
     */
    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        // do nothing
    }
}
