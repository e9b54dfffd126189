package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOilWellServicePermit
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

import kotlin.comparisons.maxOf

/**
 * Calculates and creates an clock with the calculated clock constraint for the
 * Canada oil well service cycle rule, which applies to drivers who have a Canadian
 * oil well service permit.
 */
fun RHosAlg<*>.can63OilWellCycleDutyHours(instant: RDateTime): RClock {
    // Only this Canadian rule applies to permit holders; the others here treat the permit as an
    // exemption.
    val rule = RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS

    // Fixed 24 day limit that does not depend on cargo or cycle.
    val constraint = RDuration.standardDays(24L)
    // For example, 24 days minus 20 counted leaves 4 days.
    val remaining = constraint - calcCanOilFieldServiceOffDutyDays(instant)

    // Drivers without the permit get a clock with default violation, warning and relevance
    if (!_exceptions.isCanOilWellServicePermit()) {
        // The constructor defaults decide violation, warning and relevance, unlike the explicit
        // values used below.
        return RClock(rule, instant, constraint, remaining)
    }

    // Determine driver status at specified date time
    val (_, history) = findDutyStatus(instant)

    // Constraint based on current status
    val durationDependentConstraint = maxOf(
             instant.plus(remaining),
             history.eventTime)

    // The order matters: off duty, sleeper and waiting are tested before on duty and driving.
    return when {
        history.eventType.isOffDutyType ||
        history.eventType.isSleeper ||
        history.eventType.isWaitingAtSite -> {

            // If the driver is currently off duty, sleeper berth, or
            // waiting at site then the constraints are not relevant.
            RClock(rule, instant, constraint, remaining, null, null, true)
        }

        // On duty without driving only ever produces a warning.
        history.eventType.isOnDutyType -> {

            // The warning is kept only when the limit falls before the current event ends.
            val warn = RDriverWarning(rule, constraint, durationDependentConstraint)
            RClock(rule, instant, constraint, remaining,
                    null, if (durationDependentConstraint >= history.endTimestamp) null else warn, false)
        }

        // Driving yields a violation and a warning when the limit falls inside the current event.
        history.eventType.isDriving -> {

            val violation = RDriverViolation(rule, constraint, durationDependentConstraint)
            val warn = RDriverWarning(rule, constraint, durationDependentConstraint)
            RClock(rule, instant, constraint, remaining,
                    if (durationDependentConstraint < history.endTimestamp) violation else null,
                    if (durationDependentConstraint >= history.endTimestamp) null else warn, false)
        }
        else -> {
            // Every event type is expected to match one of the categories above.
            throw RuntimeException("Not reached")
        }
    }
}
