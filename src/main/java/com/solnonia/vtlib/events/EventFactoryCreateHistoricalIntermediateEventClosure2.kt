/*
 * Creates a historical intermediate event at eventTime for the given EldPos position and records
 * it through addEvent, returning the driver history or null. The application scope and vbus
 * streams are read from the EventFactory when invoke runs.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.auto.HistoricalIntermediateEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_position.EldPos
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateHistoricalIntermediateEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val eldPos: EldPos
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The arguments are positional, and eldPos goes last, after the two vbus event streams.
        return HistoricalIntermediateEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents,
            eldPos
        ).addEvent()
    }
}
