/*
 * Defines a suspending function object that builds a VBUS-disconnected remark event and adds it,
 * returning the result of addEvent. The scope it is called with is ignored. The application scope
 * and both event flows are read from the captured EventFactory.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope

/**
 * The four values are fixed at construction. The factory's scope and flows are read only when
 * invoke runs.
 */
internal class EventFactoryCreateVbusDisconnectedEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The origin is always Auto and the type always VbusDisconnected, whatever the session's
        // current state.
        return RemarkEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            "VBUS Disconnected",
            eventTime = eventTime,
            recordOrigin = RecordOrigin.Auto,
            eventType = VbusDisconnected,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
