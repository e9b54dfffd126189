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
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime

import kotlin.comparisons.maxOf

/**
 * Implements part A of the CAN cycle 2 duty hours rule.
 */
fun RHosAlg<*>.can27PartACycle2DutyHours(instant: RDateTime): RClock {
    // This rule and part B share the exemption list and branch logic but use different limits.
    val rule = RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS

    // The limit comes from the cargo and cycle combination, so remaining is negative once the
    // hours worked pass it.
    val constraint = RDriveLimits.getDriveLimits(cargo, cycle).cycleDutyLimit
    // For example, a 120 hour limit with 100 hours worked leaves 20 hours.
    val remaining = constraint - calcCycleDutyHours(instant)

    // This rule only applies to cycle 2 drivers, unless they have the oil well permit exception or 14 day
    // fertilizer exception, or are exempt from driving rules
    return if (!cycle.isCycle2 ||
               isCan14DayFertilizer ||
               _exceptions.isCanOilWellServicePermit() ||
               isExemptFromDrivingRules) {
        // Drivers not on cycle 2 and exempt drivers report the full limit as remaining, with a
        // clock that is not relevant.
        RClock(rule, instant, constraint, constraint, null, null, true)
    } else {
        // Determine driver status at specified date time
        val (_, history) = findDutyStatus(instant)

        // Constraint based on current status
        val durationDependentConstraint = maxOf(instant.plus(remaining), history.eventTime)

        // Off duty, sleeper and waiting at site are tested first, so they are never reported as on
        // duty or driving.
        when {
            history.eventType.isOffDutyType ||
            history.eventType.isSleeper ||
            history.eventType.isWaitingAtSite -> {

                // If the driver is currently off duty, sleeper berth, or
                // waiting at site then the constraints are not relevant.
                RClock(rule, instant, constraint, remaining, null, null, true)
            }

            // On duty without driving only produces a warning, and only when the limit falls
            // before the event ends.
            history.eventType.isOnDutyType -> {

                val warn = RDriverWarning(rule, constraint, durationDependentConstraint)
                RClock(rule, instant, constraint, remaining,
                        null, if (durationDependentConstraint >= history.endTimestamp) null else warn, false)
            }

            // Driving past the limit inside the current event gives both a violation and a
            // warning.
            history.eventType.isDriving -> {

                val violation = RDriverViolation(rule, constraint, durationDependentConstraint)
                val warn = RDriverWarning(rule, constraint, durationDependentConstraint)
                RClock(rule, instant, constraint, remaining,
                        if (durationDependentConstraint < history.endTimestamp) violation else null,
                        if (durationDependentConstraint >= history.endTimestamp) null else warn,
                        false)
            }
            else -> {
                // Every event type is expected to match one of the categories above.
                throw RuntimeException("Not reached")
            }
        }
    }
}
