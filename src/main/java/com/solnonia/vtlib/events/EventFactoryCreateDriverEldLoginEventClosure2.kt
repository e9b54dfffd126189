/*
 * Logs the session's driver in to the ELD and, optionally, each co-driver too, all with the same
 * vehicle data and event time. Only the primary driver's history is returned; co-driver events are
 * added one after another and their results are dropped.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverEldLoginEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateDriverEldLoginEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val addEventForCodrivers: Boolean
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        val loginEvent = DriverEldLoginEvent(userSession, eventFactory.applicationScope, vbusData, eventTime, eventFactory.driverEvents, eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents)
        val history = loginEvent.addEvent()
        if (!addEventForCodrivers) return history
        // Each co-driver's session takes the place of userSession in the constructor, and with no
        // co-drivers the loop does nothing.
        userSession.coDrivers.forEach { DriverEldLoginEvent(it, eventFactory.applicationScope, vbusData, eventTime, eventFactory.driverEvents, eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents).addEvent() }
        return history
    }
}
