/*
 * Builds and adds the remark event that ends an asphalt break, and returns the result. It matches
 * the begin-break closure except for its text and the AsphaltEndBreak value.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

// Creates the Asphalt End Break remark event (30-minute on-duty break)
internal class EventFactoryCreateAsphaltEndBreakRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * A new RemarkEvent is made on each call from the values captured at construction.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The EventFactory supplies the application scope and both vbus event sources, so every
        // remark shares them.
        val event = RemarkEvent(
            userSession, eventFactory.applicationScope,
            vbusData,"Ending Asphalt 30 Minute OnDuty Break", null, eventTime,
            null, null, AsphaltEndBreak, eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        )

        // Returns addEvent's result as is; a null passes through.
        return event.addEvent()
    }
}
