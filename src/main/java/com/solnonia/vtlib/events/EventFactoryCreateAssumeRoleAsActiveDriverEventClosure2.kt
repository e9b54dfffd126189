/*
 * Builds an AssumeRoleAsActiveDriverEvent from the captured session, vbus data and time, then adds
 * it and returns the result. Like the other closures here, it is a suspending function value over
 * a CoroutineScope.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.AssumeRoleAsActiveDriverEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Used to create a role change remark event.
 *
 * @param eventTime -- the time used for event creation
 */
internal class EventFactoryCreateAssumeRoleAsActiveDriverEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Unlike the agricultural closure, no off-duty event is added first.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {

        // The application scope and the two vbus event sources are read from the shared
        // EventFactory when invoked.
        val remarkEvent = AssumeRoleAsActiveDriverEvent(
            userSession, eventFactory.applicationScope, vbusData, eventTime,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        )
        // The caller gets addEvent's result unchanged.
        return remarkEvent.addEvent()
    }
}
