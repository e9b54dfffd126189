/*
 * Creates and adds a CanAdlHoursOption1Event. The captured work shift bounds and four duty-status
 * durations go to it, together with the session, bus data, event time and the factory's scope and
 * vbus streams. The result of addEvent is returned unchanged.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.canada.CanAdlHoursOption1Event
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Holds every input until invocation; shift bounds and durations are not checked here, so whatever
 * values arrive are passed through as given.
 */
internal class EventFactoryCreateCanAdlHoursOption1Closure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val workShiftStart: RDateTime,
    private val workShiftEnd: RDateTime,
    private val drivingTime: RDuration,
    private val offDutyTime: RDuration,
    private val onDutyTime: RDuration,
    private val sleeperTime: RDuration
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Named arguments matter here, because the four RDuration values share one type and positional
     * passing could silently swap driving, off-duty, on-duty and sleeper times.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? =
        CanAdlHoursOption1Event(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents,
            workShiftStart = workShiftStart,
            workShiftEnd = workShiftEnd,
            drivingTime = drivingTime,
            offDutyTime = offDutyTime,
            onDutyTime = onDutyTime,
            sleeperTime = sleeperTime,
        ).addEvent()
}
