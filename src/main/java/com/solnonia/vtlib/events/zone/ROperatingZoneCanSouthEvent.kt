/*
 * Operating-zone event for CanSouthZone. It differs from the other shown zone events only in the
 * eventType it fixes, and it inherits location and note handling from AbstractOperatingZoneEvent.
 */
package com.solnonia.vtlib.events.zone

import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Every argument except the defaulted location must be given. All of them are forwarded to the
 * base in the same order.
 */
class ROperatingZoneCanSouthEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    location: String = "",
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractOperatingZoneEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    location,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * This is the zone type reported by this event class.
     */
    override val eventType: REventType = CanSouthZone
}
