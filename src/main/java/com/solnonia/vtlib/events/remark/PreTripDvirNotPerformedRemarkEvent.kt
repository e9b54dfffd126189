/*
 * A remark of type PreTripDvirNotPerformed that carries a note and time from the caller. It
 * differs from a plain RemarkEvent only in marking the record's origin as automatic.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class PreTripDvirNotPerformedRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    note: String,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) :
    RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        note = note,
        eventTime = eventTime,
        eventType = PreTripDvirNotPerformed,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ) {

    /**
     * RemarkEvent applies recordOrigin only when one was passed, and none is passed here, so this
     * call is what sets Auto. Because it runs after the parent builder, it would also override any
     * origin set there.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .recordOrigin(RecordOrigin.Auto)
    }

    companion object
}
