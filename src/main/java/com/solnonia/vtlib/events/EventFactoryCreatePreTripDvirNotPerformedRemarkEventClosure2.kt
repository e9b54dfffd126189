/*
 * Holds the arguments for a PreTripDvirNotPerformedRemarkEvent as a suspend function value, with
 * the note text supplied by the caller rather than fixed.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.PreTripDvirNotPerformedRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreatePreTripDvirNotPerformedRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val note: String,
    private val eventTime: RDateTime,
) : suspend (CoroutineScope) -> IDriverHistory? {
    /**
     * Arguments are positional, so their order must match the constructor's parameter order; the
     * scope argument is unused and addEvent's nullable result is returned.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? = PreTripDvirNotPerformedRemarkEvent(
        userSession,
        eventFactory.applicationScope,
        vbusData,
        note,
        eventTime,
        eventFactory.vbusConnectionChangedEvents,
        eventFactory.vbusChangedEvents,
    ).addEvent()
}
