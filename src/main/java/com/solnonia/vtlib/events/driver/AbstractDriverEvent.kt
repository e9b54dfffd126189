/*
 * Base class for events the driver starts. It passes every constructor argument through to
 * AbstractEvent unchanged. It also stamps each record built through makeBuilder with the Driver
 * record origin. Subclasses can call findRelatedUuid to link a new record to the newest active
 * record of a given type in the HOS list.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class AbstractDriverEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Subclasses that override this should call super so the Driver origin is applied on top of
     * whatever AbstractEvent.makeBuilder sets.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .recordOrigin(RecordOrigin.Driver)
    }

    /**
     * Find the UUID of an event. This will only look for events with an Active [RecordStatus].
     */
    internal fun findRelatedUuid(eventType: REventType): UUID? {
        // Reversing the list makes firstOrNull return the last match in list order. The result is
        // null when the list is empty or holds no active record of that type.
        return rHosAlg.hosList
            .reversed()
            .firstOrNull { it.recordStatus == RecordStatus.Active && it.eventType == eventType }
            ?.uuid
    }
}
