/*
 * Records a border-crossing remark. Invoking it builds a BorderCrossingRemarkEvent from the
 * session, bus data and time, with the new region passed before the previous one, plus the
 * factory's scope and vbus streams. It returns what addEvent yields.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.BorderCrossingRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateBorderCrossingRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val newStateCounty: RStateCountry,
    private val previousStateCountry: RStateCountry
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Both RStateCountry arguments have the same type, so swapping them would still compile; keep
     * the new one first and the previous one second.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? =
        BorderCrossingRemarkEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            newStateCounty,
            previousStateCountry,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        ).addEvent()
}
