/*
 * Holds the inputs for a CanOffDutyDeferDay1Event and, when invoked as a suspend function, builds
 * that event and returns the result of its addEvent call. The constructor values are fixed when
 * the instance is created. The application scope and both vbus event sources are read from
 * eventFactory only at invocation time, so they reflect the factory's state at that moment.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.canada.CanOffDutyDeferDay1Event
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing the suspend function type lets an instance be passed anywhere a suspend
 * (CoroutineScope) -> IDriverHistory? block is accepted.
 */
internal class EventFactoryCreateCanOffDutyDeferDay1EventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val canOffDutyTimeDeferred: RDuration
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // A null result comes straight from addEvent, and this method neither filters nor retries
        // it.
        return CanOffDutyDeferDay1Event(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents,
            canOffDutyTimeDeferred = canOffDutyTimeDeferred
        ).addEvent()
    }
}
