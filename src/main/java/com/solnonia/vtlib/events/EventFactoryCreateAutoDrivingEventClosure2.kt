/*
 * Builds an AutoDrivingEvent and adds it, passing the captured note list through unchanged. The
 * caller invokes it as a suspending function and gets the history result.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.auto.AutoDrivingEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

// Creates an auto driving event with the given notes
internal class EventFactoryCreateAutoDrivingEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val note2: List<String>
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * note2 is not checked, so an empty list is passed on as it is.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The factory's application scope and vbus event sources are read at call time.
        val event = AutoDrivingEvent(
            userSession, eventFactory.applicationScope, vbusData, eventTime, note2,
            eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents
        )
        // Returns addEvent's result, which may be null.
        return event.addEvent()
    }
}
