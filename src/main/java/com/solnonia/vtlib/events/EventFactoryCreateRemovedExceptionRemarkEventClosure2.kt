/*
 * Holds what a removed-exceptions remark needs (session, factory, vbus data, timestamp and the
 * removed RHosException set) and builds and adds the event only when invoked.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemovedExceptionRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * removedExceptions goes to the event unchanged. Because it is a Set, duplicates cannot reach the
 * event, and nothing here checks for an empty set.
 */
internal class EventFactoryCreateRemovedExceptionRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val removedExceptions: Set<RHosException>
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        return RemovedExceptionRemarkEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            removedExceptions,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents,
        ).addEvent()
    }
}
