/*
 * Creates a CanCycle2Event from the session, bus data, event time, the factory's application scope
 * and both vbus streams. It returns whatever that event's addEvent call produces, with a new event
 * built on each invocation.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.canada.CanCycle2Event
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateCanCycle2EventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * The arguments are positional, so their order must match the CanCycle2Event constructor.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? =
        CanCycle2Event(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        ).addEvent()
}
