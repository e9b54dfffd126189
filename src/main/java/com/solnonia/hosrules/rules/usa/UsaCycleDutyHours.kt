/*
 * Computes the cycle on-duty clock as the cycle limit from RDriveLimits minus the duty hours
 * counted for the cycle up to the instant. Exempt drivers get a frozen clock. Otherwise the limit
 * time is projected from the instant and clamped to the current event start. Warnings or
 * violations are raised only when that time falls inside the calendar day of the instant and
 * before the current event ends. Rest-like states freeze the clock, on-duty states may warn, and
 * driving may both warn and violate.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime

fun RHosAlg<*>.usaCycleDutyHours(instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CYCLE_DUTY_HOURS
    val totalAllowable = RDriveLimits.getDriveLimits(cargo, cycle).cycleDutyLimit
    val elapsed = calcCycleDutyHours(instant)
    val remaining = totalAllowable - elapsed
    val startOfDt = toStartOfDayDateTime(instant)
    // The day window runs from the start of the instant's day, from toStartOfDayDateTime, up to
    // but not including the next day's start.
    val endOfDt = startOfDt.plusDays(1)

    if (isExemptFromDrivingRules) {
        return RClock(rule, instant, totalAllowable, remaining, frozen = true)
    }

    val (_, current) = findDutyStatus(instant)
    val eventDate = current.eventTime
    val breakDate = instant + remaining

    // At 10:00 with 20h left, the limit lands at 06:00 the next day, which is past endOfDt, so no
    // warning or violation is raised for today.
    val postEventDate = maxOf(eventDate, breakDate)

    // Only flag the limit when it is reached within the current day and before the event ends
    val warnAllowed = startOfDt <= postEventDate && postEventDate < minOf(current.endTimestamp, endOfDt)

    return when {
        current.eventType.isOffDutyType || current.eventType.isSleeper || current.eventType.isWaitingAtSite -> {
            RClock(rule, instant, totalAllowable, remaining, frozen = true)
        }

        current.eventType.isOnDutyType -> {
            RClock(
                drivingRuleType = rule,
                instant = instant,
                limit = totalAllowable,
                left = remaining,
                warn = if (warnAllowed) RDriverWarning(rule, totalAllowable, postEventDate) else null,
                frozen = false
            )
        }

        current.eventType.isDriving -> {
            RClock(
                drivingRuleType = rule,
                instant = instant,
                limit = totalAllowable,
                left = remaining,
                vio = if (warnAllowed) RDriverViolation(rule, totalAllowable, postEventDate) else null,
                warn = if (warnAllowed) RDriverWarning(rule, totalAllowable, postEventDate) else null,
                frozen = false
            )
        }

        else -> {
            throw RuntimeException("Not reached")
        }
    }
}
