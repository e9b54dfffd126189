/*
 * Builds the clock for the daily 10-hour off-duty requirement of Canadian rule 14 parts 1 and 2 at
 * a given instant. The clock projects no deadline when the driver is outside the south zone, on
 * the Alberta cycle, or exempt. A ferry exception with at least 8 sleeper hours, or a day-1 or
 * day-2 deferral election for the day, gives a frozen unlimited clock. Otherwise it compares the
 * off-duty time taken since the start of the day with the limit from RDriveLimits. The current
 * duty status then decides whether the clock is frozen, violated at once, or running toward a
 * deadline before the next day starts.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes

/**
 * CAN H&OS Rule Number: 14
 * Rule Section: Part 1 and Part 2
 * @receiver Instance of RHosAlg<*> containing the current ruleset.
 * @param instant RDateTime representing the time at which this rule is being evaluated.
 * @return The RClock instance that accumulates available off-duty hours limit.
 */

fun RHosAlg<*>.can14Part1and2DailyOffDuty10Hours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS
    // The required daily off-duty total comes from the cargo and cycle limits, and every branch
    // below reports this same value as the clock's limit.
    val dailyOffDhours = RDriveLimits.getDriveLimits(cargo, cycle).getCanDailyOffDutyLimit(this)
    val southOfNorth = operatingZone.isCanSouth()
    val isAlberta = cycle == RCycle.Alberta
    var clock: RClock
    // Any of these conditions switches the rule off: the clock carries the limit but projects no
    // deadline and raises nothing, and unlike the other unlimited clocks in this function it is
    // not frozen.
    if (!southOfNorth || isAlberta || isExemptFromDrivingRules) {
        clock = RClock(type, instant, dailyOffDhours, RDuration.MAX_DURATION)
    } else {
        // Under the ferry exception, 8 or more daily sleeper hours count as meeting the rule, so
        // the function returns early with a frozen unlimited clock.
        if (_exceptions.isCanFerry()) {
            val availTdhours = calcDailySleeperHours(instant)
            if (availTdhours >= 8.hours) {
                clock = RClock(type, instant, dailyOffDhours, RDuration.MAX_DURATION, frozen = true)
                return clock
            }
        }
        val startOfDayTime = toStartOfDayDateTime(instant)
        val lastOffDutyDeferEvent: RDriverHistory? =
            getCanLastOffDutyDeferEvent(startOfDayTime.toRLocalDate())?.toRDriverHistory()
        // A day-1 or day-2 deferral election recorded for this day turns this rule off, and the
        // clock stays frozen with no deadline.
        if (lastOffDutyDeferEvent != null && (lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay1() || lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay2())) {
            clock = RClock(type, instant, dailyOffDhours, RDuration.MAX_DURATION, frozen = true)
        } else {
            val nextStartOfDay = startOfDayTime.plusDays(1)

            // Off-Duty hours which the driver has already taken during that 24-hour cycle
            val availOdhours = calcCanDailyOffDutyHours(startOfDayTime, instant)

            // Only the current status record is used: its type picks the branch below, and its
            // start and end times bound the threshold.
            val (_, dsh) = findDutyStatus(instant)
            // Time already spent in the current off-duty status, measured up to the instant; it is
            // used only to decide whether the remaining window is zeroed.
            val odDs = if (dsh.eventType.isOffDutyType())
                dsh.calcDuration(instant)
            else RDuration.ZERO

            // The number of warning minutes to alert the driver before it gets within 30 min on splitting the next cycle
            var remainingHours = RDuration(instant, nextStartOfDay)
            // If the rest of the day plus the ongoing off-duty stretch is under 30 minutes, the
            // window is treated as gone: 10 minutes left and 15 minutes off duty give 25 minutes,
            // so remainingHours becomes zero and any shortfall exceeds it in the sleeper branch.
            if (remainingHours + odDs < RDuration.standardMinutes(30)) remainingHours = RDuration.ZERO
            // Shortfall still to take today, which is zero or negative once the limit has been
            // reached; only a positive value leads to a threshold.
            var warningDuration = dailyOffDhours - availOdhours

            //Do not warning driver within last half hour of taking Off-Duty splitting
            if (warningDuration > RDuration.ZERO) warningDuration = maxOf(warningDuration, 30.minutes)

            // The instant in time that is the "violation threshold" for instant in time passed to the algorithm
            clock = when {
                // While off duty the driver is accruing rest, so the clock is frozen with no
                // deadline.
                dsh.eventType.isOffDutyType() ->
                    RClock(type, instant, dailyOffDhours, RDuration.MAX_DURATION, frozen = true)

                // Sleeper or waiting-at-site time freezes the clock, and a violation arises only
                // if the shortfall can no longer fit in what is left of the day.
                dsh.eventType.isSleeper() || dsh.eventType.isWaitingAtSite() -> {
                    val violThresh: RDateTime?
                    val proj: RDuration
                    // For example, 3 hours short with 2 hours left gives 3 > 2, so the violation
                    // is dated at the start of the current status and the projection is zero.
                    if (warningDuration > remainingHours) {
                        violThresh = dsh.eventTime
                        proj = RDuration.ZERO
                        if (nextStartOfDay <= violThresh) {
                            val violNot = RDriverViolation(type, dailyOffDhours, violThresh)
                                .takeIf { violThresh < dsh.endTimestamp }
                            RClock(type, instant, dailyOffDhours, proj, violNot, frozen = true)
                        }
                    } else {
                        violThresh = null
                        proj = RDuration.MAX_DURATION
                    }
                    val violNot = violThresh?.let { RDriverViolation(type, dailyOffDhours, it) }
                    RClock(type, instant, dailyOffDhours, proj, violNot, frozen = true)
                }

                // While on duty or driving the clock runs. Its deadline is the latest moment that
                // still leaves room for the shortfall before the next day starts.
                dsh.eventType.isOnDutyType() || dsh.eventType.isDriving() -> {
                    val violThresh: RDateTime?
                    val proj: RDuration
                    if (warningDuration > RDuration.ZERO) {
                        // With a day starting at midnight and 4 hours still owed, the threshold is
                        // 20:00. If the current status began after that, its start time is used
                        // instead.
                        violThresh = maxOf(nextStartOfDay - warningDuration, dsh.eventTime)
                        proj = RDuration(instant, violThresh)
                    } else {
                        violThresh = null
                        proj = RDuration.MAX_DURATION
                    }
                    // The warning and violation are attached only when the threshold falls before
                    // the current status ends; otherwise only the projection carries it.
                    val warnNot = violThresh?.takeIf { it < dsh.endTimestamp }?.let { RDriverWarning(type, dailyOffDhours, it) }
                    val violNot = violThresh?.takeIf { it < dsh.endTimestamp }?.let { RDriverViolation(type, dailyOffDhours, it) }
                    RClock(type, instant, dailyOffDhours, proj, violNot, warnNot, false)
                }

                else -> {
                    // A duty status of any other type ends evaluation with an exception.
                    throw RuntimeException("Not reached")
                }
            }
        }
    }
    return clock
}
