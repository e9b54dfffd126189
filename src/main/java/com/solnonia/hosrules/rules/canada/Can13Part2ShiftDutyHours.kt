/*
 * Computes the per-shift on-duty hours clock: remaining is the limit from the cargo and cycle
 * limits minus the duty time of the current shift. The clock runs while on duty or driving. On
 * duty it can only warn, while driving it can also carry a violation. Resting statuses, exempt
 * drivers and qualifying ferry cases get a frozen clock.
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

fun RHosAlg<*>.can13Part2ShiftDutyHours(
    instant: RDateTime
): RClock {
    val ruleType = RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
    val limit = RDriveLimits.getDriveLimits(cargo, cycle).getCanShiftDutyLimit(this)
    val shiftDriveDutyElapsed = getShiftDriveDutyElapsed(instant)
    // Uses the duty total of the shift, where the drive rule subtracts the drive total.
    val remaining = limit - shiftDriveDutyElapsed.duty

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
        // A warning is raised at the planned time unless the current status ends at or before it;
        // this branch never attaches a violation.
        status.eventType.isOnDutyType ->
            return RClock(
                ruleType,
                instant,
                limit,
                remaining,
                warn = RDriverWarning(ruleType, limit, plannedTime).let { w ->
                    if (plannedTime >= status.endTimestamp)
                        null
                    else
                        w
                },
                frozen = false
            )
        // Violation and warning both require the planned time to fall before the end of the
        // current status, so they are set together or not at all.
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
    // Thrown for a status type that matches none of the branches.
    throw RuntimeException("Not reached")
}
