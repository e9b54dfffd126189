/*
 * Holds the inputs of a duty-cycle change and, when invoked as a suspending function, turns them
 * into a cycle-changed remark event, records it, and returns the resulting driver history or null.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.CycleChangedRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateCycleChangedRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val oldCycle: RCycle,
    private val newCycle: RCycle
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // Old and new cycle are passed by position, in that order, alongside the factory's shared
        // scope and vbus streams.
        val event = CycleChangedRemarkEvent(userSession, eventFactory.applicationScope, vbusData, eventTime, oldCycle, newCycle, eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents)
        return event.addEvent()
    }
}
