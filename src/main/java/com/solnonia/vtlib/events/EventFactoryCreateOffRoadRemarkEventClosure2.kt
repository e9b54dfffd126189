/*
 * Holds the inputs for an Off Road remark as a suspend function value, so the remark is built and
 * recorded only when the value is invoked.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.OffRoad
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateOffRoadRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
) : suspend (CoroutineScope) -> IDriverHistory? {
    /**
     * Ignores scope; each call builds a fresh RemarkEvent, reading the factory's application scope
     * and vbus streams at that moment, and returns addEvent's possibly null result.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? = RemarkEvent(
        userSession = userSession,
        applicationScope = eventFactory.applicationScope,
        vbusData = vbusData,
        note = "Off Road",
        eventTime = eventTime,
        eventType = OffRoad,
        vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
        vbusChangedEvents = eventFactory.vbusChangedEvents,
    ).addEvent()
}
