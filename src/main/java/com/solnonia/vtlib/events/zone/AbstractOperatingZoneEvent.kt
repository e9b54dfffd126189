/*
 * Base class for operating-zone change events. It passes the session, scope, vbus data, event time
 * and both state flows unchanged to AbstractDriverEvent and keeps only the location for itself.
 * Each subclass supplies its own zone eventType, and makeBuilder adds the location and a
 * zone-change note to the builder the parent returns.
 */
package com.solnonia.vtlib.events.zone

import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * location is the only constructor argument not passed to the parent. It is held privately so
 * makeBuilder can add it to every builder this event creates.
 */
abstract class AbstractOperatingZoneEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val location: String,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * The parent builder is created first, so the fields it sets are kept. This method then adds
     * location and a note. For example, an eventType whose description is D gives the note
     * "OperatingZone changed to D". The note text comes from the eventType argument, not from this
     * class's own eventType property.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .location(location)
            .note(
                String.format(
                    "OperatingZone changed to %s", eventType.getDescription(appContext)
                )
            )
    }

    companion object
}
