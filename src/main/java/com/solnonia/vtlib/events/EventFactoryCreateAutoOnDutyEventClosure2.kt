/*
 * Builds an AutoOnDutyEvent from the captured session, vehicle bus data, event time and note, then
 * returns whatever its addEvent call yields. The factory's application scope and both vbus event
 * streams are read inside invoke, not when the object is built.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.auto.AutoOnDutyEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateAutoOnDutyEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val note: List<String>
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Nothing is cached, so each call constructs a new event and calls addEvent again.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? =
        AutoOnDutyEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            note,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        ).addEvent()
}
