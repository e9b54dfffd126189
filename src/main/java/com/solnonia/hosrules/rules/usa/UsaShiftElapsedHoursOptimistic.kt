/*
 * Computes the optimistic shift elapsed clock. The limit from getShiftElapsedLimit depends on
 * whether a split sleeper is in use, and the optimistic elapsed shift time is subtracted from it.
 * Exempt drivers who are not short haul get a frozen clock showing the full limit. Off-duty,
 * sleeper and waiting states may still warn unless they belong to a rest period already taken.
 * On-duty states may warn, and driving may warn and violate.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isShortHaul
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime

fun RHosAlg<*>.usaShiftElapsedHoursOptimistic(instant: RDateTime): RClock {
    val rule = RDrivingRuleType.SHIFT_ELAPSED_HOURS
    val (_, current) = findDutyStatus(instant)
    val limits = RDriveLimits.getDriveLimits(cargo, cycle)
    val elapsed = getShiftDriveDutyElapsed(instant)
    val totalAllowable = limits.getShiftElapsedLimit(this, elapsed.isUsingSplitSleeper)
    val remaining = totalAllowable - elapsed.optimisticElapsed

    // Short-haul drivers stay on this clock even when they are otherwise exempt from driving
    // rules.
    val isExempt = isExemptFromDrivingRules && !isShortHaul

    if (isExempt) {
        return RClock(rule, instant, totalAllowable, totalAllowable, frozen = true)
    }

    val breakDate: RDateTime
    // Passenger cargo projects from the instant and other cargo from the event start: with 3h
    // left, an event begun at 08:00 and an instant of 10:00, the limit falls at 13:00 for
    // passengers and at 11:00 otherwise.
    if (cargo == RCargo.PASSENGER) {
        breakDate = instant + remaining
    } else {
        breakDate = current.eventTime + remaining
    }
    val postEventDate = maxOf(current.eventTime, breakDate)

    return when {
        current.eventType.isOffDutyType || current.eventType.isSleeper || current.eventType.isWaitingAtSite -> {

            // A rest event that counts as part of a taken rest period, and is not marked
            // pessimistic, freezes the clock and suppresses the warning; any other rest lets the
            // shift clock keep running.
            val exempt = !elapsed.isEventPessimistic && elapsed.isPartOfTakenRestPeriod

            var warning: RDriverWarning? = null
            if (!exempt && postEventDate < current.endTimestamp) {
                warning = RDriverWarning(rule, totalAllowable, postEventDate)
            }

            RClock(rule, instant, totalAllowable, remaining, warn = warning, frozen = exempt)
        }

        current.eventType.isOnDutyType -> {
            RClock(
                drivingRuleType = rule,
                instant = instant,
                limit = totalAllowable,
                left = remaining,
                warn = if (postEventDate < current.endTimestamp) RDriverWarning(
                    rule,
                    totalAllowable,
                    postEventDate
                ) else null,
                frozen = false
            )
        }

        current.eventType.isDriving -> {
            RClock(
                drivingRuleType = rule,
                instant = instant,
                limit = totalAllowable,
                left = remaining,
                vio = if (postEventDate < current.endTimestamp) {
                    RDriverViolation(rule, totalAllowable, postEventDate)
                } else {
                    null
                },
                warn = if (postEventDate < current.endTimestamp) {
                    RDriverWarning(rule, totalAllowable, postEventDate)
                } else {
                    null
                },
                frozen = false
            )
        }

        else -> {
            throw RuntimeException("Not reached")
        }
    }
}
