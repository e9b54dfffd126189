/*
 * Captures the arguments for a CanOffDutyDeferDay2Event, including the deferred off-duty duration.
 * Invoking it as a suspend function constructs the event and returns what addEvent yields. The
 * applicationScope and the two vbus event sources come from eventFactory each time it runs, not
 * when the instance is built.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.canada.CanOffDutyDeferDay2Event
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * The suspend function-type supertype lets this object stand in for a lambda that takes a
 * CoroutineScope and yields a nullable IDriverHistory.
 */
internal class EventFactoryCreateCanOffDutyDeferDay2EventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val canOffDutyTimeDeferred: RDuration
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // canOffDutyTimeDeferred is passed through unchanged, so any range checks on the duration
        // happen inside the event, not here.
        return CanOffDutyDeferDay2Event(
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
