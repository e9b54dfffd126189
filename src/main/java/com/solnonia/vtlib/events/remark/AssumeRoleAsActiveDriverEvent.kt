/*
 * Builds the driver-history record for an assume-role-as-active-driver remark. The constructor
 * passes the session, scope, vehicle bus data, event time and both vehicle bus state flows to
 * RemarkEvent with the AssumeRoleAsActiveDriver type. makeBuilder then adds a modification time
 * and a note to the builder the base class returns.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AssumeRoleAsActiveDriverEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    eventType = AssumeRoleAsActiveDriver,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // modifiedAt uses the clock at the moment the builder is made rather than eventTime, while
        // the note embeds eventTime rendered with the pattern d-MMM-yy hh:mm a.
        return super.makeBuilder(eventType)
            .modifiedAt(RDateTime.now())
            .note("Assuming Role as Active Driver [${eventTime.toString("d-MMM-yy hh:mm a")}]")
    }

    companion object
}
