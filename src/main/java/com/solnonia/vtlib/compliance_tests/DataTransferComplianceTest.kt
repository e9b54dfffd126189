/*
 * Periodically checks whether the vehicle's ELD data transfer path works and records the outcome
 * as monitoring, unconfirmed-transfer, diagnostic and malfunction events in the malfunction
 * database. The class relies on AbstractComplianceTest for the session, preferences, database
 * helper, event factory and executeTest. onStart must run before any check happens, and onStop
 * undoes both the scheduling and the broadcast registration. test throttles itself using the last
 * monitoring event, then runs a Canadian or US check. A pass clears diagnostics and open
 * unconfirmed events; a failure adds an unconfirmed event and may raise a malfunction. Local
 * broadcasts from manual transfers write to the same records through the shared helpers.
 */
package com.solnonia.vtlib.compliance_tests

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.datatransfer.transfer.CanDataTransferUtil
import com.solnonia.datatransfer.transfer.DataTransferResult
import com.solnonia.hos.model.impl.FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.DataTransferMonitoring
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.UnconfirmedDataTransfer
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow

class DataTransferComplianceTest(
    applicationScope: CoroutineScope,
    private val acctPropUtil: AccountPropertyUtil,
    val canDataTransferUtil: CanDataTransferUtil,
    devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val fmcsaApiRequest: FmcsaApiRequest,
    private val networkUtils: NetworkUtils,
    userSession: UserSession,
    private val workerHandler: Handler,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    DiagTransfer,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {

    /**
     * Holds the detail text from the last failing US ping. It is read through note, which returns
     * an empty string while this is null.
     */
    private var diagnosticNote: String? = null


    /**
     * Posting the runnable without a delay runs the first check at once; later runs reschedule
     * themselves. The receiver listens for the three manual-transfer actions that onReceive
     * handles.
     */
    override fun onStart() {
        workerHandler.post(periodicTestRunnable)
        val intentFilter = IntentFilter().apply {
            addAction("com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION")
            addAction("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION")
            addAction("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION")
        }
        LocalBroadcastManager.getInstance(appContext).registerReceiver(manualDataTransferStatusReceiver, intentFilter)
    }

    /**
     * Pairs with onStart. It drops any pending run, so no checks fire after stopping, and detaches
     * the receiver.
     */
    override fun onStop() {
        workerHandler.removeCallbacks(periodicTestRunnable)
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(manualDataTransferStatusReceiver)
    }

    /**
     * The receiver also applies this gate before it uses vehicleAssetId!!, so the non-null vehicle
     * check here is what keeps those assertions from throwing.
     */
    override fun shouldExecuteTest(): Boolean {
        return (mode == RegulationMode.ELD) && (vehicleAssetId != null) && !userPrefs.isExemptDriver && !userSession.isUnidentifiedDriver
    }

    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        // no-op
    }

    /**
     * A true return means the test failed. Every early exit returns false, including a missing
     * network; in that case no monitoring event is written, so the next five-minute run tries
     * again.
     */
    override fun test(vbusData: VbusData): Boolean {
        val isNetworkAvailable = networkUtils.isNetworkAvailable()
        if (!isNetworkAvailable) {
            return false
        }

        val now = RDateTime.now()
        val activeUnconfirmedDataTransferEvents =
            eldMalfunctionDbHelper.getByEventType(
                vehicleAssetId!!,
                UnconfirmedDataTransfer,
                3
            )
        // An event with no endTimestamp counts as still open. Only open events affect the throttle
        // and the malfunction count.
        val hasActiveUnconfirmedDataTransferEvent =
            activeUnconfirmedDataTransferEvents.any { it.endTimestamp == null }

        val lastDataTransferMonitoring =
            eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId!!, DataTransferMonitoring)
        // Throttle: with an open unconfirmed event the check repeats after 24 hours, otherwise
        // after 7 days. For example, a last monitoring event 30 hours old plus an open event lets
        // the check proceed, but with no open event it returns false. When no monitoring event
        // exists, the check always runs.
        lastDataTransferMonitoring?.let {
            val duration = RDuration(it.beginTimestamp, now)
            if (hasActiveUnconfirmedDataTransferEvent && duration.isShorterThan(TWENTY_FOUR_HOURS)) {
                return false
            }
            if (!hasActiveUnconfirmedDataTransferEvent && duration.isShorterThan(SEVEN_DAYS)) {
                return false
            }
        }

        // Insert a data transfer monitoring event
        insertDataTransferMonitoringEvent(now, vehicleAssetId)

        // The operating zone picks the transfer mechanism: CAN data transfer for Canada, an FMCSA
        // ping otherwise.
        val passedTransferCheck = if (userPrefs.operatingZone.isCanada()) {
            performCanTransferCheck()
        } else {
            performUsTransferCheck()
        }

        // A pass closes the active DiagTransfer and MalTransfer records and the open unconfirmed
        // events that were fetched above, and does not fail the test.
        if (passedTransferCheck) {
            // Mark the event as no longer active, we successfully checked data transfer
            clearDataTransferDiagnosticsAndMalfunctions(vehicleAssetId)
            clearUnconfirmedDataTransferEvents(activeUnconfirmedDataTransferEvents, now)
            return false
        }

        // A failed check always records a new unconfirmed event here. A MalTransfer may be created
        // from the count of open events.
        insertAndProcessUnconfirmedDataTransfer(now, activeUnconfirmedDataTransferEvents, vbusData)

        // If we have previously checked for data transfer
        // and we aren't already showing an active data transfer diagnostic or malfunction, the test fails
        lastDataTransferMonitoring?.let {
            // Fails the test only if a monitoring event existed before this run and neither
            // DiagTransfer nor MalTransfer is active. The very first failing check therefore
            // returns false.
            if (!eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, DiagTransfer)
                && !eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalTransfer)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Exposes the stored note, or an empty string when none was set.
     */
    override val note: String get() = diagnosticNote ?: ""

    /**
     * Blocks the calling worker thread until the IO-dispatched job completes. The two branches
     * differ only in which closure object is passed, chosen by whether the SDK level is above 21.
     * Only DataTransferResult.Success counts as a pass.
     */
    private fun performCanTransferCheck(): Boolean {
        return runBlocking {
            val canDataTransferResult = if (Build.VERSION.SDK_INT > 21) {
                applicationScope.async(dispatcherProvider.io, block = DataTransferComplianceTestPerformCanTransferCheckCanDataTransferResultClosure1x1(this@DataTransferComplianceTest)).await()
            } else {
                applicationScope.async(dispatcherProvider.io, block = DataTransferComplianceTestPerformCanTransferCheckCanDataTransferResultClosure1x2(this@DataTransferComplianceTest)).await()
            }

            canDataTransferResult == DataTransferResult.Success
        }
    }

    /**
     * Returns true when the ping succeeds or yields null, so a failed ping raises nothing. It
     * returns false for the three error statuses, any other status, or a thrown exception.
     */
    private fun performUsTransferCheck(): Boolean {
        try {
            // Falls back to VbusDevice.NONE when no vehicle is selected, so the identifier lookups
            // still receive a device.
            val vehicle = appState.selectedVehicle?.eldDevice ?: VbusDevice.NONE
            val eldIdentifier = acctPropUtil.getEldIdentifier(vehicle, devicePrefs.appTypeIntegration)
            val eldRegistrationId = acctPropUtil.getEldRegistrationId(vehicle, eldIdentifier)

            // runBlocking turns the suspend ping into a synchronous call on the worker thread.
            val pingResponseModel = runBlocking {
                fmcsaApiRequest.ping(userSession.androidAccount, eldIdentifier, eldRegistrationId, vehicle)
            }

            // fmcsa ping failed, exit early and don't raise a diagnostic
            if (pingResponseModel == null) {
                return true
            }

            when (pingResponseModel.status) {
                // no problem
                FmcsaDiagnosticResponseStatus.Success -> return true
                // The note is kept in a field and returned by note; it is not reset on success,
                // so an older note can remain until overwritten.
                FmcsaDiagnosticResponseStatus.ELDDecertified -> diagnosticNote = pingResponseModel.detail
                FmcsaDiagnosticResponseStatus.InvalidRegistrationData -> diagnosticNote = pingResponseModel.detail
                FmcsaDiagnosticResponseStatus.UnexpectedError -> diagnosticNote = pingResponseModel.detail
                else -> diagnosticNote = "Unknown diagnostic status: ${pingResponseModel.status?.name}"
            }
        } catch (e: Exception) {
            // An exception leaves diagnosticNote unchanged. It is logged to logcat, the debug file
            // and Crashlytics, then falls through to return false, so it counts as a failed check.
            val errMsg = "Unknown error occurred. Ping Request"
            Log.e(TAG, errMsg, e)
            CrashUtils.logToDebugFile(e)
            FirebaseCrashlytics.getInstance().recordException(VtReportErrorException(errMsg, e))
        }

        return false
    }

    /**
     * The count is the open events in the fetched list plus the one just inserted. For example, 3
     * open fetched events give a count of 4, which creates MalTransfer if none is active; 2 open
     * events give 3, which creates nothing.
     */
    private fun insertAndProcessUnconfirmedDataTransfer(
        now: RDateTime,
        activeUnconfirmedDataTransferEvents: List<EldMalfunction>,
        vbusData: VbusData
    ) {
        insertUnconfirmedDataTransferEvent(vehicleAssetId, now)
        val activeUnconfirmedDataTransferEventCount =
            activeUnconfirmedDataTransferEvents.filter { it.endTimestamp == null }.size + 1

        if (!eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalTransfer)) {
            // Create a MAL_TRANSFER only when 4 log in a row
            if (activeUnconfirmedDataTransferEventCount >= 4) {
                // The launch is fire-and-forget, so the malfunction event may be written after
                // this method has already returned.
                applicationScope.launch {
                    eventFactory.createDiagMalfunctionEvent(
                        session = userSession,
                        vbusData = vbusData,
                        diagnosticText = MalTransfer,
                        timestamp = now
                    )
                }
            }
        }
    }

    /**
     * vehicleAssetId!! throws on null; every caller has already passed shouldExecuteTest.
     */
    private fun insertUnconfirmedDataTransferEvent(vehicleAssetId: Long?, now: RDateTime) {
        val event = EldMalfunction.Builder()
            .vehicleAssetId(vehicleAssetId!!)
            .beginTimestamp(now)
            .eventType(UnconfirmedDataTransfer)
            .userServerId(userPrefs.userServerId)
            .build()

        eldMalfunctionDbHelper.insert(event)
    }

    /**
     * Closes each still-open event by copying it with endTimestamp set to now and updating the
     * stored row. Events that are already closed are left alone.
     */
    private fun clearUnconfirmedDataTransferEvents(
        activeUnconfirmedDataTransferEvents: List<EldMalfunction>,
        now: RDateTime
    ) {
        activeUnconfirmedDataTransferEvents.filter { it.endTimestamp == null }.forEach { event ->
            val clearEvent = EldMalfunction.Builder(event).endTimestamp(now).build()
            eldMalfunctionDbHelper.update(clearEvent)
        }
    }

    /**
     * The event opens and closes at the same instant. Its beginTimestamp is what the throttle in
     * test measures from.
     */
    private fun insertDataTransferMonitoringEvent(now: RDateTime, vehicleAssetId: Long?) {
        if (vehicleAssetId == null) {
            return
        }

        val event = EldMalfunction.Builder()
            .vehicleAssetId(vehicleAssetId)
            .beginTimestamp(now)
            .endTimestamp(now)
            .eventType(DataTransferMonitoring)
            .userServerId(userPrefs.userServerId)
            .build()

        eldMalfunctionDbHelper.insert(event)
    }

    /**
     * Queues one clear event per active DiagTransfer or MalTransfer record. An incremental
     * malfunction sync is requested only when at least one record was found.
     */
    private fun clearDataTransferDiagnosticsAndMalfunctions(vehicleAssetId: Long?) {
        if (vehicleAssetId == null) return

        val activeClearableEvents = eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId, DiagTransfer, MalTransfer)

        activeClearableEvents.forEach {
            applicationScope.launch {
                eventFactory.createClearMalfunctionEvent(
                    session = userSession,
                    vbusData = vbusData2Test,
                    malfunction = it
                )
            }
        }

        if (activeClearableEvents.isNotEmpty()) {
            syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /**
     * Handles results of manually triggered transfers. It uses the same gate and helpers as test
     * but bypasses the throttle and the network check.
     */
    private val manualDataTransferStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (!shouldExecuteTest() || action == null) return
            val now = RDateTime.now()
            val activeUnconfirmedDataTransferEvents =
                eldMalfunctionDbHelper.getByEventType(vehicleAssetId!!, UnconfirmedDataTransfer, 3)
            when (action) {
                "com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION" -> insertDataTransferMonitoringEvent(now, vehicleAssetId)
                "com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION" -> {
                    // A failure always records an unconfirmed event. A DiagTransfer is raised only
                    // if none is active and the session flag isHasClearedDataTransferDiagnostic is
                    // false, with the failure extra as its text, or an empty string if the extra
                    // is absent.
                    val vbusData = vbusData2Test
                    insertAndProcessUnconfirmedDataTransfer(now, activeUnconfirmedDataTransferEvents, vbusData)
                    if (!eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, DiagTransfer) &&
                        !userSession.isHasClearedDataTransferDiagnostic
                    ) {
                        val failureMessage = intent.extras?.getString("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE", "") ?: ""

                        applicationScope.launch {
                            eventFactory.createDiagMalfunctionEvent(
                                session = userSession,
                                vbusData = vbusData,
                                diagnosticText = DiagTransfer,
                                timestamp = now,
                                malfunctionText = failureMessage
                            )
                        }
                    }
                }
                "com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION" -> {
                    // A success does the same cleanup as a passing scheduled check.
                    clearDataTransferDiagnosticsAndMalfunctions(vehicleAssetId)
                    clearUnconfirmedDataTransferEvents(activeUnconfirmedDataTransferEvents, now)
                }
            }
        }
    }

    /**
     * Rescheduling sits in finally, so an exception from executeTest does not stop the cycle.
     * Removing callbacks first leaves at most one pending post of this runnable.
     */
    private val periodicTestRunnable = object : Runnable {
        override fun run() {
            try {
                executeTest()
            } finally {
                workerHandler.removeCallbacks(this)
                workerHandler.postDelayed(this, EXECUTE_TEST_FREQUENCY.millis)
            }
        }
    }

    /**
     * RDuration thresholds for the throttle in test and the five-minute scheduling period.
     */
    companion object {
        private val TWENTY_FOUR_HOURS = 24.hours
        private val SEVEN_DAYS = RDuration.standardDays(7)

        private val EXECUTE_TEST_FREQUENCY = 5.minutes
    }
}
