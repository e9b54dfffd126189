/*
 * Builds an off-duty history entry: the event type is fixed to OffDuty, and makeBuilder adds the
 * caller's note on top of whatever the base builder already holds. The class is open, so
 * subclasses may refine makeBuilder further. A second constructor serves callers that have no
 * note.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

open class DriverOffDutyEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val note: String,
    eventTime: RDateTime
) : AbstractDriverEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {

    /**
     * Takes eventTime before the two flows, unlike the primary constructor. It forwards an empty
     * note, so entries made this way carry "" as their note.
     */
    constructor(
        userSession: UserSession,
        applicationScope: CoroutineScope,
        vbusData: VbusData,
        eventTime: RDateTime,
        vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ) : this(userSession, applicationScope, vbusData, vbusConnectionChangedEvents, vbusChangedEvents, "", eventTime)

    override val eventType: REventType = OffDuty

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).note(note)
    }
}
