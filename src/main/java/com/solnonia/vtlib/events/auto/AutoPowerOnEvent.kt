/*
 * Records an automatic vehicle power-on and marks the vehicle as on before any check. Before
 * recording, it may show personal conveyance or yard moves warning dialogs. These depend on flags
 * or records that a power-off left behind. Under personal conveyance in Canada the dialogs can
 * still appear but no record is written. A successful record resets the auto-driving end timestamp
 * that power-off set.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AutoPowerOnEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val assetDbHelper: AssetDbHelper,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractAutoEvent(
    userSession,
    vbusData,
    eventTime,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val assets = assetDbHelper.getEquipmentByAssetIds(userPrefs.attachedTrailerIds).joinToString(", ") { it.name }
        return super.makeBuilder(eventType)
            .shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
            .trailerNumbers(assets)
    }

    /**
     * Created once per instance for this session and shared by both dialog helpers.
     */
    private val sender = activityInitializerFactory.create(userSession)

    /**
     * Unlike power-off, there is no country check here; Canada with personal conveyance is
     * filtered out in addEvent instead.
     */
    override val eventType: REventType
        get() {
            val currentEvent = rHosAlg.currentDutyStatusEvent
            return if (currentEvent.isPersonalConveyance)
                PowerOnRP
            else PowerOn
        }

    override suspend fun addEvent(): IDriverHistory? {
        appState.isVehiclePowerOn = true

        // Same gate as power-off: in these modes only event types with type code 1 are recorded.
        if ((regulationMode.isAOBRD || regulationMode.isLOGBOOK)
            && eventType.type != 1)
        {
            return  null
        }

        val currentEvent = userSession.rHosAlg.currentDutyStatusEvent
        if (currentEvent.isPersonalConveyance) {
            // Both dialog checks run before the Canada return, so the driver can be warned even
            // when no power-on is recorded.
            processPersonalConveyanceActivity()
        }

        if (currentEvent.isYardMoves) {
            processYardMovesActivity()
        }

        if (currentEvent.isPersonalConveyance && userPrefs.country.isCanada()) {
            return  null
        }

        val history = super.addEvent()

        if (history != null) {
            eldEventActions.resetAutoDrivingEndTimestamp(userSession)
        }

        return  history
    }

    private fun processPersonalConveyanceActivity() {
        // Uses the latest value held by the StateFlow, not a stream of updates.
        val connStatus = vbusConnectionChangedEvents.value.connectionStatus
        // Outside internal debug mode, Canada under the mode checked here shows no dialog while
        // the vehicle bus is disconnected.
        if (!devicePrefs.isDebugModeInternal
            && userPrefs.country.isCanada()
            && regulationMode.isELD
            && !connStatus.isConnected)
        {
            return
        }

        var hasPowerOffRecord = false
        // Walks the history newest-first and stops at the latest power-type entry; the flag
        // becomes true only if that entry is PowerOffRP, and it stays false when none exists.
        for (defaultDriverHistory in rHosAlg.hosList.asReversed()) {
            if (defaultDriverHistory.eventType.isPowerType()) {
                hasPowerOffRecord = defaultDriverHistory.eventType == PowerOffRP
                break
            }
        }

        // All three must hold: today's daily cache has no PC-limit-reached timestamp, there is a
        // flagged dialog or a personal-conveyance power-off, and the session is a background
        // account.
        if (userSession.driverDailyCache.getDaily(RDateTime.now()).canPCLimitReachedTs == null
            && (devicePrefs.showPersonalConveyanceWarningDialog(userSession) || hasPowerOffRecord)
            && userSession.isBackgroundAccount
        ) {
            sender.sendPcWarningDialog()
        }
    }

    private fun processYardMovesActivity() {
        // The flag is the one AutoPowerOffEvent sets for Canadian yard moves.
        if (devicePrefs.showYardMovesWarningDialog(userSession)
            && userSession.isBackgroundAccount
        ) {
            sender.sendYmWarningDialog()
        }
    }
}
