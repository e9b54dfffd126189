/*
 * Builds a remark whose note is the ELD identifier for the selected vehicle's ELD device and the
 * device's app integration type, with the event type fixed to EldIdentifier.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class EldIdentifierRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) :
    AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Fixed here rather than passed in, unlike the eventType constructor parameter of RemarkEvent.
     */
    public override val eventType: REventType = EldIdentifier

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val accountPropertyUtil =
            VtApplication.getInstance().appComponent.getAccountPropertyUtil()
        // When no vehicle is selected, the eldDevice of DUMMY_VEHICLE_NONE is used, so a note is
        // still produced. The note is set after the parent builder runs, so it replaces any note
        // the parent chain set.
        val eldNote =  accountPropertyUtil.getEldIdentifier(
            (appState.selectedVehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE).eldDevice,
            devicePrefs.appTypeIntegration
        )
        return super.makeBuilder(eventType).note(eldNote)
    }
}
