/*
 * Builds the British Columbia cycle driving-hours clock: the cycle drive limit minus the cycle
 * drive hours that RHosAlgCan computes. Unless the algorithm's cycle is BritishColumbia, the clock
 * shows MAX_DURATION left. Within BC, the duty status at the instant decides the result. Off duty,
 * sleeper and waiting at a site freeze the clock. On duty runs it without warnings. Driving adds a
 * violation and a warning once the limit would run out before the status ends.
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

internal fun RHosAlg<*>.bcLoggingCycleDriveHours(instant: RDateTime): RClock {
    val ruleType = RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS
    val driveLimits = RDriveLimits.getDriveLimits(cargo, cycle)
    val driveLimit = driveLimits.canCycleDriveLimit
    // Once the cycle hours pass the limit, this value goes negative. The cast runs before the
    // cycle check, so a receiver that is not an RHosAlgCan throws even outside BC.
    val remainingDrivingTime: RDuration = driveLimit.minus((this as RHosAlgCan).calcCycleDriveHours(instant))
    // Unlike the Alberta rule, this compares the algorithm's own cycle rather than the one in
    // driveLimits.
    if (cycle != RCycle.BritishColumbia) {
        return RClock(
            drivingRuleType = ruleType,
            instant = instant,
            limit = driveLimit,
            left = RDuration.MAX_DURATION
        )
    }

    val dutyStatus: IRDriverHistory = findDutyStatus(instant).second


    // This is the moment the remaining time runs out, but never before the status started. For
    // example, 3h left at 14:00 in a status that began at 09:00 gives 17:00.
    val driveEndTime: RDateTime = maxOf(dutyStatus.eventTime, instant.plus(remainingDrivingTime))
    return if (dutyStatus.eventType.isOffDutyType() || dutyStatus.eventType.isSleeper()
        || dutyStatus.eventType.isWaitingAtSite()) {
        // Exempt
        RClock(
            drivingRuleType = ruleType,
            instant = instant,
            limit = driveLimit,
            left = remainingDrivingTime,
            frozen = true
        )
    } else if (dutyStatus.eventType.isOnDutyType()) {
        // On duty runs the clock but, unlike the Alberta break rule, never attaches a warning.
        RClock(
            drivingRuleType = ruleType,
            instant = instant,
            limit = driveLimit,
            left = remainingDrivingTime,
            frozen = false
        )
    } else if (dutyStatus.eventType.isDriving()) {
        // Both are raised only when the end time falls before the driving status ends; otherwise
        // neither is.
        val violation = RDriverViolation(ruleType, driveLimit, driveEndTime)
        val warning = RDriverWarning(ruleType, driveLimit, driveEndTime)
        RClock(
            drivingRuleType = ruleType,
            instant = instant,
            limit = driveLimit,
            left = remainingDrivingTime,
            vio = if (driveEndTime < dutyStatus.endTimestamp) violation else null,
            warn = if (driveEndTime < dutyStatus.endTimestamp) warning else null,
            frozen = false
        )
    } else {
        throw RuntimeException("Not reached")
    }
}
