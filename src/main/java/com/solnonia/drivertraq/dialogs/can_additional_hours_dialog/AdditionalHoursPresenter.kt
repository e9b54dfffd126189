/*
 * Presenter for the additional-hours dialog: it checks that the entered durations add up exactly
 * to the work shift, then either creates a new event or rewrites an existing history record. Both
 * branches do their work in coroutines on the application scope, so the work is not tied to the
 * dialog's lifetime, and the view is told to dismiss without waiting for them.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AdditionalHoursPresenter constructor(
    private val view: AdditionalHoursContract.View,
    private val appContext: Context,
    private val userSession: UserSession,
    private val eldEventActions: EldEventActions,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val applicationScope: CoroutineScope,
) : AdditionalHoursContract.Presenter {

    override fun isValidAdlHours(
        workShiftStart: RDateTime,
        workShiftEnd: RDateTime,
        driveTime: RDuration,
        offDutyTime: RDuration,
        onDutyTime: RDuration,
        sleepTime: RDuration,
        isOptionOne: Boolean,
    ): Boolean {
        // The shift length is the span from start to end, and it must match the sum exactly: a
        // 08:00–20:00 shift (12h) passes option one with 5h drive + 3h off + 2h on + 2h sleeper.
        val workShiftDuration = RDuration(workShiftStart, workShiftEnd)

        if (isOptionOne) {
            val totalAdditionalTime = driveTime + offDutyTime + onDutyTime + sleepTime
            return workShiftDuration == totalAdditionalTime
        } else {
            // Option two checks only off-duty plus on-duty time; any driving or sleeper values
            // passed in are ignored here.
            val totalAdditionalTime = offDutyTime + onDutyTime
            return workShiftDuration == totalAdditionalTime
        }
    }

    override fun publishAdlHoursEvent(
        history: IDriverHistory?,
        workShiftStart: RDateTime,
        workShiftEnd: RDateTime,
        driveTime: RDuration,
        offDutyTime: RDuration,
        onDutyTime: RDuration,
        sleepTime: RDuration,
        isOptionOne: Boolean,
    ) {
        // A null history means a new event is created; a non-null one is an existing record that
        // is edited in place.
        if (history == null) {
            // The vehicle bus snapshot is read here, before the coroutine starts, so the event
            // carries the data current at confirmation time.
            val vbusData = vbusChangedEvents.value.vbusData
            if (isOptionOne) {
                applicationScope.launch {
                    eventFactory.createCanAdlHoursOption1(
                        userSession = userSession,
                        vbusData = vbusData,
                        eventDate = RDateTime.now(),
                        canAdlHoursWorkShiftStart = workShiftStart,
                        canAdlHoursWorkShiftEnd = workShiftEnd,
                        canAdlHoursDriving = driveTime,
                        canAdlHoursOffDuty = offDutyTime,
                        canAdlHoursOnDuty = onDutyTime,
                        canAdlHoursSleeper = sleepTime,
                    )
                }
            } else {
                applicationScope.launch {
                    eventFactory.createCanAdlHoursOption2(
                        userSession = userSession,
                        vbusData = vbusData,
                        eventDate = RDateTime.now(),
                        canAdlHoursWorkShiftStart = workShiftStart,
                        canAdlHoursWorkShiftEnd = workShiftEnd,
                        canAdlHoursOnDuty = onDutyTime,
                        canAdlHoursOffDuty = offDutyTime,
                    )
                }
            }
        } else {
            applicationScope.launch {
                // The event type is assigned before the note because the note is built from that
                // type's description.
                history.eventType = if (isOptionOne) CanAdlHoursOption1 else CanAdlHoursOption2
                history.canAdlHoursWorkShiftStart = workShiftStart
                history.canAdlHoursWorkShiftEnd = workShiftEnd
                history.canAdlHoursDriving = driveTime
                history.canAdlHoursOffDuty = offDutyTime
                history.canAdlHoursOnDuty = onDutyTime
                // Driving and sleeper are written even for option two, so an edited option-two
                // record keeps whatever values the caller passed for them.
                history.canAdlHoursSleeper = sleepTime
                history.note = history.eventType.getDescription(appContext)
                eldEventActions.updateHistory(userSession, history)
            }
        }

        // This runs right after the coroutine is launched, so the dialog can close before the
        // event is created or the history is saved.
        view.dismissDialog()
    }
}
