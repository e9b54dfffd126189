/*
 * Keeps the log date chosen for a Canadian off-duty deferral dialog and records the driver's
 * deferral choice for that day. Setting the date drives `daily`, which looks up the matching daily
 * in the session cache. `update` reads that daily, skips work when nothing changed, saves the new
 * defer day, then logs an event in the background.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.getCanOffDutyTimeDeferred
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CanOffDutyDeferralViewModel(
    private val eventFactory: EventFactory,
    private val driverDailyUtil: DriverDailyUtil,
    userSession: UserSession,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    applicationScope: CoroutineScope
) : VtViewModel(userSession, applicationScope) {

    private val logDate = MutableLiveData<RLocalDate>()
    val daily: LiveData<IDriverDaily> = logDate.map { userSession.driverDailyCache.getDaily(it)}

    /**
     * @param logDate the LocalDate to set
     */
    fun setLogDate(logDate: RLocalDate) {
        this.logDate.value = logDate
    }

    /** Set deferDay value to either Day1 or none */
    fun update(deferDay: CanOffDutyDeferDay, timeDeferred: RDuration) {
        // `daily` is a `LiveData.map` result, so it has a value only after `setLogDate` ran and
        // something observed `daily`; otherwise this throws.
        val daily = daily.value ?: throw RuntimeException("$TAG daily.value is null")

        // Returns early only when both the stored defer day and the deferred time computed from
        // the deferral list already match, so repeat calls neither save nor log again.
        if (deferDay == daily.canOffDutyDeferDay &&
            timeDeferred == (rHosAlg as RHosAlgCan).canOffDutyDeferralList.getCanOffDutyTimeDeferred(
                daily,
                    userSession.driverDailyCache)) {

            // It has already been updated, no need to do again
            return
        }

        // Update the value
        daily.canOffDutyDeferDay = deferDay
        // The daily is saved before the event coroutine starts, and that save is not undone if
        // event creation later fails.
        driverDailyUtil.updateDaily(userSession, daily)

        // Create event
        val vbusData = vbusChangedEvents.value.vbusData
        // Any value other than Day1 is logged as a "none" event, and only Day1 passes
        // `timeDeferred`.
        if (deferDay == CanOffDutyDeferDay.Day1) {
            // The application scope outlives the dialog, so the event is still created after the
            // dialog closes.
            applicationScope.launch {
                eventFactory.createCanOffDutyDeferDay1Event(userSession, vbusData, RDateTime.now(), timeDeferred)
            }
        } else {
            applicationScope.launch {
                eventFactory.createCanOffDutyDeferNoneEvent(userSession, vbusData, RDateTime.now())
            }
        }
    }
}
