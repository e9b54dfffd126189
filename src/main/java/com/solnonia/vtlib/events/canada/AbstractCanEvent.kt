/*
 * Base for the Canada rule events: it takes the builder that AbstractEvent.makeBuilder produces
 * for an event type, marks the record as driver-originated and adds a "Switched to" note, and
 * subclasses extend that builder with their own fields.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Сommon class for all the Canada-related events.
 */
abstract class AbstractCanEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {
    /**
     * Uses the eventType argument rather than a property, so the note describes whichever type the
     * caller passes in.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        // The note text is the event type's localized description, read through appContext.
        return builder
            .recordOrigin(RecordOrigin.Driver)
            .note("Switched to ${eventType.getDescription(appContext)}")
    }
}
