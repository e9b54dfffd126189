/*
 * Raises the MalTime malfunction when the phone clock and the GPS clock disagree by more than a
 * configured limit, using the shared flow in AbstractComplianceTest. Both timestamps and the limit
 * are fixed at construction, so each instance judges one pair of readings. test measures the gap,
 * and addDiagnosticsMalfunctions adds no second malfunction while one is already recorded for the
 * vehicle.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class TimingComplianceTest(
    applicationScope: CoroutineScope,
    userSession: UserSession,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    private val gpsTimestamp: RDateTime,
    private val mobileDeviceTimestamp: RDateTime,
    private val timingComplianceLimit: RDuration,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope, userSession, MalTime, eldMalfunctionDbHelper, devicePrefs, syncHelper, vbusConnectionChangedEvents, vbusChangedEvents
) {

    override fun test(vbusData: VbusData): Boolean {
        // Putting the earlier time first keeps the duration non-negative whichever clock runs
        // ahead: phone 10:00:05 and GPS 10:00:00 both give 5 seconds.
        val phoneAndGpsTimeDelta = RDuration(minOf(mobileDeviceTimestamp, gpsTimestamp), maxOf(mobileDeviceTimestamp, gpsTimestamp))
        // The comparison is strict, so a gap exactly equal to the limit passes the test.
        return phoneAndGpsTimeDelta > timingComplianceLimit
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // Requires a known vehicle, because the !! throws when vehicleAssetId is null.
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalTime)) return
        super.addDiagnosticsMalfunctions(vbusData)
    }
}
