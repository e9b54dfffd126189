/*
 * Builds a co-driver-added remark from a caller-provided note and event time. Invoking the
 * instance creates a RemarkEvent typed CoDriverAdded and returns its addEvent result. The
 * application scope and vbus event sources are read from eventFactory during the invocation.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.CoDriverAdded
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * The note comes from the caller, so its wording is not checked or altered here.
 */
internal class EventFactoryCreateCoDriverAddedRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val note: String,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The event type is fixed to CoDriverAdded regardless of the note's content.
        return RemarkEvent(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            note = note,
            eventTime = eventTime,
            eventType = CoDriverAdded,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
