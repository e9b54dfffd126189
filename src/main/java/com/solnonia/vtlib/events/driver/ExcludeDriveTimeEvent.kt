/*
 * Builds an ExcludeDriveTime history entry carrying an edit reason and a note tagged with the
 * event's name, on top of the base builder's fields. The class is open, so subclasses can refine
 * makeBuilder.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.util.name
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

open class ExcludeDriveTimeEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val editReason: String,
    private val note: String
) : AbstractDriverEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {

    override val eventType: REventType = ExcludeDriveTime

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .editReason(editReason)
            .note("${ExcludeDriveTime.name} $note")
    }

}
