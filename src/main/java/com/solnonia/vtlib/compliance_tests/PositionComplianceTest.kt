/*
 * Decides whether the position-compliance fault is active and whether missing GPS fixes add up to
 * a malfunction. executeTest(distance) stores the distance travelled since the last position
 * before delegating to the base executeTest. test compares that distance with a limit for the
 * operating zone. While over the limit, it keeps one GpsNoFix row per fault episode, found by the
 * episode's start timestamp and extended to now on each later run. It returns whether GpsNoFix
 * time in the past 24 hours exceeds 60 minutes. The fault flag and its timestamp start from
 * applicationState.eldPos.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.GpsNoFix
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlin.comparisons.maxOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

open class PositionComplianceTest(
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    userSession: UserSession,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    AbstractComplianceTest(
        applicationScope,
        userSession,
        MalPos,
        eldMalfunctionDbHelper,
        devicePrefs,
        syncHelper,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ) {

    /**
     * Written only by executeTest and read by test, so test sees the distance given on the latest
     * call.
     */
    private var distanceKmSinceLastPosition = Double.NaN
    /**
     * The setter owns posComplianceFaultTs. The first true stamps the current time, and later
     * trues keep that stamp. A false clears the stamp, so the next fault starts a new episode with
     * a new timestamp.
     */
    var isInPosComplianceFault = applicationState.eldPos.isInPosComplianceFault
        set(value) {
            field = value
            if (value && posComplianceFaultTs == null) {
                posComplianceFaultTs = RDateTime.now()
            } else if (!value) {
                posComplianceFaultTs = null
            }
        }
    /**
     * Changed afterwards only through the isInPosComplianceFault setter. GpsNoFix rows are keyed
     * by this value.
     */
    var posComplianceFaultTs = applicationState.eldPos.posComplianceFaultTs
        private set

    /**
     * Returns a sum of the length of time the tablet's GPS reported that it did not have a fix during the previous 24 hours.
     */
    private fun sumOfGpsNoFixTimeOverLast24Hours(): RDuration {
        val endInterval = RDateTime.now()
        val startInterval = endInterval.minus(24.hours)
        val gpsNoFixMonitoredEvents = eldMalfunctionDbHelper.getByEventTypeAndRange(
            GpsNoFix,
            startInterval,
            endInterval,
            vehicleAssetId!!
        )

        var diffSum = RDuration.ZERO

        // Iterate through the list of GPS no fix events and add up the intervals, clipping as
        // necessary to stay within the desired interval
        for (gpsNoFixEvent in gpsNoFixMonitoredEvents) {
            // The begin is clipped to the window. For example, with the window starting at 10:00,
            // an event from 09:30 to 10:20 adds 20 minutes, not 50.
            val intervalBegin = maxOf(
                startInterval,
                gpsNoFixEvent.beginTimestamp
            )
            // A GpsNoFix event with no end is still open and counts up to now.
            val intervalEnd = gpsNoFixEvent.endTimestamp ?: endInterval

            val noFixInterval = RDuration(intervalBegin, intervalEnd)
            diffSum = diffSum.plus(noFixInterval)
        }
        return diffSum
    }

    override fun test(vbusData: VbusData): Boolean {
        // The Canadian limit is 8 km. The US limit is 5 miles converted to km through
        // HosGlobals.MILES_TO_KM.
        val threshold = if (userPrefs.operatingZone.isCanada())
            CANADA_DISTANCE_WITHOUT_GPS_FIX_FOR_FAULT
        else
            US_DISTANCE_WITHOUT_GPS_FIX_FOR_FAULT

        if (distanceKmSinceLastPosition <= threshold) {
            // Within the allowed distance, so no position fault
            isInPosComplianceFault = false
        } else {
            // This must be set before the lookup and the insert. Setting it gives
            // posComplianceFaultTs a value, and insertGpsNoFixMonitoringEvent requires that value.
            isInPosComplianceFault = true

            // On the first over-limit run, no row with this begin timestamp exists, so one is
            // inserted. Later runs in the same episode find it and move its end forward.
            val existingMalfunction = eldMalfunctionDbHelper.getByEventTypeAndTimestamp(
                vehicleAssetId!!,
                GpsNoFix,
                posComplianceFaultTs
            )
            if (existingMalfunction == null) {
                insertGpsNoFixMonitoringEvent()
            } else {
                updateGpsNoFixEldEvent(existingMalfunction)
            }
        }
        // This result does not depend on the branch above. For example, stored no-fix periods of
        // 45 and 20 minutes make 65 minutes, which exceeds 60, so the method returns true.
        return sumOfGpsNoFixTimeOverLast24Hours().isLongerThan(GPS_FAULT_MINUTES_UNTIL_MALFUNCTION)
    }

    /**
     * Skips the base diagnostic handling once a MalPos malfunction is already stored for this
     * vehicle.
     */
    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // Only add diagnostic malfunctions if an POS malfunction has not been detected.
        if (eldMalfunctionDbHelper.hasMalfunction(
                vehicleAssetId!!,
                MalPos
            )
        )
            return

        super.addDiagnosticsMalfunctions(vbusData)
    }

    private fun insertGpsNoFixMonitoringEvent() {
        // require throws IllegalArgumentException when the fault timestamp is missing.
        require(posComplianceFaultTs != null)
        { "Please set isInPosComplianceFault before inserting a GpsNoFix event" }

        // The row spans from the start of the fault episode to now.
        val event = EldMalfunction.Builder()
            .vehicleAssetId(vehicleAssetId!!)
            .beginTimestamp(posComplianceFaultTs!!)
            .eventType(GpsNoFix)
            .endTimestamp(RDateTime.now())
            .userServerId(userPrefs.userServerId)
            .build()

        eldMalfunctionDbHelper.insert(event)
    }

    private fun updateGpsNoFixEldEvent(event: EldMalfunction) {
        // Copies the stored row and changes only its end, so its begin timestamp still matches
        // posComplianceFaultTs for the next lookup.
        val eventUpdate = EldMalfunction
            .Builder(event)
            .endTimestamp(RDateTime.now())
            .build()

        eldMalfunctionDbHelper.update(eventUpdate)
    }

    /**
     * Stores the distance first, so the base test run uses this value.
     */
    fun executeTest(distanceKmSinceLastPosition: Double): Boolean {
        this.distanceKmSinceLastPosition = distanceKmSinceLastPosition
        return super.executeTest()
    }

    companion object {
        private val GPS_FAULT_MINUTES_UNTIL_MALFUNCTION: RDuration = 60.minutes
        private val US_DISTANCE_WITHOUT_GPS_FIX_FOR_FAULT = 5 * HosGlobals.MILES_TO_KM
        private const val CANADA_DISTANCE_WITHOUT_GPS_FIX_FOR_FAULT = 8.0
    }
}
