/*
 * Records an agricultural-operations remark whose text is "Added Agricultural " followed by the
 * reason, stamped with the given time and marked as automatically created.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AgriculturalOperationsRemarkEvent(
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
    "Added Agricultural $reason",
    null,
    eventTime,
    null,
    null,
    AgriculturalOperations,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * Adds a modification time of now to the base builder, separate from the event time passed in,
     * and marks the record as automatically created.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .modifiedAt(RDateTime.now())
            .recordOrigin(RecordOrigin.Auto)
    }
}
