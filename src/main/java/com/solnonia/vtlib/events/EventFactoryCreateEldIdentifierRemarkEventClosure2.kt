/*
 * Records an ELD identifier remark for the session's driver and, when asked, for each co-driver in
 * the session too. It returns the main driver's history or null. Events are added one after
 * another in the same coroutine, the main driver first. All of them share one eventTime and one
 * vbusData snapshot.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.EldIdentifierRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateEldIdentifierRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val addEventForCodrivers: Boolean
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {

        // This result is kept because it is what invoke returns, whichever branch is taken below.
        val driverHistory = EldIdentifierRemarkEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        ).addEvent()

        // With the flag false, co-drivers get no identifier event at all.
        if (!addEventForCodrivers) {
            return driverHistory
        }

        // Co-driver events are recorded too, but only the main driver's history is returned
        for (codriverSession in userSession.coDrivers) {
            // The co-driver's session takes the place of the main session, and the return value of
            // addEvent is discarded. An empty coDrivers list simply leaves only the main driver's
            // event.
            EldIdentifierRemarkEvent(
                codriverSession,
                eventFactory.applicationScope,
                vbusData,
                eventTime,
                eventFactory.vbusConnectionChangedEvents,
                eventFactory.vbusChangedEvents
            ).addEvent()
        }

        return driverHistory
    }
}
