/*
 * Records the end of personal conveyance for the session's driver and, on request, follows it with
 * an off-duty status at the same event time. Both events share the factory's scope and vbus
 * streams, and the clear event is always added before any off-duty event.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverClearPersonalConveyanceEvent
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateDriverClearPersonalConveyanceEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val note: String,
    private val shouldAddOffDutyStatus: Boolean
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        val clearPersonal = DriverClearPersonalConveyanceEvent(userSession, eventFactory.applicationScope, vbusData, eventTime, eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents, note)
        val history = clearPersonal.addEvent()
        // When shouldAddOffDutyStatus is false, only the clear event is written and its history
        // becomes the result.
        if (!shouldAddOffDutyStatus) return history
        // The off-duty event's history is returned in place of the clear event's
        return DriverOffDutyEvent(userSession, eventFactory.applicationScope, vbusData, eventTime, eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents).addEvent()
    }
}
