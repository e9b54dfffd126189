/*
 * Computes the per-shift driving hours clock: remaining is the limit from the cargo and cycle
 * limits minus the driving time of the current shift. Only a driving status makes the clock run
 * and can carry a warning or violation. Exempt drivers, qualifying ferry cases and all non-driving
 * statuses get a frozen clock.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanFerry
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
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.hours

fun RHosAlg<*>.can13Part1ShiftDriveHours(
    instant: RDateTime
): RClock {
    val ruleType = RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
    val limit = RDriveLimits.getDriveLimits(cargo, cycle).getCanShiftDriveLimit(this)
    // Only the drive total of this result is used here.
    val shiftDriveDutyElapsed = getShiftDriveDutyElapsed(instant)
    val remaining = limit - shiftDriveDutyElapsed.drive

    // With the ferry exception, 8 or more hours of daily sleeper time lifts the limit; at 7h59m
    // the normal checks still run.
    val exempt = if (_exceptions.isCanFerry()) {
        calcDailySleeperHours(instant) >= 8.hours
    } else {
        false
    }

    // Ferry crossings with enough sleeper time and exempt drivers are not limited
    if (exempt || isExemptFromDrivingRules) {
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
        // Unlike the duty rule, on-duty time without driving does not run this clock or warn.
        status.eventType.isOnDutyType ->
            return RClock(
                ruleType,
                instant,
                limit,
                remaining,
                frozen = true
            )
        // Only the end of the current status bounds the alerts. Say driving runs from 14:00 to
        // 18:00 and the check is at 15:00. With 2 hours left the planned time is 17:00, so both
        // violation and warning are set; with 4 hours left it is 19:00 and neither is.
        status.eventType.isDriving ->
            return RClock(
                ruleType,
                instant,
                limit,
                remaining,
                vio = RDriverViolation(ruleType, limit, plannedTime).let { v ->
                    if (plannedTime < status.endTimestamp)
                        v
                    else
                        null
                },
                warn = RDriverWarning(ruleType, limit, plannedTime).let { w ->
                    if (plannedTime >= status.endTimestamp)
                        null
                    else
                        w
                },
                frozen = false
            )
    }
    throw RuntimeException("Not reached")
}
