package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOilWellServicePermit
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime

import kotlin.comparisons.maxOf

/**
 * Calculates the cycle 1 duty hours available for a given driver and date time.
 */
fun RHosAlg<*>.can26Cycle1DutyHours(instant: RDateTime): RClock {
    // Unlike the other Canadian rules here, the duty status is looked up before any exemption is
    // tested.
    val rule = RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS

    val (_, history) = findDutyStatus(instant)

    // The cycle limit depends on both cargo and cycle, so changing either changes the limit.
    val constraint = RDriveLimits.getDriveLimits(cargo, cycle).cycleDutyLimit
    // For example, a 70 hour limit with 62 hours worked leaves 8 hours.
    val remaining = constraint - calcCycleDutyHours(instant)

    // Constraint based on current status
    val durationDependentConstraint = maxOf(
            history.eventTime,
            instant.plus(remaining))

    // Branch order matters: waiting at site is treated as an exemption, so it reports the full
    // limit instead of the remaining time.
    return when {

        // Exempt drivers are reported with remaining equal to the full limit, not the calculated
        // value.
        isCan14DayFertilizer ||
        history.eventType.isWaitingAtSite ||
        _exceptions.isCanOilWellServicePermit() ||
        isExemptFromDrivingRules -> {

            // Cycle duty limit does not apply to drivers with an Oil Well Service Permit,
            // 14 day Fertilizer drivers, drivers exempt from driving rules, or a driver waiting at a site.
            RClock(rule, instant, constraint, constraint, null, null, true)
        }
        // Cycle 2 drivers also see the full limit here, because this rule covers cycle 1 only.
        !cycle.isCycle1 -> {

            // Cycle duty hours only apply to cycle 1 drivers
            RClock(rule, instant, constraint, constraint, null, null, true)
        }
        // Off duty and sleeper report the real remaining time even though the clock is not
        // relevant.
        history.eventType.isOffDutyType ||
        history.eventType.isSleeper -> {

            // If the driver is currently off duty or in the sleeper berth
            // then the constraints are not relevant.
            RClock(rule, instant, constraint, remaining, null, null, true)
        }

        // While on duty a warning is raised only if the limit is reached before the current event
        // ends.
        history.eventType.isOnDutyType -> {

            val warn = RDriverWarning(rule,
                    constraint,
                    durationDependentConstraint)

            // A limit that falls exactly on the event end gives no warning.
            RClock(rule,
                    instant,
                    constraint,
                    remaining,
                    null,
                    if (durationDependentConstraint < history.endTimestamp) warn else null,
                    false)
        }

        // A limit inside the current driving event raises both a violation and a warning.
        history.eventType.isDriving -> {

            val violation = RDriverViolation(rule,
                    constraint,
                    durationDependentConstraint)

            val warn = RDriverWarning(rule,
                    constraint,
                    durationDependentConstraint)

            RClock(rule,
                    instant,
                    constraint,
                    remaining,
                    if (durationDependentConstraint < history.endTimestamp) violation else null,
                    if (durationDependentConstraint < history.endTimestamp) warn else null,
                    false)
        }
        else -> {
            // Every event type is expected to match one of the categories above.
            throw RuntimeException("Not reached")
        }
    }
}
