/*
 * Records an automatic vehicle power-off as a driver history entry through AbstractAutoEvent. It
 * marks the vehicle as off before any check, so the flag changes even when nothing is recorded.
 * The event type depends on personal conveyance and country. After a record is written, the
 * current duty status decides the yard-moves follow-up: a flag for later, a warning dialog plus an
 * asynchronous clear-yard-moves event, or nothing. The same step also decides whether the
 * auto-driving end timestamp is updated.
 */
package com.solnonia.vtlib.events.auto

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AutoPowerOffEvent(
    userSession: UserSession,
    vbusData: VbusData,
    private val assetDbHelper: AssetDbHelper,
    applicationScope: CoroutineScope,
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
        // Looks up the attached trailer ids and joins their names with ", ", so trailers named T1
        // and T2 become "T1, T2" in the record.
        val assets = assetDbHelper.getEquipmentByAssetIds(userPrefs.attachedTrailerIds).joinToString(", ") { it.name }
        return super.makeBuilder(eventType)
            .shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
            .trailerNumbers(assets)
    }

    override suspend fun addEvent(): IDriverHistory? {
        // Set first, so every early return below still leaves the vehicle marked as powered off.
        appState.isVehiclePowerOn = false

        // Reading eventType here runs the getter below, which checks the current duty status; in
        // these two modes only types whose type code is 1 continue.
        if ((regulationMode.isAOBRD || regulationMode.isLOGBOOK)
            && eventType.type != 1
        ) {
            return null
        }

        val currentEvent = userSession.rHosAlg.currentDutyStatusEvent
        // The flag is set before the Canada check below, so a personal-conveyance power-off still
        // flags the dialog that AutoPowerOnEvent reads later, even when no record is written.
        if (currentEvent.isPersonalConveyance) {
            devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
        }

        if (userPrefs.country.isCanada() && currentEvent.isPersonalConveyance) {
            return null
        }

        // Yard moves are checked again on rHosAlg after the record is added, not on the status
        // read before it.
        val history = super.addEvent()

        if (history != null) {
            if (rHosAlg.currentDutyStatusEvent.isYardMoves) {
                // In Canada the warning is only flagged here; AutoPowerOnEvent shows it at the
                // next power-on.
                if (userPrefs.country == RCountry.Canada) {
                    devicePrefs.setShowYardMovesWarningDialog(userSession, true)
                } else if (
                    devicePrefs.appTypeIntegration.isHos3()
                    && userPrefs.yardMovesTerminationType == YardMovesTerminationType.SPEED
                ) {
                    // Returning here also skips the auto-driving end timestamp update below.
                    return history
                } else {
                    val sender = activityInitializerFactory.create(userSession)
                    sender.sendBasicWarningDialog(
                        appContext.getString(R.string.warning),
                        appContext.getString(R.string.hos3_removed_ym_notification),
                        Priority.HIGH
                    )

                    // Launched in the application scope, so addEvent returns without waiting; the
                    // clear event reuses the power-off record's time.
                    applicationScope.launch {
                        eventFactory.createDriverClearYardMovesEvent(
                            userSession,
                            vbusData,
                            history.eventTime
                        )
                    }
                }
            }

            // Sessions of the unidentified driver do not move the auto-driving end timestamp.
            if (!userSession.isUnidentifiedDriver) {
                eldEventActions.updateAutoDrivingEndTimestamp(userSession, history.eventTime)
            }
        }

        return history
    }

    /**
     * Evaluated on each read, so it follows the duty status at that moment: personal conveyance
     * outside Canada gives PowerOffRP, and in Canada it gives PowerOff, though addEvent returns
     * before recording in that case.
     */
    override val eventType: REventType
        get() {
            val currentEvent = userSession.rHosAlg.currentDutyStatusEvent
            return if (currentEvent.isPersonalConveyance && !userPrefs.country.isCanada()){
                PowerOffRP
            }else{
                PowerOff
            }
        }
}
