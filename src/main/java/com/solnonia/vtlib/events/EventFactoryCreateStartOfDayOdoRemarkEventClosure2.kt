/*
 * Captures what a start-of-day odometer remark needs and defers building it until invoked with a
 * CoroutineScope. The result is the history entry that addEvent produces, or null.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.StartOfDayOdoRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Adds a start of day odometer remark.
 */
internal class EventFactoryCreateStartOfDayOdoRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * applicationScope and both vbus event sources are read from the factory here, at invoke time,
     * so they reflect the factory's state then rather than when this object was created.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        return StartOfDayOdoRemarkEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
