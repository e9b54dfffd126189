package com.solnonia.hos.model

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication

/**
 * Shifts now back by the day-start offset so a day starting at 06:00 still counts 05:00 as the
 * previous log date.
 */
fun IDriverDaily.isCurrentDay() = RDateTime.now().minusMillis(this.startTimeOfDay.millisOfDay).toRLocalDate() == this.logDate

fun IDriverDaily.isCanOffDutyDeferDay1() = canOffDutyDeferDay == CanOffDutyDeferDay.Day1

fun IDriverDaily.isCanOffDutyDeferDay2() = canOffDutyDeferDay == CanOffDutyDeferDay.Day2

val IDriverDaily.coDriverHistoryIds: String
    get() {
        // Without an integration app type, co-drivers are shown by email; otherwise by alias,
        // falling back to email when the alias is empty.
        return if (VtApplication.instance.appComponent.devicePrefs.appTypeIntegration == AppType.NONE){
            this.coDriverHistory.joinToString(", ") { it.email }
        }else {
            this.coDriverHistory.joinToString(", ") { if(it.alias.isEmpty()) it.email else it.alias }
        }
    }
