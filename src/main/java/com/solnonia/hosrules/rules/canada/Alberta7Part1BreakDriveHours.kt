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
    val driveLimits = RDriveLimits.getDriveLimits(getCargo(), getCycle())
    val breakDriveLimit = driveLimits.getUntil30MinBreakLimit()
    // The remaining time is computed before the cycle check, so even an exempt clock reports a
    // real remaining value. The cast fails for any algorithm that is not RHosAlgCan.
    val remainingDrivingTimeForBreak: RDuration = (this as RHosAlgCan).calcAlbertaUntilBreak(instant, breakDriveLimit)

    // This rule applies only in the Alberta cycle. Any other cycle returns an exempt clock.
    if (driveLimits.cycle != RCycle.Alberta) {
        return RClock(
            type = ruleType,
            instant = instant,
            limit = breakDriveLimit,
            timeRemaining = remainingDrivingTimeForBreak,
            exemptFromRule = true
        )
    }

    val dutyStatus: IRDriverHistory = findDutyStatus(instant).second
    // maxOf keeps the projected end no earlier than the status start. For example, with 2h
    // remaining at 10:00 and a status that began at 09:00, the end is 12:00.
    val driveEndTime: RDateTime = maxOf(dutyStatus.eventTime, instant.plus(remainingDrivingTimeForBreak))
    return if (isOffDutyType(dutyStatus.eventType) || isSleeper(dutyStatus.eventType)
        || isWaitingAtSite(dutyStatus.eventType)) {
        // exempt
        RClock(
            type = ruleType,
            instant = instant,
            limit = breakDriveLimit,
            timeRemaining = remainingDrivingTimeForBreak,
            exemptFromRule = true
        )
    } else if (isOnDutyType(dutyStatus.eventType)) {
        // warning
        val warning = RDriverWarning(ruleType, breakDriveLimit, driveEndTime)
        // On-duty time only warns and never raises a violation. The warning is kept only if the
        // projected end falls before the current status ends.
        RClock(
            type = ruleType,
            instant = instant,
            limit = breakDriveLimit,
            timeRemaining = remainingDrivingTimeForBreak,
            warning = if (driveEndTime < dutyStatus.endTimestamp) warning else null,
            exemptFromRule = false
        )
    } else if (isDriving(dutyStatus.eventType)) {
        // Violation and warning share the same projected end time. Both are dropped when the
        // current driving status ends first.
        val violation = RDriverViolation(ruleType, breakDriveLimit, driveEndTime)
        val warning = RDriverWarning(ruleType, breakDriveLimit, driveEndTime)
        RClock(
            type = ruleType,
            instant = instant,
            limit = breakDriveLimit,
            timeRemaining = remainingDrivingTimeForBreak,
            violation = if (driveEndTime < dutyStatus.endTimestamp) violation else null,
            warning = if (driveEndTime < dutyStatus.endTimestamp) warning else null,
            exemptFromRule = false
        )
    } else {
        // Statuses are expected to be off duty, sleeper, waiting, on duty or driving. Any other
        // event type throws.
        throw RuntimeException("Not reached")
    }
}
