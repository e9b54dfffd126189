/*
 * Creates a CanCycle1Event from the session, bus data and event time, plus the factory's
 * application scope and both vbus event streams. It returns what the event's addEvent call
 * produces, building a fresh event on every invocation.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.canada.CanCycle1Event
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateCanCycle1EventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * The arguments are positional, so their order must match the CanCycle1Event constructor.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? =
        CanCycle1Event(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        ).addEvent()
}
