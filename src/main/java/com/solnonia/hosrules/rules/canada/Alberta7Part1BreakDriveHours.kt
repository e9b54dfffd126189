/*
 * Builds the Alberta break clock at an instant: how much driving is left before a 30-minute break
 * is needed. Limits come from RDriveLimits for the algorithm's cargo and cycle, and the remaining
 * time comes from RHosAlgCan. The duty status in force at the instant then picks the result.
 * Outside the Alberta cycle, and while off duty, in the sleeper or waiting at a site, the clock is
 * frozen. On duty runs the clock and may warn; driving may also add a violation.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

internal fun RHosAlg<*>.alberta7Part1BreakDriveHours(instant: RDateTime): RClock {
    val ruleType = RDrivingRuleType.ALBERTA_BREAK_HOURS
    val driveLimits = RDriveLimits.getDriveLimits(cargo, cycle)
    val breakDriveLimit = driveLimits.until30MinBreakLimit
    // The cast runs before the cycle check, so any receiver that is not an RHosAlgCan throws
    // ClassCastException here, even when the cycle is not Alberta.
    val remainingDrivingTimeForBreak: RDuration = (this as RHosAlgCan).calcAlbertaUntilBreak(instant, breakDriveLimit)

    // This checks the cycle returned with the limits, not the algorithm's own cycle field.
    if (driveLimits.cycle != RCycle.Alberta) {
        return RClock(
            drivingRuleType = ruleType,
            instant = instant,
            limit = breakDriveLimit,
            left = remainingDrivingTimeForBreak,
            frozen = true
        )
    }

    val dutyStatus: IRDriverHistory = findDutyStatus(instant).second
    // This is the moment the remaining time runs out, but never earlier than the status's own
    // start. For example, a status starting 10:00 with 2h left at 11:00 gives 13:00. If the break
    // time is already overrun by 45min at 10:20, the result would be 9:35, so it is clamped to
    // 10:00.
    val driveEndTime: RDateTime = maxOf(dutyStatus.eventTime, instant.plus(remainingDrivingTimeForBreak))
    return if (dutyStatus.eventType.isOffDutyType() || dutyStatus.eventType.isSleeper()
        || dutyStatus.eventType.isWaitingAtSite()) {
        // exempt
        RClock(
            drivingRuleType = ruleType,
            instant = instant,
            limit = breakDriveLimit,
            left = remainingDrivingTimeForBreak,
            frozen = true
        )
    } else if (dutyStatus.eventType.isOnDutyType()) {
        // warning
        val warning = RDriverWarning(ruleType, breakDriveLimit, driveEndTime)
        // The warning is attached only when the time runs out before this status ends; otherwise
        // the clock runs without one.
        RClock(
            drivingRuleType = ruleType,
            instant = instant,
            limit = breakDriveLimit,
            left = remainingDrivingTimeForBreak,
            warn = if (driveEndTime < dutyStatus.endTimestamp) warning else null,
            frozen = false
        )
    } else if (dutyStatus.eventType.isDriving()) {
        // The violation and the warning share the same condition, so both are raised or neither
        // is.
        val violation = RDriverViolation(ruleType, breakDriveLimit, driveEndTime)
        val warning = RDriverWarning(ruleType, breakDriveLimit, driveEndTime)
        RClock(
            drivingRuleType = ruleType,
            instant = instant,
            limit = breakDriveLimit,
            left = remainingDrivingTimeForBreak,
            vio = if (driveEndTime < dutyStatus.endTimestamp) violation else null,
            warn = if (driveEndTime < dutyStatus.endTimestamp) warning else null,
            frozen = false
        )
    } else {
        // Reached only if the event type matches none of the four status checks above.
        throw RuntimeException("Not reached")
    }
}
