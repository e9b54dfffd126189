/*
 * Records the driver ending yard moves. The new record links through relatedUuid to the latest
 * active YardMoves record and carries the note given at construction. Unlike the personal
 * conveyance counterpart, this class adds no step to addEvent, so the inherited flow runs
 * unchanged.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverClearYardMovesEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private var note: String
) : AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {
    override val eventType: REventType = ClearYM

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // This is resolved when the builder is made, not at construction. A null result, meaning
        // no active YardMoves record, is passed straight to relatedUuid.
        val relatedUuid = findRelatedUuid(YardMoves)

        return super.makeBuilder(eventType)
            .relatedUuid(relatedUuid)
            .note(note)
    }
}
