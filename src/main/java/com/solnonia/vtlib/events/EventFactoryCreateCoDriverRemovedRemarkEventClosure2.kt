/*
 * Captures a co-driver removal's session, vehicle bus data, note and time so that, when invoked as
 * a suspending function, it builds a remark event typed CoDriverRemoved, records it, and returns
 * the driver history that addEvent yields, which may be null.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.CoDriverRemoved
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateCoDriverRemovedRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val note: String,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // Besides the stored values, the event takes the factory's application scope and both of
        // its vbus change streams; only eventType sets this remark's kind.
        val event = RemarkEvent(userSession, eventFactory.applicationScope, vbusData, note, eventTime = eventTime, eventType = CoDriverRemoved, vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents, vbusChangedEvents = eventFactory.vbusChangedEvents)
        return event.addEvent()
    }
}
