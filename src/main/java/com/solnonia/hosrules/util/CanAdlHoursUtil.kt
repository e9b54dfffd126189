/*
 * Totals the can adl hours stored in driver history entries and finds the latest qualifying entry
 * for a log date. calcAdlHours converts each item with toRDriverHistory, keeps active entries
 * whose work shift overlaps the requested interval, and adds their four durations into a fresh
 * AdlHours. retrieveCanAdlHourHistory scans the list from the end, so the last qualifying entry in
 * list order is returned. AdlHours holds the running totals and derives their combined sum.
 */
package com.solnonia.hosrules.util

import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isCanAdlHoursType
import com.solnonia.hosrules.model.ToRDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate

object CanAdlHoursUtil {

    /**
     * Calculates the adl hours breakdown (driving, on-duty, off-duty, sleeper) for the specified
     * time interval using the specified list of can adl hours intervals.
     */
    fun <H : ToRDriverHistory> calcAdlHours(
        beginTime: RDateTime,
        endTime: RDateTime,
        canAdlHoursList: List<H>
    ): AdlHours {
        val interval = RInterval(beginTime, endTime)
        val hours = AdlHours()

        // Each kept entry adds its full durations even when its shift only partly overlaps; for
        // example, a 06:00–18:00 shift against a 12:00–24:00 interval adds all of its driving, not
        // half of it.
        canAdlHoursList
            .map { it.toRDriverHistory() }
            .filter {
                it.isActive() &&
                        interval.overlaps(RInterval(
                            it.canAdlHoursWorkShiftStart,
                            it.canAdlHoursWorkShiftEnd
                        ))
            }
            .forEach {
                hours.driveTime = hours.driveTime.plus(it.canAdlHoursDriving)
                hours.offDutyTime = hours.offDutyTime.plus(it.canAdlHoursOffDuty)
                hours.onDutyTime = hours.onDutyTime.plus(it.canAdlHoursOnDuty)
                hours.sleepTime = hours.sleepTime.plus(it.canAdlHoursSleeper)
            }

        // When nothing matches, all four durations stay ZERO, and workShiftLogDate keeps its
        // default of the current date.
        return hours
    }

    fun <H : ToRDriverHistory> retrieveCanAdlHourHistory(
        logDate: RLocalDate,
        historyList: List<H>
    ): H? {
        // Reversing the list makes the last matching entry win. The original H item is returned,
        // not its converted history, and null comes back when none is active, of a can adl hours
        // type, and starting its shift on logDate.
        return historyList.reversed().firstOrNull {
            it.toRDriverHistory().let { history ->
                history.isActive()
                        && history.eventType.isCanAdlHoursType
                        && history.canAdlHoursWorkShiftStart?.toRLocalDate() == logDate
            }
        }
    }

    data class AdlHours(
        val workShiftLogDate: RLocalDate = RLocalDate.now(),
        var driveTime: RDuration = RDuration.ZERO,
        var offDutyTime: RDuration = RDuration.ZERO,
        var onDutyTime: RDuration = RDuration.ZERO,
        var sleepTime: RDuration = RDuration.ZERO
    ) {
        /**
         * Recomputed on every read, so it always reflects the current var fields; for example, 2h
         * driving plus 1h on-duty plus 0 plus 0 gives 3h.
         */
        val dur: RDuration
            get() = driveTime
                .plus(offDutyTime)
                .plus(onDutyTime)
                .plus(sleepTime)
    }
}
