/*
 * Creates the option 2 counterpart of the additional-hours event, which takes only shift bounds
 * plus on-duty and off-duty durations. On invocation these are passed to CanAdlHoursOption2Event
 * along with the session, bus data, time and the factory's scope and vbus streams, and the outcome
 * of addEvent is returned.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.canada.CanAdlHoursOption2Event
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Unlike option 1, no driving or sleeper durations are captured.
 */
internal class EventFactoryCreateCanAdlHoursOption2Closure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val workShiftStart: RDateTime,
    private val workShiftEnd: RDateTime,
    private val onDuty: RDuration,
    private val offDutyTime: RDuration
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * The property named onDuty feeds the onDutyTime parameter, and naming the arguments keeps the
     * two same-typed durations from being swapped.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? =
        CanAdlHoursOption2Event(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents,
            workShiftStart = workShiftStart,
            workShiftEnd = workShiftEnd,
            onDutyTime = onDuty,
            offDutyTime = offDutyTime
        ).addEvent()
}
