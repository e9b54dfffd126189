/*
 * Builds the clock for part B of the Canadian cycle 2 rule, which caps on duty hours accumulated
 * without a 24 hour off duty break. The limit comes from the drive limits for the algorithm's
 * cargo and cycle, and the hours already used come from calcCanHoursOnDutyWithout24OffDutyHours.
 * Drivers not on cycle 2, and exempt drivers, get a clock that is not relevant. For everyone else,
 * the duty status at the instant decides whether a warning or violation is attached.
 */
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
 * Calculates and creates an clock with the calculated off duty clock constraint for part B of Cycle 2 CAN 24 hour off duty hours rule.
 */
fun RHosAlg<*>.can27PartBCycle2OffDuty24Hours(instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS

    val constraint = RDriveLimits.getDriveLimits(cargo, cycle).canCycle2OnDutyHoursWithout24Off
    val remaining = constraint - calcCanHoursOnDutyWithout24OffDutyHours(instant)

    return if (!cycle.isCycle2 ||
            isCan14DayFertilizer ||
            _exceptions.isCanOilWellServicePermit() ||
            isExemptFromDrivingRules) {
        // Remaining is reported here as the whole constraint, so these drivers show no hours used.
        RClock(rule, instant, constraint , constraint, null, null, true)
    } else {
        // Determine driver status at specified date time
        val (_, history) = findDutyStatus(instant)

        // Constraint based on current status
        val durationDependentConstraint = maxOf(
                instant.plus(remaining),
                history.eventTime)

        // Branches are tried in order, and the first match wins.
        when {
            history.eventType.isOffDutyType ||
            history.eventType.isSleeper ||
            history.eventType.isWaitingAtSite -> {

                // If the driver is currently off duty, sleeper berth, or
                // waiting at site then the constraints are not relevant.
                RClock(rule, instant, constraint, remaining, null, null, true)
            }

            history.eventType.isOnDutyType -> {

                // durationDependentConstraint never falls before the event start, so a limit that
                // is already exceeded is dated to the moment this event began.
                val warn = RDriverWarning(rule, constraint, durationDependentConstraint)
                // The warning is kept only when the limit time falls before the current event
                // ends. With an instant of 10:00 and 2 hours remaining, the limit is 12:00, so an
                // event ending at 14:00 warns and one ending at 11:00 does not.
                RClock(rule, instant, constraint, remaining,
                        null,
                        if (durationDependentConstraint >= history.endTimestamp) null else warn, false)
            }

            history.eventType.isDriving -> {

                val violation = RDriverViolation(rule, constraint, durationDependentConstraint)
                val warn = RDriverWarning(rule, constraint, durationDependentConstraint)
                // The violation test and the warning test are complements of the same comparison,
                // so driving past the limit yields both, and otherwise neither.
                RClock(rule, instant, constraint, remaining,
                        if (durationDependentConstraint < history.endTimestamp) violation else null,
                        if (durationDependentConstraint >= history.endTimestamp) null else warn, false)
            }
            else -> {
                // Reached only when the status matches none of the four predicates above.
                throw RuntimeException("Not reached")
            }
        }
    }
}
