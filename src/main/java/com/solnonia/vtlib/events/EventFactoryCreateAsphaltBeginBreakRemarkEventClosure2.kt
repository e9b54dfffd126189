/*
 * Builds one remark event that marks the start of an asphalt break, adds it, and returns whatever
 * adding it yields. The class is itself a suspending function over a CoroutineScope, so callers
 * can invoke it like a lambda.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

// Creates the Asphalt Begin Break remark event (30-minute on-duty break)
internal class EventFactoryCreateAsphaltBeginBreakRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Each call builds a new RemarkEvent; nothing is kept between calls.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The fixed text and the AsphaltBeginBreak value set this remark apart; the nulls leave
        // those arguments unset.
        val event = RemarkEvent(
            userSession, eventFactory.applicationScope,
            vbusData, "Beginning Asphalt 30 Minute OnDuty Break", null, eventTime,
            null, null, AsphaltBeginBreak, eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        )

        // The result of addEvent is returned unchanged, including null.
        return event.addEvent()
    }
}
