/*
 * Defers the creation of a malfunction or diagnostic entry: the stored type, note, start time and
 * optional end time go into an AddMalfunctionEvent when the closure runs, and the driver history
 * from its addEvent call is returned, or null.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.malfunction.AddMalfunctionEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateDiagMalfunctionEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventType: MalDiag,
    private val note: String,
    private val eventTime: RDateTime,
    private val endTime: RDateTime?
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // Unlike the remark closures, this event also receives the factory's driverEvents stream,
        // and a null endTime is passed straight through.
        val event = AddMalfunctionEvent (
            userSession, eventFactory.applicationScope, vbusData, eventType, note, eventTime, endTime, eventFactory.driverEvents, eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents
        )
        return event.addEvent()
    }
}
