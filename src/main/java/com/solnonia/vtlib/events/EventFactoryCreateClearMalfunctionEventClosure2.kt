/*
 * Carries an EldMalfunction to be cleared. When invoked, it builds a ClearMalfunctionEvent with
 * the factory's driver events and vbus event sources and returns what addEvent produces.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.events.malfunction.ClearMalfunctionEvent
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * No event time is captured. The event receives only the malfunction, the session, the vbus data
 * and the factory-supplied sources.
 */
internal class EventFactoryCreateClearMalfunctionEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eldMalfunction: EldMalfunction
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The malfunction object is forwarded as is, and the result is the nullable value from
        // addEvent.
        return ClearMalfunctionEvent(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            eldMalfunction = eldMalfunction,
            driverEvents = eventFactory.driverEvents,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
