/*
 * Records the driver's choice of ADL hours option 1, with its shift window and its split into
 * driving, off-duty, on-duty and sleeper time. The constructor rejects a split that does not add
 * up to the shift length. makeBuilder copies all six values onto the driver history record, on top
 * of the common Canada fields.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.util.description
import com.solnonia.hosrules.model.CanAdlHoursOption1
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
 * ADL hours selected option 1
 */
class CanAdlHoursOption1Event(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val workShiftStart: RDateTime,
    private val workShiftEnd: RDateTime,
    private val drivingTime: RDuration,
    private val offDutyTime: RDuration,
    private val onDutyTime: RDuration,
    private val sleeperTime: RDuration
) : AbstractCanEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {
    override val eventType: REventType = CanAdlHoursOption1

    init {
        // The shift length is the RDuration built from the two shift bounds, and it is compared
        // against the sum of the four parts below.
        val workShiftDur = RDuration(workShiftStart, workShiftEnd)
        val adlHours = drivingTime + offDutyTime + onDutyTime + sleeperTime

        // Equality must be exact. For example, a 14-hour shift with 8 driving, 2 off duty, 3 on
        // duty and 1 sleeper passes, but 2 sleeper makes 15 hours and construction fails with a
        // RuntimeException.
        if (workShiftDur != adlHours) {
            throw RuntimeException("$TAG workShiftDur: $workShiftDur != adlHours: $adlHours")
        }
    }
    
    /**
     * Sets the note again after the base "Switched to" note, this time from the event type's
     * description resource.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .canAdlHoursWorkShiftStart(workShiftStart)
            .canAdlHoursWorkShiftEnd(workShiftEnd)
            .canAdlHoursDriving(drivingTime)
            .canAdlHoursOffDuty(offDutyTime)
            .canAdlHoursOnDuty(onDutyTime)
            .canAdlHoursSleeper(sleeperTime)
            .note(appContext.getString(eventType.description))
    }
}
