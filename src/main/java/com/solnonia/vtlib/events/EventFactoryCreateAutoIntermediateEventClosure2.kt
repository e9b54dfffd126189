/*
 * Builds an AutoIntermediateEvent from the captured session, vbus data and time, then adds it.
 * Unlike the auto driving closure, it takes no notes.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.auto.AutoIntermediateEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

// Creates an auto intermediate event
internal class EventFactoryCreateAutoIntermediateEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Each invocation makes a new event; the closure holds no other state.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The application scope and both vbus event sources come from the shared EventFactory.
        val event = AutoIntermediateEvent(
            userSession, eventFactory.applicationScope, vbusData, eventTime,
            eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents
        )
        // Returns addEvent's result as is.
        return event.addEvent()
    }
}
