/*
 * Base for checks that decide, from the latest vehicle-bus snapshot, whether a malfunction of one
 * fixed type should be recorded or cleared. executeTest runs only when shouldExecuteTest allows it
 * (ELD mode, a selected vehicle, a connected bus), reads the current snapshot and passes it to the
 * subclass's test. A true result launches creation of a diagnostic malfunction event. A false
 * result launches clearing of that type's active malfunctions, then a sync if any were cleared.
 * Both branches run as coroutines on applicationScope, so executeTest returns before any event is
 * written.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

abstract class AbstractComplianceTest(
    protected val applicationScope: CoroutineScope,
    protected val userSession: UserSession,
    private val malfunctionType : MalDiag,
    protected val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    protected val devicePrefs: VtDevicePreferences,
    protected val syncHelper: SyncHelper,
    val vbusConnectionChangedEvents : StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents : StateFlow<VbusChangedEvent>
) {
    private val appComponent = VtApplication.getInstance().appComponent
    protected val appContext =  appComponent.applicationContext
    protected val appState = appComponent.applicationState
    val eventFactory = appComponent.eventFactory

    protected abstract fun test(vbusData: VbusData) : Boolean

    protected val userPrefs : IUserPreferenceUtil get() = userSession.userPrefs

    protected val vehicleAssetId: Long? get() = appState.selectedVehicleId

    /**
     * Falls back to ELD when no vehicle is selected; shouldExecuteTest still stops the run then,
     * because vehicleAssetId is null.
     */
    protected val mode: RegulationMode get() = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD

    /**
     * Reads the StateFlow's current value, the latest snapshot, without waiting for a new
     * emission.
     */
    protected val vbusData2Test: VbusData get() = vbusChangedEvents.value.vbusData

    protected val vbusConnectionStatus: ConnectionStatus get() = vbusConnectionChangedEvents.value.connectionStatus

    private val isVbusConnected: Boolean get() = vbusConnectionStatus.isConnected

    protected val isVehiclePowerOn get() = appState.isVehiclePowerOn

    open fun executeTest() : Boolean {
        if (!shouldExecuteTest()) return false

        // Read once, so test and the add or clear step work on the same snapshot even if the flow
        // updates in between.
        val vbusData = vbusData2Test
        val shouldReportMalDiag =  test(vbusData)

        if(shouldReportMalDiag) {
            addDiagnosticsMalfunctions(vbusData)
        } else {
            clearDiagnosticsMalfunctions(vbusData)
        }

        // Returns the test outcome, not whether an event was actually created or cleared.
        return shouldReportMalDiag
    }

    protected open fun shouldExecuteTest() : Boolean {
        return mode == RegulationMode.ELD && vehicleAssetId != null && isVbusConnected
    }

    /**
     * Holds the last creation job; while it is still active, further positive results are dropped,
     * so repeated tests cannot queue duplicate creations. Once it finishes, the next positive
     * result launches a new one.
     */
    private var addDiagnosticsMalfunctionsJob : Job? = null
    protected open fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        if(addDiagnosticsMalfunctionsJob?.isActive == true){
            return
        }

        addDiagnosticsMalfunctionsJob = applicationScope.launch {
            eventFactory.createDiagMalfunctionEvent(userSession, vbusData, malfunctionType, note, RDateTime.now())
        }
    }

    protected open fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        // With no selected vehicle there is nothing to look up, so no coroutine is launched.
        if (vehicleAssetId == null) return
        applicationScope.launch{
            val events = eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId!!, malfunctionType)
            events.forEach { event ->
                eventFactory.createClearMalfunctionEvent(userSession, vbusData, event)
            }
            // Syncs only when at least one active malfunction was cleared, so an already clean
            // state causes no traffic.
            if(events.isNotEmpty())
                syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /**
     * Empty by default; subclasses override it to attach text to the created malfunction event.
     */
    protected open val note: String get() = ""
}
