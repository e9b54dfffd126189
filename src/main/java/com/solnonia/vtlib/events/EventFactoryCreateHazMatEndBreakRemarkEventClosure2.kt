/*
 * Records a remark marking the end of a HazMat 30 minute in-attendance break at eventTime. It
 * returns the driver history or null produced by addEvent. It mirrors the begin-break closure,
 * differing only in the HazMatEndBreak type and its fixed note.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.HazMatEndBreak
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateHazMatEndBreakRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // A begin and end pair of remarks shares the same RemarkEvent class; only eventType and
        // note tell them apart in the history.
        return RemarkEvent(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            note = "Ending HazMat 30 Minute In-attendance Break",
            eventTime = eventTime,
            eventType = HazMatEndBreak,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
