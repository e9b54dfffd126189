/*
 * Checks free storage on a timer and reports the MalRecord malfunction when space runs low.
 * onStart queues a runnable on workerHandler that runs executeTest every 30 minutes and queues
 * itself again after each run; onStop removes the queued runnable. test compares the data
 * directory's free bytes with a 500 MiB floor. Creation of the malfunction is also skipped when
 * one is already stored for the vehicle.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Environment
import android.os.Handler
import android.os.StatFs
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DataRecordingComplianceTest_a(
    applicationScope: CoroutineScope,
    userSession: UserSession,
    private val workerHandler: Handler,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    MalRecord,
    eldMalfunctionDbHelper,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {

    companion object {
        private val THIRTY_MINUTES: RDuration = 30.minutes

        private const val Kb: Long = 1024
        private const val Mb = Kb * 1024
        /**
         * 500 * 1024 * 1024 = 524,288,000 bytes.
         */
        private const val FREE_STORAGE_REQUIRED: Long = 500 * Mb
    }

    private val recalculationRunnable =
        object : Runnable {
            override fun run() {
                // The finally block queues the next run even when executeTest throws, so one
                // failure does not end the schedule.
                try {
                    executeTest()
                } finally {
                    // Removing first leaves at most one copy of this runnable queued before the
                    // next one is added.
                    workerHandler.removeCallbacks(this)
                    workerHandler.postDelayed(this, THIRTY_MINUTES.millis)
                }
            }
        }

    override fun onStart() {
        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "onStart Timer")
        // The first check happens 30 minutes after start, not immediately.
        workerHandler.postDelayed(recalculationRunnable, THIRTY_MINUTES.millis)
    }

    override fun onStop() {
        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "onStop Timer")
        workerHandler.removeCallbacks(recalculationRunnable)
    }

    override fun test(vbusData: VbusData): Boolean {
        val stat = StatFs(Environment.getDataDirectory().absolutePath)
        val freeStorageNow = stat.freeBytes

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                TAG,
                "Test Executed. Current free storage: $freeStorageNow bytes, required storage: $FREE_STORAGE_REQUIRED bytes"
            )
        }

        // With 400 MiB free, 419,430,400 < 524,288,000 gives true, and a malfunction is reported.
        return freeStorageNow < FREE_STORAGE_REQUIRED
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        // Checks the database, so a MalRecord already stored is not created again; the base
        // class's job check only covers a creation still in progress. The !! relies on
        // shouldExecuteTest having already required a selected vehicle.
        if (eldMalfunctionDbHelper.hasMalfunction(vehicleAssetId!!, MalRecord)) return
        super.addDiagnosticsMalfunctions(vbusData)
    }
}
