/*
 * Builds a driver-origin remark for a state-of-emergency exception and stamps its modification
 * time when the builder is made. The superclass arguments are positional, so they must follow
 * RemarkEvent's parameter order exactly. An empty reason still yields the note, ending in a space.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Remark for driving under a declared state of emergency; the text is "Added StateOfEmergency "
 * followed by the reason, so the rules read the exception from it.
 */
class StateOfEmergencyRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    reason: String,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    "Added StateOfEmergency $reason",
    "",
    eventTime,
    null,
    null,
    StateOfEmergency,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * modifiedAt reads the clock at build time, not eventTime, so a builder made after the event
     * carries a later modification time than the event itself.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .modifiedAt(RDateTime.now())
            .recordOrigin(RecordOrigin.Driver)
    }
}
