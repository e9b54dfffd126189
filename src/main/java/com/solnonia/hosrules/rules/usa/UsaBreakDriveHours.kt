/*
 * Computes the clock for driving allowed before a 30-minute break and picks the US or Mexican rule
 * by the cycle. The limit comes from RDriveLimits for the cargo and cycle. Driving since the last
 * 30-minute break is subtracted from it, and the limit time is projected from the instant. The
 * current duty status then chooses the result: a frozen clock for off-duty, sleeper and waiting
 * states, a clock that can only warn while on duty, and a violation plus warning while driving.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromUsa30MinuteBreak
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

fun RHosAlg<*>.usaBreakDriveHours(instant: RDateTime): RClock {
    val rule =
        if (cycle.isUSA) RDrivingRuleType.BREAK_DRIVE_HOURS else RDrivingRuleType.MEX_BREAK_DRIVE_HOURS
    val totalAllowable = RDriveLimits.getDriveLimits(cargo, cycle).until30MinBreakLimit
    // The receiver must be an RHosAlgUsa; any other RHosAlg makes this cast throw
    // ClassCastException before a clock is built.
    val elapsed = (this as RHosAlgUsa).calcDrivingSinceLast30MinBreak(instant)
    val remaining = totalAllowable - elapsed

    if (isExemptFromUsa30MinuteBreak) {
        return RClock(rule, instant, totalAllowable, remaining, frozen = true)
    }

    val (_, current) = findDutyStatus(instant)
    val eventDate = current.eventTime
    val breakDate = instant + remaining

    // Remaining time is projected from the instant, then clamped to the event start: at 10:00 with
    // 1h already over the limit, breakDate is 09:00, so an event begun at 09:30 yields 09:30.
    val postEventDate = maxOf(eventDate, breakDate)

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
                warn = if (postEventDate < current.endTimestamp && elapsed.isLongerThan(RDuration.ZERO)) {
                    RDriverWarning(rule, totalAllowable, postEventDate)
                } else {
                    null
                },
                frozen = false
            )
        }

        current.eventType.isDriving -> {
            RClock(
                drivingRuleType = rule,
                instant = instant,
                limit = totalAllowable,
                left = remaining,
                vio = if (postEventDate < current.endTimestamp) {
                    RDriverViolation(rule, totalAllowable, postEventDate)
                } else {
                    null
                },
                warn = if (postEventDate < current.endTimestamp) {
                    RDriverWarning(rule, totalAllowable, postEventDate)
                } else {
                    null
                },
                frozen = false
            )
        }

        else -> {
            throw RuntimeException("Not reached")
        }
    }
}
