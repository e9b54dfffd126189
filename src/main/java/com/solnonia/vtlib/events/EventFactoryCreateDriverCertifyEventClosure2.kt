/*
 * Wraps a driver's certification of one log date so it can run later as a suspending function: it
 * builds a certify event from the certified day and the time of certifying, records it, and
 * returns the resulting driver history or null.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.events.driver.DriverCertifyEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateDriverCertifyEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val certificationDate: RLocalDate,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The certified day is a calendar date (RLocalDate), while eventTime is a full timestamp.
        val event = DriverCertifyEvent(userSession, eventFactory.applicationScope, vbusData, certificationDate, eventTime, eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents)
        return event.addEvent()
    }
}
