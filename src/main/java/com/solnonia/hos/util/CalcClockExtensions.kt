/*
 * Builds hours-of-service clocks for an RHosAlg by choosing a Canadian or US rule from the
 * operating zone and cycle, and picks the next violation from a list of such clocks. Where a zone
 * or cycle has no matching rule, a calc function returns a placeholder RClock whose two duration
 * arguments are both RDuration.MAX_DURATION. getNextViolation drops every clock whose limit is
 * MAX_DURATION, so these placeholders never yield a violation there.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isOptimistic
import com.solnonia.hosrules.model.isPassenger
import com.solnonia.hosrules.model.isPessimistic
import com.solnonia.hosrules.rules.canada.bcLoggingCycleDriveHours
import com.solnonia.hosrules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hosrules.rules.canada.can12Part2DailyDutyHours
import com.solnonia.hosrules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hosrules.rules.canada.can13Part2ShiftDutyHours
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHoursOptimistic
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHoursPessimistic
import com.solnonia.hosrules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hosrules.rules.canada.can27PartACycle2DutyHours
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaCycleDutyHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursOptimistic
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursPessimistic
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * Only the BritishColumbia cycle has a cycle drive limit. Any other cycle, in any zone, gets an
 * unlimited CAN_CYCLE_DRIVE_HOURS placeholder.
 */
fun RHosAlg<IDriverHistory>.calcCanCycleDriveHours(instant: RDateTime): RClock {
    return if (cycle == RCycle.BritishColumbia) {
        bcLoggingCycleDriveHours(instant)
    } else {
        RClock(
            RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS, instant,
            RDuration.MAX_DURATION, RDuration.MAX_DURATION
        )
    }
}

/**
 * Canadian zones use section 26 for cycle 1 and for BritishColumbia, and section 27(a) for any
 * other cycle. Mexico and the US share the US cycle rule.
 */
fun RHosAlg<IDriverHistory>.calcCycleDutyClock(instant: RDateTime): RClock {

    // This when lists all four zones without an else, so it compiles only while they are the only
    // zone cases. A new zone must be added here, in calcShiftDriveRClock and in
    // calcShiftElapsedRClock.
    return when (operatingZone) {
        CanNorthZone, CanSouthZone -> {
            when {
                cycle.isCycle1 || cycle == RCycle.BritishColumbia -> {
                    can26Cycle1DutyHours(instant)
                }
                else -> {
                    can27PartACycle2DutyHours(instant)
                }
            }
        }
        MexZone, USAZone -> {
            usaCycleDutyHours(instant)
        }
    }
}


/**
 * A daily drive limit exists only in Canadian zones. Mexico and the US get an unlimited CAN12_1
 * placeholder.
 */
fun RHosAlg<IDriverHistory>.calcDailyDriveRClock(instant: RDateTime): RClock {
    return when (operatingZone) {
        CanNorthZone, CanSouthZone -> {
            can12Part1DailyDriveHours(instant)
        }
        else -> RClock(
            RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS,
            instant, RDuration.MAX_DURATION, RDuration.MAX_DURATION
        )
    }
}

fun RHosAlg<IDriverHistory>.calcShiftDriveRClock(instant: RDateTime): RClock {
    return when (operatingZone) {
        CanNorthZone, CanSouthZone -> {
            can13Part1ShiftDriveHours(instant)
        }
        MexZone, USAZone -> {
            usaShiftDriveHours(instant)
        }
    }
}

/**
 * Shift duty is limited only in Canadian zones. The placeholder used elsewhere carries the
 * CAN12_2_DAILY_DUTY_HOURS type, the same as calcDailyDutyRClock's placeholder.
 */
fun RHosAlg<IDriverHistory>.calcShiftDutyRClock(instant: RDateTime): RClock {
    return when (operatingZone) {
        CanNorthZone, CanSouthZone -> {
            can13Part2ShiftDutyHours(instant)
        }
        else -> RClock(
            RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS, instant,
            RDuration.MAX_DURATION, RDuration.MAX_DURATION
        )
    }
}

fun RHosAlg<IDriverHistory>.calcDailyDutyRClock(instant: RDateTime): RClock {
    return when (operatingZone) {
        CanNorthZone, CanSouthZone -> {
            can12Part2DailyDutyHours(instant)
        }
        else -> RClock(
            RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS, instant,
            RDuration.MAX_DURATION, RDuration.MAX_DURATION
        )
    }
}

/**
 * In Canada, isOptimistic picks the variant directly. In Mexico and the US, the pessimistic rule
 * applies only when isOptimistic is false and the cargo is not passenger. For example,
 * isOptimistic false with passenger cargo still gets the optimistic clock.
 */
fun RHosAlg<IDriverHistory>.calcShiftElapsedRClock(instant: RDateTime, isOptimistic: Boolean): RClock {
    return when (operatingZone) {
        CanNorthZone, CanSouthZone -> {
            if (isOptimistic) can13Part3ShiftElapsedHoursOptimistic(instant) else
                can13Part3ShiftElapsedHoursPessimistic(instant)
        }
        MexZone, USAZone -> {
            if (!isOptimistic && !cargo.isPassenger()) usaShiftElapsedHoursPessimistic(instant) else
                usaShiftElapsedHoursOptimistic(instant)
        }
    }

}

/**
 * Mexico and the US get the US break clock. Canadian zones get an unlimited BREAK_DRIVE_HOURS
 * placeholder.
 */
fun RHosAlg<IDriverHistory>.calcUntilUsa30MinuteBreakRClock(instant: RDateTime): RClock {
    return when (operatingZone) {
        MexZone, USAZone -> {
            usaBreakDriveHours(instant)
        }
        else -> RClock(
            RDrivingRuleType.BREAK_DRIVE_HOURS, instant,
            RDuration.MAX_DURATION, RDuration.MAX_DURATION
        )
    }
}

// Earliest violation among limited, unfrozen clocks; optimistic mode skips pessimistic rules and vice versa.
fun RHosAlg<IDriverHistory>.getNextViolation(clocks: List<RClock>, isOptimistic: Boolean): RDriverViolation? {
    // Keeps clocks that have a real limit, are not frozen and carry a violation, orders them by
    // vioTs, and returns the first violation that passes the mode filter, or null if none does.
    // For example, with a pessimistic rule at 10:00 and a rule that is neither optimistic nor
    // pessimistic at 11:00, optimistic mode skips the 10:00 one and returns the 11:00 violation.
    return clocks.filter { it.limit != RDuration.MAX_DURATION && !it.frozen && it.vio != null }.sortedBy { it.vioTs }
        .mapNotNull { it.vio }
        .firstOrNull { if (isOptimistic) !it.drivingRuleType.isPessimistic() else !it.drivingRuleType.isOptimistic() }
}
