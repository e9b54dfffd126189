/*
 * Computes the pessimistic shift elapsed clock from the non-split-sleeper elapsed limit and the
 * figures returned by calcShiftDriveDutyElapsedHoursPessimistic. The limit time is always
 * projected from the instant and clamped to the event start. Exempt drivers who are not short haul
 * get a frozen clock showing the full limit. Rest-like states warn unless they are part of a taken
 * rest period that is not pessimistic. On-duty states may warn, and driving may warn and violate.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isShortHaul
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime

fun RHosAlg<*>.usaShiftElapsedHoursPessimistic(instant: RDateTime): RClock {
    val rule = RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC
    val (_, current) = findDutyStatus(instant)
    val limits = RDriveLimits.getDriveLimits(cargo, cycle)
    // Split sleeper is always passed as false here, whereas the optimistic rule passes
    // elapsed.isUsingSplitSleeper.
    val totalAllowable = limits.getShiftElapsedLimit(this, false)
    val elapsed = calcShiftDriveDutyElapsedHoursPessimistic(instant)

    // For Alaska the optimistic elapsed value is used even on this pessimistic clock; everywhere
    // else the pessimistic value is used.
    val calculatedElapsed = if (isAlaska) elapsed.optimisticElapsed else elapsed.pessimisticElapsed
    val remaining = totalAllowable - calculatedElapsed
    val isExempt = isExemptFromDrivingRules && !isShortHaul

    if (isExempt) {
        // Left is the full limit rather than the computed remaining time, so exempt drivers see an
        // untouched clock.
        return RClock(rule, instant, totalAllowable, totalAllowable, frozen = true)
    }

    // Unlike the optimistic rule, cargo plays no part here: with 2h left at 10:00 the limit falls
    // at 12:00, or at the event start if that is later.
    val postEventDate = maxOf(current.eventTime, instant + remaining)

    return when {
        current.eventType.isOffDutyType || current.eventType.isSleeper || current.eventType.isWaitingAtSite -> {

            val exempt = !elapsed.isEventPessimistic && elapsed.isPartOfTakenRestPeriod
            val warnAllowed = !exempt && postEventDate < current.endTimestamp

            RClock(
                drivingRuleType = rule,
                instant = instant,
                limit = totalAllowable,
                left = remaining,
                warn = if (warnAllowed) RDriverWarning(rule, totalAllowable, postEventDate) else null,
                frozen = exempt
            )
        }

        current.eventType.isOnDutyType -> {
            RClock(
                drivingRuleType = rule,
                instant = instant,
                limit = totalAllowable,
                left = remaining,
                warn = if (postEventDate < current.endTimestamp) {
                    RDriverWarning(rule, totalAllowable, postEventDate)
                } else {
                    null
                },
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
