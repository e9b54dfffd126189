/*
 * Computes recap durations from the HOS algorithm's history list and its cycle duty clock. Range
 * totals clip each counted record to the requested window. The next-day figure combines that total
 * with the clock's limit and with a cycle length read from the user's cycle name.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.UserSession

/**
 * Figures shown in the daily and cycle recaps: on-duty time worked over a span and cycle time
 * left.
 */
object RecapHelper {

    /**
     * Driving and on-duty time of the active records that falls between start and end.
     */
    fun getTotalHoursWorkedByRange(rHosAlg: RHosAlg<IDriverHistory>, start: RDateTime, end: RDateTime): RDuration =
        rHosAlg.hosList
            .filter { it.isCalculationType && (it.eventType == Driving || it.eventType == OnDuty) }
            .fold(RDuration(0)) { total, history ->
                val from = maxOf(history.eventTime, start)
                // Clipping example: a driving record from 10:00 to 14:00 with start at 12:00
                // counts 2 h; a record wholly outside the range gives from >= to and adds nothing.
                val to = minOf(history.endTimestamp, end)
                if (from < to) total + RDuration(from, to) else total
            }

    /**
     * Time used on the cycle clock at the instant.
     */
    fun getTotalHoursWorkedTilThisInstant(rHosAlg: RHosAlg<IDriverHistory>, instant: RDateTime): RDuration =
        rHosAlg.calcCycleDutyClock(instant).used

    /**
     * Cycle time left for the next day: the cycle limit less what was worked in the cycle's
     * other days, up to the end of this day.
     */
    fun getTotalHoursAvailableTomorrow(userSession: UserSession, rHosAlg: RHosAlg<IDriverHistory>, time: RDateTime): RDuration {
        val limit = rHosAlg.calcCycleDutyClock(time).limit
        // Reads the day count from the cycle's enum name, so a name containing 7days gives 7; a
        // name without that pattern falls back to 8.
        val cycleDays = Regex("(\\d+)days").find(userSession.userPrefs.cycle.name)?.groupValues?.get(1)?.toInt() ?: 8
        val endOfDay = time.withTimeAtStartOfDay().plusDays(1)
        // With 8 days, the window is the 7 days ending at midnight after time, which leaves the
        // eighth day as tomorrow.
        val worked = getTotalHoursWorkedByRange(rHosAlg, endOfDay.minusDays(cycleDays - 1), endOfDay)
        // Example: a limit of 70 h with 62 h worked gives 8 h; worked time at or above the limit
        // gives zero, never a negative duration.
        return if (worked < limit) limit - worked else RDuration(0)
    }

    /**
     * The start of a cycle reset that begins within the day, or null when there is none.
     */
    fun checkForCycleReset(rHosAlg: RHosAlg<IDriverHistory>, startOfDay: RDateTime, startOfNextDay: RDateTime): RDateTime? =
        rHosAlg.hosList
            .filter { it.isCalculationType }
            .mapNotNull { it.driverCalc.cycleResetTs }
            .firstOrNull { it >= startOfDay && it < startOfNextDay }
}
