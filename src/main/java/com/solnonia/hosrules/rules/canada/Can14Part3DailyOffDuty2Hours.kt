/*
 * Builds the clock for the daily off-duty requirement of Canadian rule 14 part 3, which is 2
 * hours, or 1 hour when isCan14DayFertilizer holds. The rule is also switched off on the British
 * Columbia cycle and under adverse driving conditions. The ferry and deferral shortcuts work as in
 * parts 1 and 2. Here the off-duty time taken and the time left in the day come from RHosAlgCan's
 * odhnpc8 and npc8sum, so the receiver must be an RHosAlgCan once those shortcuts are passed. The
 * current duty status then chooses between a frozen clock, an immediate violation or a running
 * deadline.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isAdverseDrivingConditions
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes

/**
 * CAN H&OS Rule Number: 14
 * Rule Section: Part 3
 * @receiver Instance of RHosAlg<*> containing the current ruleset.
 * @param instant RDateTime representing the time at which this rule is being evaluated.
 * @return The RClock instance that accumulates available off-duty hours limit for part 3 of Can14.
 */

fun RHosAlg<*>.can14Part3DailyOffDuty2Hours(instant: RDateTime): RClock {
    val type = RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS
    // This value is both the clock's limit and the target that off-duty time taken today is
    // measured against.
    val dailyOffDuty2Hours = if (isCan14DayFertilizer) 1.hours else 2.hours
    val southOfNorth = operatingZone.isCanSouth()
    val isBc = cycle == RCycle.BritishColumbia
    val isAlberta = cycle == RCycle.Alberta
    var clock: RClock
    // When any of these conditions holds, the rule does not apply: the clock is frozen, has no
    // deadline and raises no notice.
    if (!southOfNorth || isBc || isAlberta || isExemptFromDrivingRules || isAdverseDrivingConditions) {
        clock = RClock(type, instant, dailyOffDuty2Hours, RDuration.MAX_DURATION, frozen = true)
    } else {
        // Under the ferry exception, 8 or more daily sleeper hours satisfy the rule, and the
        // function returns early.
        if (_exceptions.isCanFerry()) {
            val availTdhours = calcDailySleeperHours(instant)
            if (availTdhours >= 8.hours) {
                clock = RClock(type, instant, dailyOffDuty2Hours, RDuration.MAX_DURATION, frozen = true)
                return clock
            }
        }
        val startOfDayTime = toStartOfDayDateTime(instant)
        val lastOffDutyDeferEvent: RDriverHistory? =
            getCanLastOffDutyDeferEvent(startOfDayTime.toRLocalDate())?.toRDriverHistory()
        // A day-1 or day-2 deferral election for this day turns the part 3 check off.
        if (lastOffDutyDeferEvent != null && (lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay1() || lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay2())) {
            clock = RClock(type, instant, dailyOffDuty2Hours, RDuration.MAX_DURATION, frozen = true)
        } else {
            val nextStartOfDay = startOfDayTime.plusDays(1)
            // This cast throws ClassCastException if the receiver is any other RHosAlg subtype,
            // and it is reached only after the gating above has passed.
            val can = this as RHosAlgCan

            //Off-Duty hours which the driver has already taken during that 24-hour cycle
            val availOdhours = can.odhnpc8(startOfDayTime, instant)

            //The number of warning minutes to alert the driver before it gets within 30 min on splitting the next cycle
            val (_, dsh) = findDutyStatus(instant)
            val odDs = if (dsh.eventType.isOffDutyType())
                dsh.calcDuration(instant)
            else RDuration.ZERO
            // The time left is taken from npc8sum over the span to the next day start, not from
            // the plain duration between the two instants, so the deadline below is built on this
            // figure.
            var remainingHours = can.npc8sum(RInterval(instant, nextStartOfDay))
            // If the time left plus the ongoing off-duty stretch is under 30 minutes, the window
            // counts as zero, so any remaining shortfall causes a violation in the sleeper branch.
            if (remainingHours + odDs < RDuration.standardMinutes(30)) remainingHours = RDuration.ZERO
            // For example, a 1-hour limit with 20 minutes taken leaves 40 minutes, which the
            // 30-minute floor keeps. A 10-minute shortfall is raised to 30 minutes.
            var warningDuration = dailyOffDuty2Hours - availOdhours

            //Do not warning driver within last half hour of taking Off-Duty splitting
            if (warningDuration > RDuration.ZERO) warningDuration = maxOf(warningDuration, 30.minutes)

            // The instant in time that is the "violation threshold" for instant in time passed to the algorithm
            clock = when {
                // An ongoing off-duty status is accruing the required time, so the clock is frozen
                // with no deadline.
                dsh.eventType.isOffDutyType() -> {
                    RClock(type, instant, dailyOffDuty2Hours, RDuration.MAX_DURATION, frozen = true)
                }
                dsh.eventType.isSleeper() || dsh.eventType.isWaitingAtSite() -> {
                    val violThresh: RDateTime?
                    val proj: RDuration
                    // If the shortfall is larger than the time left, the violation is dated at the
                    // start of the current status and the projection is zero. Otherwise the clock
                    // is frozen with no deadline.
                    if (warningDuration > remainingHours) {
                        violThresh = dsh.eventTime
                        proj = RDuration.ZERO
                    } else {
                        violThresh = null
                        proj = RDuration.MAX_DURATION
                    }
                    val violNot = violThresh?.let { RDriverViolation(type, dailyOffDuty2Hours, it) }
                    RClock(type, instant, dailyOffDuty2Hours, proj, violNot, frozen = true)
                }
                // While on duty or driving, the clock runs and is not frozen.
                dsh.eventType.isOnDutyType() || dsh.eventType.isDriving() -> {
                    val violThresh: RDateTime?
                    val proj: RDuration
                    if (warningDuration > RDuration.ZERO) {
                        // The threshold is the instant plus the time left, minus the shortfall, no
                        // earlier than the status start. At 14:00, with 3 hours left and 1 hour
                        // owed, this gives 16:00.
                        violThresh = maxOf(instant.plus(remainingHours).minus(warningDuration),
                                           dsh.eventTime)
                        proj = RDuration(instant, violThresh)
                    } else {
                        violThresh = null
                        proj = RDuration.MAX_DURATION
                    }
                    // Both notices are attached whenever a threshold exists, with no comparison
                    // against the status end.
                    val violNot = violThresh?.let { RDriverViolation(type, dailyOffDuty2Hours, it) }
                    val warnNot = violThresh?.let { RDriverWarning(type, dailyOffDuty2Hours, it) }
                    RClock(type, instant, dailyOffDuty2Hours, proj, violNot, warnNot, false)
                }
                else -> {
                    // A duty status of any other type ends evaluation with an exception.
                    throw RuntimeException("Not reached")
                }
            }
        }
    }
    return clock
}
