/*
 * Wraps the creation of an HOS integration event as a suspend function over a CoroutineScope. The
 * reason code, note, time, event type and location come from the caller, and the event is recorded
 * for the session's driver through addEvent. The resulting driver history or null is returned
 * unchanged.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_integration.events.HosIntegrationEvent
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateHosIntegrationEventClosure2(
    private val reasonCode: String,
    private val eventNote: String,
    private val eventTime: RDateTime,
    private val eventType: REventType,
    private val location: String,
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The arguments are positional and ordered unlike the other event constructors here: the
        // caller's event details come first, and the session, scope and vbus arguments follow.
        return HosIntegrationEvent(
            reasonCode,
            eventNote,
            eventTime,
            eventType,
            location,
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
