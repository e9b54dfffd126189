/*
 * Computes the shift driving clock and chooses the US or Mexican rule by the cycle. The limit
 * comes from RDriveLimits through getShiftDriveLimit, and only the drive part of the shift's
 * elapsed figures is subtracted from it. Rest-like and on-duty states both return a frozen clock
 * with no warning. Only driving can raise a violation and warning, and only when the projected
 * limit time comes before the current event ends.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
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
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.RDateTime

fun RHosAlg<*>.usaShiftDriveHours(instant: RDateTime): RClock {
    val rule =
        if (cycle.isUSA) RDrivingRuleType.SHIFT_DRIVE_HOURS else RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS
    val (_, current) = findDutyStatus(instant)
    // Besides being chosen by cargo and cycle, the shift drive limit is passed this algorithm.
    val totalAllowable = RDriveLimits.getDriveLimits(cargo, cycle).getShiftDriveLimit(this)
    val elapsed = getShiftDriveDutyElapsed(instant)
    val remaining = totalAllowable - elapsed.drive
    // Projects from instant, like the break and cycle rules.
    // With 3h left at an instant of 10:00, the limit falls at 13:00 whatever the event start.
    val breakDate = instant + remaining
    val postEventDate = maxOf(current.eventTime, breakDate)

    // findDutyStatus and the projection run before this check, so they are evaluated even for
    // exempt drivers, who get the plain remaining time on a frozen clock.
    if (isExemptFromDrivingRules) {
        return RClock(rule, instant, totalAllowable, remaining, frozen = true)
    }

    return when {
        current.eventType.isOffDutyType || current.eventType.isSleeper || current.eventType.isWaitingAtSite -> {
            RClock(rule, instant, totalAllowable, remaining, frozen = true)
        }

        // Unlike the break and cycle rules, on-duty time stops this clock and never warns, because
        // only elapsed drive time is subtracted.
        current.eventType.isOnDutyType -> {
            RClock(
                drivingRuleType = rule,
                instant = instant,
                limit = totalAllowable,
                left = remaining,
                frozen = true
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
