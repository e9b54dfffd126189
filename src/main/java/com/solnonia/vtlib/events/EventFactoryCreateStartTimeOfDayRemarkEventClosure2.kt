/*
 * Holds a start-time-of-day remark request: the RLocalTime value is stored alongside the session,
 * factory, vbus data and event timestamp. All of them are passed to StartTimeOfDayRemarkEvent when
 * the object is invoked.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.events.remark.StartTimeOfDayRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateStartTimeOfDayRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val startTimeOfDay: RLocalTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * eventTime (an RDateTime) and startTimeOfDay (an RLocalTime) are separate positional
     * arguments in that order. Each call builds a new event and returns addEvent's nullable
     * result.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        return StartTimeOfDayRemarkEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            startTimeOfDay,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents,
        ).addEvent()
    }
}
