/*
 * Serves as the base for automatically generated duty-status events. It passes its arguments to
 * AbstractEvent, reordering applicationScope and vbusData into that class's parameter order. It
 * also overrides makeBuilder so each builder is marked with the Auto origin and the note
 * "Automatic Transition". Subclasses supply the event type and add their own fields.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.impl.RecordOrigin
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

abstract class AbstractAutoEvent constructor(
    userSession: UserSession,
    vbusData: VbusData,
    eventTime: RDateTime,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Overrides in subclasses must call super first, as all three shown subclasses do, or the Auto
     * origin and note are lost.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .recordOrigin(RecordOrigin.Auto)
            .note("Automatic Transition")
    }

    companion object
}
