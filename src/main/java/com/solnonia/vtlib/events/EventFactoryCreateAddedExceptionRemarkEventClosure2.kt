package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.AddedExceptionRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Used to create the remark events for when exceptions are added automatically as part of event changes.
 *
 * @param reason -- String reason if the driver entered in one, is an empty string if not
 * @param addedExceptions -- Set of added exceptions due to event changes
 */
internal class EventFactoryCreateAddedExceptionRemarkEventClosure2(
    private val reason: String,
    private val addedExceptions: Set<RHosException>,
    private val eventFactory: EventFactory,
    private val eventTime: RDateTime,
    private val userSession: UserSession,
    private val vbusData: VbusData
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Runs the closure and adds one remark event, returning the driver history that addEvent
     * produces. The scope argument is never used; the event is built with the factory's
     * application scope instead.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The driver's reason, if any, is appended in parentheses
        val extraNote =
            if (reason.isNotEmpty()) " (${reason})" else ""
        // With a reason of "late load" the note becomes " (late load)", leading space included; an
        // empty reason gives an empty note, so nothing is appended.
        val event = AddedExceptionRemarkEvent(
            addedExceptions, eventFactory.applicationScope, eventTime, extraNote, userSession, vbusData,
            eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents
        )

        return event.addEvent()
    }
}
