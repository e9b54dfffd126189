/*
 * Marks the driver deferring off-duty time on day 1 and stores the deferred amount on the driver
 * history record.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * canOffDutyTimeDeferred is read only by makeBuilder, and the constructor does not check its
 * value.
 */
class CanOffDutyDeferDay1Event(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val canOffDutyTimeDeferred: RDuration
) : AbstractCanEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {
    override val eventType: REventType = CanOffDutyDeferDay1

    /**
     * Extends the base builder, so the record keeps the driver origin and "Switched to" note and
     * also gains the deferred off-duty duration.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).canOffDutyTimeDeferred(canOffDutyTimeDeferred)
    }
}
