/*
 * Holds the inputs for an On Road remark as a suspend function value; nothing is built or recorded
 * until the value is invoked with a coroutine scope.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.OnRoad
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateOnRoadRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
) : suspend (CoroutineScope) -> IDriverHistory? {
    /**
     * The scope parameter is unused; the note text and OnRoad type are fixed here, and a second
     * invoke would build and add a second event.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? = RemarkEvent(
        userSession = userSession,
        applicationScope = eventFactory.applicationScope,
        vbusData = vbusData,
        note = "On Road",
        eventTime = eventTime,
        eventType = OnRoad,
        vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
        vbusChangedEvents = eventFactory.vbusChangedEvents,
    ).addEvent()
}
