package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import kotlin.comparisons.maxOf

/**
 * CAN 16.F DAILY OFF-DUTY DEFERRAL HOURS
 *
 * When off-duty time is deferred to day 2 while operating in the south, the off-duty blocks of at
 * least 30 minutes taken on day 2 are summed and compared with the deferred time plus 8 hours,
 * allowing up to 2 hours beyond that.
 */
fun RHosAlg<*>.can16PartfDailyOffDutyDeferralHours(currentInstant: RDateTime): RClock {
    val ruleType = RDrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS

    val spStartOfDayTimestamp = toStartOfDayDateTime(currentInstant)
    val lastOffDutyDeferEvent =
        getCanLastOffDutyDeferEvent(spStartOfDayTimestamp.toRLocalDate())
            ?.toRDriverHistory()

    val dayTwoHoursAllowance = 2.hours
    // This stays MAX_DURATION on the early returns and is used there as the expiration.
    var standardDeferred = RDuration.MAX_DURATION

    //No deferral declared or it is day 1, return no expiration
    if ((lastOffDutyDeferEvent == null) ||
        lastOffDutyDeferEvent.eventType.isCanOffDutyDeferNone ||
        lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay1
    ) {
        // With no deferral, or on day 1 of a deferral, the clock never expires.
        return RClock(ruleType, currentInstant, dayTwoHoursAllowance, standardDeferred)
    }

    // Only a day-2 deferral while operating in the south is checked.
    if (!(operatingZone.isCanSouth() && lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay2)) {
        return RClock(ruleType, currentInstant, dayTwoHoursAllowance, standardDeferred)
    }

    val day2End = spStartOfDayTimestamp.plusDays(1)

    val canOffDutyTimeDeferred = lastOffDutyDeferEvent.canOffDutyTimeDeferred
    // The deferred time plus 8h is the off-duty total required on day 2.
    standardDeferred = canOffDutyTimeDeferred + 8.hours

    val day2Interval = RInterval(spStartOfDayTimestamp, day2End)

    //Get all off duty-type intervals and trim them all to start/end within day 2
    var allOffDutyIntervals =
        allOffDutyTypeIntervals
            .mapNotNull { it.intv.overlap(day2Interval) }
            .toMutableList()

    val currentEventStartTime = findDutyStatus(currentInstant).component2()

    if (currentEventStartTime.eventType.isOffDutyType ||
        currentEventStartTime.eventType.isSleeper ||
        currentEventStartTime.eventType.isWaitingAtSite
    ) {
        val lastOffDutyInterval = allOffDutyIntervals.lastOrNull()
        // A current off-duty event that starts exactly where the last interval ends is merged with
        // it, extending the block through the end of day 2.
        if (lastOffDutyInterval?.end == currentEventStartTime.eventTime) {
            // Extend the last off-duty interval with the current interval
            allOffDutyIntervals = allOffDutyIntervals.dropLast(1).toMutableList()
            allOffDutyIntervals.add(RInterval(lastOffDutyInterval.start, day2End))
        } else {
            // Otherwise add the current interval through the end of day 2
            allOffDutyIntervals.add(RInterval(currentEventStartTime.eventTime, day2End))
        }
    }

    // Off-duty blocks shorter than 30 minutes are not counted toward the sum.
    val durations = allOffDutyIntervals.map { it.toRDuration() }.filter { it >= 30.minutes }
    val sum = durations.fold(RDuration.ZERO) { acc: RDuration, rDuration: RDuration -> acc + rDuration }
    // A negative value means day 2 has not yet reached the required total.
    val diffDay2 = sum - standardDeferred

    // For example, with 2h deferred the requirement is 10h. If 9h is counted, diffDay2 is -1h, and
    // the expiry is the day-2 end minus 1h minus 2h, which is 21:00.
    val expireDay2 = if (diffDay2 < dayTwoHoursAllowance) {
        val sumDiffD2 = day2End + diffDay2 - dayTwoHoursAllowance
        // The expiry is never earlier than the start of the current event.
        maxOf(sumDiffD2, currentEventStartTime.eventTime)
    } else {
        RDateTime.MAX_DATE_TIME
    }

    // An expiry at or after the end of day 2 is reported as no expiration.
    if (expireDay2 != RDateTime.MAX_DATE_TIME && expireDay2 < day2End) {
        val expire = RDuration(currentInstant, expireDay2)
        return RClock(
            ruleType,
            currentInstant,
            limit = dayTwoHoursAllowance,
            left = expire,
            vio = RDriverViolation(ruleType, dayTwoHoursAllowance, expireDay2)
                .takeIf { expireDay2 < currentEventStartTime.endTimestamp },
            warn = RDriverWarning(ruleType, dayTwoHoursAllowance, expireDay2)
                .takeIf { expireDay2 < currentEventStartTime.endTimestamp }
        )
    }
    return RClock(
        ruleType,
        currentInstant,
        limit = dayTwoHoursAllowance,
        left = RDuration.MAX_DURATION
    )
}
