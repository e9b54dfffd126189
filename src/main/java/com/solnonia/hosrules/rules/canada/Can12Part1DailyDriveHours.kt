/*
 * Builds the Canadian daily driving-hours clock. It subtracts the daily drive hours from the limit
 * that getCanDailyDriveLimit picks for the instant and the algorithm. The clock is frozen when the
 * operating zone is not Canada south or the driver is exempt. Inside that zone it is also frozen
 * for off duty, sleeper, waiting at a site and on duty statuses. Only a driving status runs it,
 * and only driving can raise a violation and a warning.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

internal fun RHosAlg<*>.can12Part1DailyDriveHours(instant: RDateTime): RClock {
    val ruleType = RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS
    val driveLimits = RDriveLimits.getDriveLimits(cargo, cycle)
    // Any receiver that is not an RHosAlgCan throws ClassCastException here, before the zone and
    // exemption check. The limit depends on the instant and not only on cargo and cycle.
    val driveLimit = driveLimits.getCanDailyDriveLimit(instant, this as RHosAlgCan)
    val remainingDrivingTime: RDuration = driveLimit.minus(calcDailyDriveHours(instant))
    // Either condition alone returns a frozen clock that still shows the computed limit and
    // remaining time.
    if (!operatingZone.isCanSouth() || isExemptFromDrivingRules) {
        return RClock(
            drivingRuleType = ruleType,
            instant = instant,
            limit = driveLimit,
            left = remainingDrivingTime,
            frozen = true
        )
    }

    val dutyStatus : IRDriverHistory = findDutyStatus(instant).second
    val driveEndTime: RDateTime = maxOf(dutyStatus.eventTime, instant.plus(remainingDrivingTime))
    // This is the start of the next day after the instant. For example, 22:30 gives the following
    // 00:00. It bounds the driving branch, so a limit running out after this point raises nothing.
    val ruleChangeTime: RDateTime = toStartOfDayDateTime(instant).plusDays(1)
    return if (dutyStatus.eventType.isOffDutyType()
        || dutyStatus.eventType.isSleeper() || dutyStatus.eventType.isWaitingAtSite()) {
        // Exempt
        RClock(
            drivingRuleType = ruleType,
            instant = instant,
            limit = driveLimit,
            left = remainingDrivingTime,
            frozen = true
        )
    } else if (dutyStatus.eventType.isOnDutyType()) {
        // Unlike the Alberta and BC rules, an on-duty status leaves this daily clock frozen.
        RClock(
            drivingRuleType = ruleType,
            instant = instant,
            limit = driveLimit,
            left = remainingDrivingTime,
            frozen = true
        )
    } else if (dutyStatus.eventType.isDriving()) {
        // Both are raised only when the limit runs out before midnight and before the driving
        // status ends. For example, with 1h left at 22:30 and the driving still going, the end is
        // 23:30, so both are raised; had the driving stopped at 23:00, neither is.
        val violation = RDriverViolation(ruleType, driveLimit, driveEndTime)
        val warning = RDriverWarning(ruleType, driveLimit, driveEndTime)
        RClock(
            drivingRuleType = ruleType,
            instant = instant,
            limit = driveLimit,
            left = remainingDrivingTime,
            vio = if (driveEndTime < ruleChangeTime && driveEndTime < dutyStatus.endTimestamp) violation else null,
            warn = if (driveEndTime < ruleChangeTime && driveEndTime < dutyStatus.endTimestamp) warning else null,
            frozen = false
        )
    } else {
        // Reached only if the event type matches none of the four status checks above.
        throw RuntimeException("Not reached")
    }
}
