/*
 * Records the driver's choice of ADL hours option 2, which carries only on-duty and off-duty time
 * inside a shift window. As with option 1, construction fails unless the two parts add up to the
 * shift length, and makeBuilder fills the same six ADL fields on the record.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.util.description
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * ADL hours selected option 2
 */
class CanAdlHoursOption2Event(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val workShiftStart: RDateTime,
    private val workShiftEnd: RDateTime,
    private val onDutyTime: RDuration,
    private val offDutyTime: RDuration
) : AbstractCanEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {
    override val eventType: REventType = CanAdlHoursOption2
    
    /**
     * The constructor lists onDutyTime before offDutyTime, the reverse of option 1, so positional
     * callers must keep that order. For example, a 10-hour shift needs on duty plus off duty to
     * equal exactly 10 hours.
     */
    init {
        val workShiftDur = RDuration(workShiftStart, workShiftEnd)
        val adlHours = offDutyTime + onDutyTime

        if (workShiftDur != adlHours) {
            throw RuntimeException("$TAG workShiftDur: $workShiftDur != adlHours: $adlHours")
        }
    }

    /**
     * Driving and sleeper are written as explicit RDuration.ZERO, so the record carries the same
     * ADL fields as an option 1 record.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .canAdlHoursWorkShiftStart(workShiftStart)
            .canAdlHoursWorkShiftEnd(workShiftEnd)
            .canAdlHoursDriving(RDuration.ZERO)
            .canAdlHoursOffDuty(offDutyTime)
            .canAdlHoursOnDuty(onDutyTime)
            .canAdlHoursSleeper(RDuration.ZERO)
            .note(appContext.getString(eventType.description))
    }
}
