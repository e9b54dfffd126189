/*
 * Captures session, factory, vehicle bus data and time so a ROperatingZoneMexEvent can be created
 * and added later through this suspend function value.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.zone.ROperatingZoneMexEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateOperatingZoneMexEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
) : suspend (CoroutineScope) -> IDriverHistory? {
    /**
     * Every invoke constructs a new event from the same captured values plus the factory's current
     * scope and streams, so repeated calls add repeated events.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? =
        ROperatingZoneMexEvent(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
}
