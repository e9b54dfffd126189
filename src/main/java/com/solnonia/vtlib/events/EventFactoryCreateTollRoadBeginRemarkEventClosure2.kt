/*
 * Wraps a toll road start remark in a suspending block. invoke builds a RemarkEvent with the fixed
 * text "Start Toll Road" and type TollRoadBegin at the captured eventTime, adds it, and returns
 * the resulting IDriverHistory?.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.TollRoadBegin
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateTollRoadBeginRemarkEventClosure2 internal constructor(
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Named arguments after the text let the later RemarkEvent parameters be given out of
     * position. Any parameter left out, such as recordOrigin, takes its default.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        return RemarkEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            "Start Toll Road",
            eventTime = eventTime,
            eventType = TollRoadBegin,
            vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
            vbusChangedEvents = factory.vbusChangedEvents
        ).addEvent()
    }
}
