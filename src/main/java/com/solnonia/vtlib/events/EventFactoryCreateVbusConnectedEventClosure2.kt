/*
 * Wraps a "VBUS Connected" remark in a suspending block. invoke adds a RemarkEvent of type
 * VbusConnected at the captured eventTime and returns the IDriverHistory? from addEvent, reading
 * the shared scope and event sources from factory.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateVbusConnectedEventClosure2 internal constructor(
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Unlike the toll road closures, which leave recordOrigin at RemarkEvent's default, this call
     * sets it explicitly to RecordOrigin.Auto. Other arguments are passed by name in the same way.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        return RemarkEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            "VBUS Connected",
            eventTime = eventTime,
            recordOrigin = RecordOrigin.Auto,
            eventType = VbusConnected,
            vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
            vbusChangedEvents = factory.vbusChangedEvents
        ).addEvent()
    }
}
