/*
 * Computes the pessimistic shift elapsed-time clock from a separately calculated shift summary:
 * remaining is the elapsed limit, chosen without split sleeper, minus the pessimistic elapsed
 * time. Branches follow the optimistic rule, so resting statuses are frozen and silent only for a
 * non-pessimistic taken rest. Here, though, exempt cases return frozen, and a driving clock takes
 * its frozen flag from the summary's eligibility.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.hours

fun RHosAlg<*>.can13Part3ShiftElapsedHoursPessimistic(
    instant: RDateTime
): RClock {
    val ruleType = RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC
    // Split sleeper is always passed as false, so this limit never depends on the shift's split
    // sleeper use.
    val limit = RDriveLimits.getDriveLimits(cargo, cycle).getShiftElapsedLimit(this, false)
    // This summary comes from its own pessimistic calculation, not from getShiftDriveDutyElapsed
    // as in the other rules.
    val shiftDriveDutyElapsed = calcShiftDriveDutyElapsedHoursPropertyPessimistic(instant)
    val remaining = limit - shiftDriveDutyElapsed.pessimisticElapsed

    val exempt = if (_exceptions.isCanFerry()) {
        calcDailySleeperHours(instant) >= 8.hours
    } else {
        false
    }

    // Ferry crossings with enough sleeper time, the Alberta cycle and exempt drivers are not limited
    if (exempt || cycle == RCycle.Alberta || isExemptFromDrivingRules) {
        return RClock(
            ruleType,
            instant,
            limit,
            remaining,
            frozen = true
        )
    }

    // Time the limit runs out, not earlier than the start of the current status
    val (_, status) = findDutyStatus(instant)
    // For example, 2 hours remaining at 20:00 gives 22:00; if the current status ends at 21:00,
    // the branches below drop both warning and violation.
    val plannedTime = maxOf(status.eventTime, instant + remaining)

    when {
        status.eventType.isOffDutyType || status.eventType.isSleeper || status.eventType.isWaitingAtSite ->
            return RClock(
                ruleType,
                instant,
                limit,
                remaining,
                warn = RDriverWarning(ruleType, limit, plannedTime).let { w ->
                    if ((!shiftDriveDutyElapsed.isEventPessimistic &&
                                shiftDriveDutyElapsed.isPartOfTakenRestPeriod) ||
                        (plannedTime >= status.endTimestamp)
                    )
                        null
                    else
                        w
                },
                frozen = !shiftDriveDutyElapsed.isEventPessimistic &&
                        shiftDriveDutyElapsed.isPartOfTakenRestPeriod
            )
        // The clock runs but never violates here: a warning is raised only if the planned time is
        // before the end of the current status.
        status.eventType.isOnDutyType ->
            return RClock(
                ruleType,
                instant,
                limit,
                remaining,
                warn = RDriverWarning(ruleType, limit, plannedTime).let { w ->
                    if (plannedTime >= status.endTimestamp)
                        null
                    else
                        w
                },
                frozen = false
            )
        // While driving the clock can still be frozen: currentEventIsEligible decides it, with
        // null treated as false.
        status.eventType.isDriving ->
            return RClock(
                ruleType,
                instant,
                limit,
                remaining,
                vio = RDriverViolation(ruleType, limit, plannedTime).let { v ->
                    if (plannedTime < status.endTimestamp)
                        v
                    else
                        null
                },
                warn = RDriverWarning(ruleType, limit, plannedTime).let { w ->
                    if (plannedTime >= status.endTimestamp)
                        null
                    else
                        w
                },
                frozen = shiftDriveDutyElapsed.currentEventIsEligible ?: false
            )
    }
    // Thrown only for a status type that no branch matches.
    throw RuntimeException("Not reached")
}
