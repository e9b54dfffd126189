/*
 * Produces the countdown clock for the 20-hour combined off-duty requirement when off-duty time is
 * deferred to day 2 in the south. It reads the deferral declaration for the current date; unless
 * it says day 2 and the zone is south, the clock has no expiry. Otherwise it counts off-duty time
 * from the previous day's start to the current day's end and adds the npc8sum result from now to
 * that end. From these it derives the instant after which 20 hours can no longer be reached. Only
 * an expiry before the end of the current day yields a finite clock.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.hours
import kotlin.comparisons.maxOf

/**
 * CAN 16.B DAILY OFF-DUTY DEFERRAL HOURS
 *
 * Checks the 20 hours of off-duty time required across days 1 and 2 when off-duty time
 * is deferred to day 2 while operating in the south.
 */
fun RHosAlg<*>.can16PartbDailyOffDutyDeferralHours(currentInstant: RDateTime): RClock {
    val ruleType = RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS

    val spStartOfDayTimestamp = toStartOfDayDateTime(currentInstant)
    // The declaration is looked up by the current day's date, so a day-2 declaration makes the
    // current day day 2.
    val spLastOffDutyDeferEvent = getCanLastOffDutyDeferEvent(spStartOfDayTimestamp.toRLocalDate())

    val lastOffDutyDeferEvent = spLastOffDutyDeferEvent?.toRDriverHistory()

    val deferralRequirement: RDuration = 20.hours

    val maxDuration = RDuration.MAX_DURATION

    // A missing declaration, a 'none' declaration or a day-1 declaration all return a clock with
    // no expiry.
    if (lastOffDutyDeferEvent == null ||
        lastOffDutyDeferEvent.eventType.isCanOffDutyDeferNone ||
        lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay1
    ) {
        return RClock(ruleType, currentInstant, deferralRequirement, maxDuration)
    }

    // A day-2 declaration outside the south also returns no expiry.
    if (!(operatingZone.isCanSouth() && lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay2)) {
        return RClock(ruleType, currentInstant, deferralRequirement, maxDuration)
    }

    //Get important segments of time
    val previousDayStart: RDateTime = spStartOfDayTimestamp.minusDays(1)
    // Day 2 runs from the current day's start to the next day's start, and day 1 begins at
    // previousDayStart.
    val dayTwoEnd: RDateTime = spStartOfDayTimestamp.plusDays(1)
    val dayTwoInterval = RInterval(spStartOfDayTimestamp, dayTwoEnd)

    //Get all off duty-type intervals and trim them all to start/end within day 2
    val allOffDutyIntervals: MutableList<RInterval> =
        allOffDutyTypeIntervals.mapNotNull { it.intv.overlap(dayTwoInterval) }.toMutableList()

    // The second component of findDutyStatus is used as the duty event in effect at
    // currentInstant; its start bounds the expiry and its end decides whether a violation is
    // attached.
    val currentEvent: IRDriverHistory = findDutyStatus(currentInstant).component2()
    val isCurrentEventOffDuty = currentEvent.eventType.isOffDutyType || currentEvent.eventType.isSleeper ||
            currentEvent.eventType.isWaitingAtSite //waiting at site counts as off duty
    if (isCurrentEventOffDuty) {
        val lastOffDutyInterval = allOffDutyIntervals.lastOrNull()
        when {
            lastOffDutyInterval?.end == currentEvent.eventTime -> {
                allOffDutyIntervals.dropLast(1).toMutableList()
                    .add(RInterval(lastOffDutyInterval.start, dayTwoEnd))
            }

            else -> // Add the current interval through the end of day 2
                allOffDutyIntervals.add(RInterval(currentEvent.eventTime, dayTwoEnd))
        }
    }

    //Extra off-duty time from the current time to the end of the deferral days
    val extraDutyRemaining = (this as RHosAlgCan).npc8sum(RInterval(currentInstant, dayTwoEnd))

    //Only count time starting from day 1's 00:00:00 for purposes of counting hours
    val totalOtherOffDuty: RDuration = calcCanDailyOffDutyHours(previousDayStart, dayTwoEnd)

    // Example: with 14h counted and 8h still available, 22h exceeds 20h and the expiry is now plus
    // 2h; with 12h counted and 4h available, the else branch gives now minus 8h, raised to the
    // current event's start.
    val deferralClockExpire = when {
        // An off-duty or sleeper status means no expiry, but waiting at site is not part of this
        // check.
        currentEvent.eventType.isOffDutyType || currentEvent.eventType.isSleeper -> RDateTime.MAX_DATE_TIME
        totalOtherOffDuty + extraDutyRemaining > 20.hours -> maxOf(
            currentInstant + totalOtherOffDuty + extraDutyRemaining - 20.hours,
            currentEvent.eventTime
        )

        else -> maxOf(
            currentInstant - 20.hours + totalOtherOffDuty,
            currentEvent.eventTime
        )
    }

    // An expiry at or after the end of day 2 is treated as no expiry.
    return if (deferralClockExpire != RDateTime.MAX_DATE_TIME && deferralClockExpire < dayTwoEnd) {
        val duration = RDuration(currentInstant, deferralClockExpire)
        // Violation and warning are attached only when the expiry falls before the current duty
        // status ends.
        RClock(
            ruleType,
            currentInstant,
            deferralRequirement,
            duration,
            vio = RDriverViolation(ruleType, deferralRequirement, deferralClockExpire)
                .takeIf { deferralClockExpire < currentEvent.endTimestamp },
            warn = RDriverWarning(ruleType, deferralRequirement, deferralClockExpire)
                .takeIf { deferralClockExpire < currentEvent.endTimestamp }
        )
    } else {
        RClock(ruleType, currentInstant, deferralRequirement, maxDuration)
    }
}
