/*
 * A remark of type RemoveRoleAsActiveDriver whose note records when the driver was removed, using
 * the given event time.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class RemoveRoleAsActiveDriverEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) :
    RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime = eventTime,
        eventType = RemoveRoleAsActiveDriver,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents

    ) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // The note set here replaces the parent's empty default note. modifiedAt takes the current
        // clock while the note shows eventTime, so the two can differ. The pattern gives the day,
        // short month name, two-digit year and a 12-hour time with AM or PM inside the brackets.
        return super.makeBuilder(eventType)
            .modifiedAt(RDateTime.now())
            .note("Removed as Active Driver [%s]".format(eventTime.toString("d-MMM-yy hh:mm a")))
    }

    companion object
}
