/*
 * Checks one driver history record for missing required data elements and raises or clears
 * "missing data" diagnostics to match. The constructor builds a chain of per-element checks,
 * picking the location, engine-hours and odometer checks from the vehicle-bus state and device
 * preferences as they stand at construction. test runs the whole chain and collects the names of
 * failing elements, which make up note. addDiagnosticsMalfunctions reads that note to decide
 * whether to create location diagnostics before calling the base class, and
 * clearDiagnosticsMalfunctions clears active missing-data diagnostics except location ones.
 */
package com.solnonia.vtlib.compliance_tests

import android.text.TextUtils
import android.util.Log

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPrevPowerOnEventByRDateTime
import com.solnonia.hos.model.impl.isDriver
import com.solnonia.hos.model.impl.isEditRequest
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTestTypes.MissingDataElements
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.vbus.managers.requiresEngineHours
import com.solnonia.vtlib.vbus.managers.requiresOdometer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DataRecordingComplianceTest_b(
    private val activityInitializerFactory: ActivityInitializerFactory,
    applicationScope: CoroutineScope,
    private val history: IDriverHistory,
    userSession: UserSession,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(applicationScope, userSession, DiagMissing, eldMalfunctionDbHelper, devicePrefs, syncHelper, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Built once in init, so the set of checks is fixed for this instance; its order sets the
     * order of names in note.
     */
    private val testChain = ArrayList<RecordingTest>()
    /**
     * Filled by test in chain order and joined by note.
     */
    private val missingElements = ArrayList<String>()

    init {
        // Set up test chain:
        testChain.add(DateTimeTest(history))
        testChain.add(UsernameTest(history))

        val eventType = history.eventType
        // Reads the current values of both flows once, so location is checked only if the bus was
        // connected and speed was above 8 km/h at construction, for the listed event types.
        if (vbusConnectionChangedEvents.value.connectionStatus.isConnected
            && vbusChangedEvents.value.vbusData.speedKph > 8
            && (
                    eventType.isDutyStatus || eventType.isInterType || eventType.isPcOrYmType || eventType.isPowerType || eventType.isOperatingZoneType
                    )
        ) {
            testChain.add(LocationTest(activityInitializerFactory, history, userSession))
            if (devicePrefs.isDebugMode) {
                val diagnostic = "Testing Location requirements for ${history.eventType.strName}}"
                CrashUtils.logToDebugFile(Companion::class.qualifiedName!!, diagnostic)
                Log.e(DataRecordingComplianceTest_b::class.qualifiedName!!, diagnostic)
            }
        }

        val vbusRequiredVars = devicePrefs.vbusRequiredVars

        if (vbusRequiredVars.requiresEngineHours()) {
            // Engine hours elapsed since the previous power-on; for example, power-on at 1200 h
            // and this record at 1210 h gives 10 h, which is then compared with the limit. With no
            // previous power-on the value stays null.
            val lastPowerOn = userSession.rHosAlg.hosList.getPrevPowerOnEventByRDateTime(history.eventTime)
            val elapsedEngineHours: RDuration? = lastPowerOn?.let { history.engineHours - it.engineHours }
            // set when the engine hours elapsed since the last power-on exceed the allowed limit
            val isAboveElapsedEngineHoursLimit = elapsedEngineHours != null && elapsedEngineHours > HosGlobals.ELAPSED_ENGINE_HOURS_LIMIT
            // The Canada flag decides whether driver-entered records are also checked.
            testChain.add(EngineHoursTest(history, elapsedEngineHours, isAboveElapsedEngineHoursLimit, userPrefs.operatingZone.isCanada()))
        }

        if (vbusRequiredVars.requiresOdometer()) {
            testChain.add(OdometerTest(history, userPrefs.operatingZone.isCanada()))
        }

        // Always in the chain, but VinTest can fail only for power-type events.
        testChain.add(VinTest(history))
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        val moving = vbusData.speedKph > 8.0
        // Together with the condition below, this limits location diagnostics to one pass per
        // minute, and only while moving with Location listed in note.
        val lastDiagnoseElapsedTime = devicePrefs.getLastMissLocationTest(userSession)
        val elapsedTimeSinceMissLoc = RDateTime.now().millis - lastDiagnoseElapsedTime.millis
        if (note.contains(MissingDataElements.Location.name) && moving && RDuration(elapsedTimeSinceMissLoc) > RDuration.standardMinutes(1)) {
            devicePrefs.setLastMissLocationTest(userSession, RDateTime.now())
            val rHosAlg = userSession.rHosAlg

            // The newest record that has a location marks where the current run of missing
            // locations starts; with none, the run starts at the epoch.
            val lastLocationHistory: IDriverHistory? = rHosAlg.hosList.findLast { it.location.isNotBlank() }
            val startingValidLocationHistoryPoint: RDateTime = lastLocationHistory?.eventTime ?: RDateTime.EPOCH

            // Records missing a location that fall strictly between the last located record and
            // this one.
            val rightEdgeRecords = rHosAlg.getMissingLocationHistories()
                                        .filter { startingValidLocationHistoryPoint < it.eventTime }
                                        .filter { it.eventTime < history.eventTime }

            val earliestRightEdgeRecord = rightEdgeRecords.minByOrNull { it.eventTime }
            val startTime = earliestRightEdgeRecord?.eventTime ?: RDateTime.now()

            // Counts active location diagnostics that began at or after the earliest such record;
            // for example, 3 records and 1 active diagnostic give 2 new ones, and a count of zero
            // or less creates none.
            val countMissDiags = eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId!!, DiagMissing).filter {
                it.beginTimestamp >= startTime && it.description.equals("Missing: ${MissingDataElements.Location.name}", true)
            }.size
            val missDiagsNeeded = rightEdgeRecords.size - countMissDiags
            for (i in 0 until missDiagsNeeded) {
                if (devicePrefs.isDebugMode) {
                    val diagnostic = "Creating a missDiag"
                    CrashUtils.logToDebugFile(Companion::class.qualifiedName!!, diagnostic)
                    Log.e(DataRecordingComplianceTest_b::class.qualifiedName!!, diagnostic)
                }
                // Each diagnostic is created in its own coroutine, stamped with the current time
                // rather than the record's time.
                applicationScope.launch {
                    eventFactory.createDiagMalfunctionEvent(
                        userSession,
                        vbusData,
                        DiagMissing,
                        "Missing: ${MissingDataElements.Location.name}",
                        RDateTime.now()
                    )
                }
            }
        }
        // The base handling runs after the location-specific step, whether or not that step ran.
        super.addDiagnosticsMalfunctions(vbusData)
    }

    /**
     * For example, failed Location and Odometer checks give "Missing: Location, Odometer"; with no
     * failures it is "Missing: ".
     */
    override val note: String
        get() = "Missing: " + TextUtils.join(", ", missingElements)

    /**
     * Runs only for ELD-mode records on a known vehicle, for a non-exempt driver, and while that
     * vehicle has no active MalRecord malfunction.
     */
    override fun shouldExecuteTest(): Boolean = history.regulationMode.isELD
            && vehicleAssetId != null
            && !userPrefs.isExemptDriver
            && !eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalRecord)

    /**
     * Every check runs with no early exit, so LocationTest's dialog can still fire after an
     * earlier failure; returns true if any check failed.
     */
    override fun test(vbusData: VbusData): Boolean {
        var failed = false
        testChain.forEach {
            if (it.test()) {
                failed = true
                missingElements.add(it.element)
            }
        }
        return failed
    }

    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        // Without a vehicle asset id there are no diagnostics to look up.
        vehicleAssetId ?: return

        applicationScope.launch {
            val diagnostics = eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId!!, DiagMissing)
            diagnostics.forEach {
                // Location diagnostics are left active here; only other missing-data diagnostics
                // get clear events.
                if (!it.description.equals("Missing: ${MissingDataElements.Location.name}", true)) {
                    eventFactory.createClearMalfunctionEvent(userSession, vbusData, it)
                }
            }

            // Syncs whenever any active diagnostic was found, even if all were location ones and
            // none were cleared.
            if (diagnostics.isNotEmpty()) {
                syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
    }

    companion object {}

    /**
     * One required element: test returns true when the element is missing, and element is the name
     * reported in note.
     */
    private abstract class RecordingTest {
        abstract fun test(): Boolean
        abstract val element: String
    }

    private class UsernameTest(private val history: IDriverHistory) : RecordingTest() {
        override fun test(): Boolean = TextUtils.isEmpty(history.username)
        override val element: String
            get() = MissingDataElements.UserName.name
    }

    private class DateTimeTest(private val history: IDriverHistory) : RecordingTest() {
        /**
         * An event time of zero milliseconds counts as missing.
         */
        override fun test(): Boolean = history.eventTime.millis == 0L
        override val element: String
            get() = MissingDataElements.DateTime.name
    }

    /**
     * Fails only for records that are not edit requests, and outside Canada only for records not
     * entered by the driver. Since && binds tighter than ||, it then fails if engine hours are
     * zero with no earlier power-on, or if the elapsed hours are over the limit.
     */
    private class EngineHoursTest(private val history: IDriverHistory, private val elapsedEngineHours: RDuration?, private val isAboveLimit: Boolean, private val isCanada: Boolean) : RecordingTest() {
        // Outside Canada, driver-entered records are not checked for engine hours
        override fun test(): Boolean = (isCanada || !history.recordOrigin.isDriver)
                && !history.recordOrigin.isEditRequest
                && (history.engineHours == RDuration.ZERO && elapsedEngineHours == null || isAboveLimit)
        override val element: String
            get() = MissingDataElements.EngineHours.name
    }

    /**
     * Same origin rules as the engine-hours check, failing when the odometer reading counts as
     * zero.
     */
    private class OdometerTest(private val history: IDriverHistory, private val isCanada: Boolean) : RecordingTest() {
        // Outside Canada, driver-entered records are not checked for odometer
        override fun test(): Boolean = (isCanada || !history.recordOrigin.isDriver)
                && !history.recordOrigin.isEditRequest
                && OdometerUtil.isZero(history.odometerKm)
        override val element: String
            get() = MissingDataElements.Odometer.name
    }

    private class LocationTest(
        private val activityInitializerFactory: ActivityInitializerFactory,
        private val history: IDriverHistory,
        private val userSession: UserSession
    ) : RecordingTest() {
        /**
         * Besides reporting, a failure on a non-driving duty-status record for an identified
         * driver shows a missing-location dialog, passed the day count of the driver's cargo and
         * cycle drive limits.
         */
        override fun test(): Boolean {
            // a location shorter than 5 characters counts as missing
            val failed = history.location.length < 5
            if (failed && history.eventType.isDutyStatus && !history.eventType.isDriving && !userSession.isUnidentifiedDriver) {
                activityInitializerFactory.create(userSession).sendMissLocDialog(
                    RDriveLimits.getDriveLimits(userSession.userPrefs.cargo,
                        userSession.userPrefs.cycle).cycleDays.days
                )
            }
            return failed
        }

        override val element: String
            get() = MissingDataElements.Location.name
    }

    private class VinTest(private val history: IDriverHistory) : RecordingTest() {
        /**
         * A VIN that is empty or starts with "-" counts as missing, but only on power-type events.
         */
        override fun test(): Boolean = history.eventType.isPowerType && (history.vin.isEmpty() || history.vin.startsWith("-"))
        override val element: String
            get() = MissingDataElements.Vin.name
    }


}
