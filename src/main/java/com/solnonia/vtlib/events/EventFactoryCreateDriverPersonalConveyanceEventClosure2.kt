/*
 * When invoked, creates a personal conveyance event for one driver session and adds it, returning
 * addEvent's result. The time, location and note are captured at construction. The application
 * scope and vbus change sources come from the EventFactory at invoke time.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverPersonalConveyanceEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateDriverPersonalConveyanceEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val location: String,
    private val note: String
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // eventTime goes before the vbus sources, and location and note come last, the same order
        // DriverYardMovesEvent uses. Both strings are non-null here, unlike in the manual-event
        // closure, so no orEmpty step is needed.
        val pcEvent = DriverPersonalConveyanceEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents,
            location,
            note
        )

        return pcEvent.addEvent()
    }
}
