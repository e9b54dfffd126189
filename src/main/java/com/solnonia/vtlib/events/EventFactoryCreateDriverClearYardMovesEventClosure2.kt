/*
 * Records the end of yard moves for the session's driver and, on request, adds an on-duty status
 * at the same event time. The clear event is added first, and its history is returned in every
 * case.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverClearYardMovesEvent
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateDriverClearYardMovesEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val note: String,
    private val shouldAddOnDutyStatus: Boolean
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        val clearYard = DriverClearYardMovesEvent(userSession, eventFactory.applicationScope, vbusData, eventTime, eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents, note)
        val history = clearYard.addEvent()
        // Skipping the on-duty step leaves the clear event as the only entry this run writes.
        if (!shouldAddOnDutyStatus) return history
        // The on-duty result is discarded, whereas the personal-conveyance closure returns its
        // follow-up event's history.
        DriverOnDutyEvent(userSession, eventFactory.applicationScope, vbusData, eventTime = eventTime, vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents, vbusChangedEvents = eventFactory.vbusChangedEvents).addEvent()
        return history
    }
}
