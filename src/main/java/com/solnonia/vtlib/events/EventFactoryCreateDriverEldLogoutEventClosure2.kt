/*
 * Builds a DriverEldLogoutEvent for the session's driver and adds it. If addEventForCodrivers is
 * set, it does the same for each co-driver session. The class is a suspend function object taking
 * a CoroutineScope, so the caller decides where and when it runs. applicationScope, driverEvents,
 * vbusConnectionChangedEvents and vbusChangedEvents are read from the EventFactory at invoke time,
 * not at construction.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverEldLogoutEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateDriverEldLogoutEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val addEventForCodrivers: Boolean
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The main driver's event is added first, so the value to return is fixed before any
        // co-driver event is built, and later co-driver adds cannot change it.
        val addedEvent = DriverEldLogoutEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            eventFactory.driverEvents,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        ).addEvent()

        // The logout is also recorded for every co-driver; only the main driver's event is returned.
        if (addEventForCodrivers) {
            // Each co-driver gets a separate event with the same vbusData and eventTime, so every
            // entry carries one timestamp. The results of these addEvent calls are dropped, and an
            // empty coDrivers list adds nothing.
            userSession.coDrivers.forEach { coDriverUserSession ->
                DriverEldLogoutEvent(
                    coDriverUserSession,
                    eventFactory.applicationScope,
                    vbusData,
                    eventTime,
                    eventFactory.driverEvents,
                    eventFactory.vbusConnectionChangedEvents,
                    eventFactory.vbusChangedEvents
                ).addEvent()
            }
        }

        // The type allows null, and whatever addEvent gave back for the main driver reaches the
        // caller unchanged.
        return addedEvent
    }
}
