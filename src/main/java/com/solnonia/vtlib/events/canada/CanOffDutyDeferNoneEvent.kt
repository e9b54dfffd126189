/*
 * Marks the driver choosing no off-duty deferral; unlike the day 1 and day 2 events, it carries no
 * deferred duration.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Uses the base makeBuilder unchanged, so the record gets only the common fields and the "Switched
 * to" note.
 */
class CanOffDutyDeferNoneEvent(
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
     * Selects the event type whose description fills that inherited note.
     */
    override val eventType: REventType = CanOffDutyDeferNone
}
