/*
 * Records a remark marking the start of a HazMat 30 minute in-attendance break at eventTime. It
 * returns the driver history or null produced by addEvent. A generic RemarkEvent is used, with its
 * eventType fixed to HazMatBeginBreak and a constant note, so the caller supplies only session,
 * vbus data and time.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateHazMatBeginBreakRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The note text is constant, so every begin-break remark carries the same wording no
        // matter what the caller supplies.
        return RemarkEvent(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            note = "Beginning HazMat 30 Minute In-attendance Break",
            eventTime = eventTime,
            eventType = HazMatBeginBreak,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
