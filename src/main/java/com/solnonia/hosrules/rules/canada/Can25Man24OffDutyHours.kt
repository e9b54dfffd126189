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
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.days

import kotlin.comparisons.maxOf

/**
 * Implements the Canadian rule limiting the number of days a driver may be on duty without taking
 * 24 consecutive off duty hours: 7 days under the British Columbia cycle, 14 days otherwise.
 */
fun RHosAlg<*>.can25Man24OffDutyHours(instant: RDateTime): RClock {
    val rule = RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS
    // British Columbia drivers get 7 days, every other cycle 14, so remaining can go negative once
    // the driver passes the limit.
    val constraint = if (cycle == RCycle.BritishColumbia) 7.days else 14.days
    // Remaining is the limit minus days already on duty without 24 consecutive off hours; for
    // example 14 days minus 10 leaves 4.
    val remaining = constraint - calcCanDaysOnDutyWithout24OffDutyHours(instant)

    // Alberta cycle drivers, 14 day fertilizer drivers, drivers with the Oil Well Service permit and drivers
    // exempt from driving rules are not subject to this rule.

    return if (_exceptions.isCanOilWellServicePermit()
        || cycle == RCycle.Alberta
        || isCan14DayFertilizer
        || isExemptFromDrivingRules) {
        // Exempt drivers get a clock that is not relevant, but remaining is still reported from
        // the calculation above.
        RClock(rule, instant, constraint, remaining, null, null, true)
    } else {
        // Determine driver status at specified date time
        val (_, history) = findDutyStatus(instant)

        // Constraint based on current status
        val durationDependentConstraint = maxOf(
                 instant.plus(remaining),
                 history.eventTime)

        // Off duty, sleeper and waiting at site are tested first, so an event matching several
        // categories is treated as not relevant.
        when {
            history.eventType.isOffDutyType ||
            history.eventType.isSleeper ||
            history.eventType.isWaitingAtSite -> {

                // If the driver is currently off duty, sleeper berth, or
                // waiting at site then the constraints are not relevant.
                RClock(rule, instant, constraint, remaining,
                        null, null, true)
            }

            // On duty without driving only ever yields a warning, never a violation.
            history.eventType.isOnDutyType -> {

                // The warning is kept only when the limit is reached before the current event
                // ends.
                val warn = RDriverWarning(rule, constraint, durationDependentConstraint)
                RClock(rule, instant, constraint, remaining,
                        null, if (durationDependentConstraint >= history.endTimestamp) null else warn, false)
            }

            // Driving yields both a violation and a warning when the limit falls inside the
            // current event.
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
