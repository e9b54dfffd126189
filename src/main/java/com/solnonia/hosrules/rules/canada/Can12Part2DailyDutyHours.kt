/*
 * Computes the daily duty hours clock for a Canadian driver at an instant. The limit comes from
 * the cargo and cycle limits, and remaining is that limit minus the daily duty hours used. The
 * current duty status then decides whether the clock runs and whether a warning or violation is
 * attached. Resting statuses, and cases that fail the zone check, get a frozen clock with neither.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime

fun RHosAlg<*>.can12Part2DailyDutyHours(
    instant: RDateTime
): RClock {
    val ruleType = RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS
    // The receiver must be an RHosAlgCan; the cast runs before the zone check, so any other
    // algorithm type throws even where the rule would not apply.
    val limit = RDriveLimits.getDriveLimits(cargo, cycle).getCanDailyDutyLimit(instant, this as RHosAlgCan)
    val remaining = limit - calcCanDailyDutyHours(instant)
    // This is midnight starting the day after the instant's day; a limit running out at or after
    // it raises nothing.
    val beginningOfNextWorkday = toStartOfDayDateTime(instant).plusDays(1)
    val exempt = (operatingZone.isCanSouth() && !isExemptFromDrivingRules)

    // The rule only applies in the Canada south zone to drivers not exempt from driving rules
    if (!exempt) {
        return RClock(
            ruleType,
            instant,
            limit,
            remaining,
            frozen = true
        )
    }

    // Time the limit runs out, not earlier than the start of the current status
    val (_, status) = findDutyStatus(instant)
    // At 10:00 with 3 hours remaining this gives 13:00; with -2 hours it gives 08:00, but a status
    // that began at 09:00 lifts the result to 09:00.
    val plannedTime = maxOf(status.eventTime, instant + remaining)

    when {
        status.eventType.isOffDutyType || status.eventType.isSleeper || status.eventType.isWaitingAtSite ->
            return RClock(
                ruleType,
                instant,
                limit,
                remaining,
                frozen = true
            )
        status.eventType.isOnDutyType ->
            return RClock(
                ruleType,
                instant,
                limit,
                remaining,
                warn = RDriverWarning(ruleType, limit, plannedTime).let { w ->
                    if (plannedTime >= beginningOfNextWorkday || plannedTime >= status.endTimestamp)
                        null
                    else
                        w
                },
                frozen = false
            )
        // Violation and warning use the same test, which is planned time before both the next day
        // and the end of the current status, so while driving both are set or neither is.
        status.eventType.isDriving ->
            return RClock(
                ruleType,
                instant,
                limit,
                remaining,
                RDriverViolation(ruleType, limit, plannedTime).let { v ->
                    if (plannedTime < beginningOfNextWorkday && plannedTime < status.endTimestamp)
                        v
                    else
                        null
                },
                RDriverWarning(ruleType, limit, plannedTime).let { w ->
                    if (plannedTime >= beginningOfNextWorkday || plannedTime >= status.endTimestamp)
                        null
                    else
                        w
                },
                frozen = false
            )
    }
    // Reached by a status type that matches none of the branches above.
    throw RuntimeException("Not reached")
}
