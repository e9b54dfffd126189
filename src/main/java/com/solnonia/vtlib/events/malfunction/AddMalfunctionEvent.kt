/*
 * Records an ELD malfunction or diagnostic. addEvent builds an EldMalfunction for the selected
 * vehicle and stores it, then syncs it, alerts the user and publishes the change before the base
 * class adds the driver history record. makeBuilder reads the lateinit eldMalfunction that
 * addEvent sets, so addEvent must run first; as a result, the history record shares the
 * malfunction's vehicle, begin time and UUID. A power diagnostic also starts a clear event and a
 * power compliance test, each launched in the application scope.
 */
package com.solnonia.vtlib.events.malfunction

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.description
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.compliance_tests.MalfunctionUtil
import com.solnonia.vtlib.compliance_tests.PowerComplianceTest_b
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.extensions.TAG
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AddMalfunctionEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    override val eventType: MalDiag,
    private val note: String,
    eventTime: RDateTime,
    private val endTime: RDateTime?,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    AbstractEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        eventTime = eventTime,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ) {

    /**
     * Set only in addEvent. Because makeBuilder reads it, building a history record before
     * addEvent throws UninitializedPropertyAccessException.
     */
    private lateinit var eldMalfunction: EldMalfunction

    protected override fun runComplianceTests(h: IDriverHistory) {
        // Only power diagnostics run a test, and other types do nothing here. The test is launched
        // in a coroutine, so this method returns before the test finishes.
        if (h.eventType == DiagPower) {
            applicationScope.launch {
                PowerComplianceTest_b(
                    applicationScope,
                    userSession,
                    null,
                    eldMalfunctionDbHelper,
                    devicePrefs,
                    syncHelper,
                    vbusConnectionChangedEvents,
                    vbusChangedEvents
                ).executeTest()
            }
        }
    }

    /**
     * Takes the time and UUID from the stored malfunction, not from the constructor's eventTime,
     * so the history record and the malfunction row carry the same UUID and begin time. The origin
     * is always Auto.
     */
    protected override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .vehicleAssetId(eldMalfunction.vehicleAssetId)
            .eventTime(eldMalfunction.beginTimestamp)
            .uuid(eldMalfunction.driverHistoryUUID)
            .note(note)
            .recordOrigin(RecordOrigin.Auto)
    }

    public override suspend fun addEvent(): IDriverHistory? {
        // Throws ObjectNotFoundException when no vehicle is selected, before anything is inserted,
        // notified or published.
        eldMalfunction = makeMalfunctionBuilder(eventType).build()
        eldMalfunctionDbHelper.insert(eldMalfunction)

        // A power diagnostic is cleared right after it is recorded
        if (eldMalfunction.eventType == DiagPower) {
            applicationScope.launch {
                eventFactory.createClearMalfunctionEvent(
                    userSession,
                    vbusData,
                    eldMalfunction
                )
            }
        }

        // Called after the insert, so the new malfunction row is already stored when the sync is
        // requested.
        syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        // Separates malfunctions from diagnostics. This decides whether the popup and
        // out-of-service warning appear, and which unread-alert flag is set.
        val malfunction = eventType.isMalfunction
        val malfunctionUtil = MalfunctionUtil()
        val message = appContext.getString(eventType.description)
        malfunctionUtil.showMalfunctionNotification(
            eldMalfunction.vehicleAssetId,
           message,
            malfunction
        )

        if (malfunction) {
            malfunctionUtil.showMalfunctionPopupDialog(
                userSession,
                eventType,
                activityInitializerFactory
            )
            // Posted to the main looper because the runnable opens a dialog. It runs later on that
            // thread, not inside this call.
            Handler(Looper.getMainLooper()).post(deviceOutOfServiceWarningRunnable)
            devicePrefs.setHasUnreadMalfunctionAlert(userSession, true)
        } else {
            devicePrefs.setHasUnreadDiagnosticsAlert(userSession, true)
        }

        // Position malfunctions and missing-data diagnostics ask for a location only when the
        // current duty status location is blank, for example "" or "   ".
        if ((eventType == MalPos || eventType == DiagMissing)
            && rHosAlg.currentDutyStatusEvent.location.isBlank()
        ) {
            malfunctionUtil.showMissingLocationDialog(userSession, activityInitializerFactory)
        }

        driverEvents.publishMalfunctionEvent(eventType)
        integrationPointsPublisher.publishEldMalfunctionUpdates(eldMalfunction, userSession)

        // The base implementation builds the history record through the overridden makeBuilder,
        // which by this point can read eldMalfunction.
        return super.addEvent()
    }

    /**
     * Puts the title and message strings under the TITLE and MESSAGE keys, then asks the activity
     * initializer for this session to show the device service dialog.
     */
    private val deviceOutOfServiceWarningRunnable = Runnable {
        val args = Bundle().also {
            it.putString("TITLE", appContext.getString(R.string.warning))
            it.putString("MESSAGE", appContext.getString(R.string.device_out_of_service_message))
        }

        activityInitializerFactory
            .create(userSession)
            .sendDeviceServiceDialog(args)
    }

    /**
     * Each call generates a new random UUID, which becomes the history record's UUID through
     * makeBuilder. endTime may be null and is passed through unchanged, and every new malfunction
     * starts in the DIRTY rest state.
     */
    private fun makeMalfunctionBuilder(type: REventType): EldMalfunction.Builder {
        val vehicleAssetId = appState.selectedVehicleId
            ?: throw ObjectNotFoundException("$TAG vehicleAssetId")

        return EldMalfunction.Builder()
            .beginTimestamp(eventTime)
            .endTimestamp(endTime)
            .description(note)
            .driverHistoryUuid(UUID.randomUUID())
            .eventType(type)
            .userServerId(userPrefs.userServerId)
            .vehicleAssetId(vehicleAssetId)
            .restState(RestState.DIRTY)
    }
}
