/*
 * Wraps the inputs for a CanOffDutyDeferNoneEvent, which takes no deferred duration. Invoking the
 * wrapper builds the event and returns its addEvent result. Scope and vbus sources are taken from
 * eventFactory on each invocation.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.canada.CanOffDutyDeferNoneEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Only the session, vbus data and event time are captured here, so every other dependency has to
 * be obtained from eventFactory.
 */
internal class EventFactoryCreateCanOffDutyDeferNoneEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // Returns addEvent's nullable history record as is.
        return CanOffDutyDeferNoneEvent(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
