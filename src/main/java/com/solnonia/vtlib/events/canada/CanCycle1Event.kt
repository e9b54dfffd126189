/*
 * Marks the driver switching to Canada cycle 1; it adds nothing beyond the event type, so the base
 * makeBuilder supplies the whole record.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Takes no extra constructor values; every argument is passed straight through to
 * AbstractCanEvent.
 */
class CanCycle1Event(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractCanEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {
    /**
     * This type is what the base class's "Switched to" note describes.
     */
    override val eventType: REventType = CanCycle1
}
