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
import kotlin.comparisons.maxOf

/**
 * CAN 16.C DAILY OFF-DUTY DEFERRAL HOURS
 *
 * This rule checks the driver's off duty time: when off-duty time is deferred to day 2 while
 * operating in the south, day 2 must contain an off-duty block at least as long as the last
 * deferral plus 8 hours.
 */
fun RHosAlg<*>.can16PartcDailyOffDutyDeferralHours(currentInstant: RDateTime): RClock {
    val ruleType = RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS

    val currentEventStartOfDay = toStartOfDayDateTime(currentInstant)

    // The deferral is looked up for the date of currentInstant, which is treated as day 2.
    val lastOffDutyDeferEvent =
        getCanLastOffDutyDeferEvent(currentEventStartOfDay.toRLocalDate())
            ?.toRDriverHistory()

    //No off duty deferrals are declared OR it is day 1
    if (lastOffDutyDeferEvent == null ||
        lastOffDutyDeferEvent.eventType.isCanOffDutyDeferNone ||
        lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay1
    ) {
        // Expiration is MAX_DURATION whenever there is no day-2 deferral.
        return RClock(
            ruleType,
            currentInstant,
            limit = RDuration.MAX_DURATION,
            left = RDuration.MAX_DURATION
        )
    }

    //Only applies to day 2 deferrals in the south
    if (!(operatingZone.isCanSouth() && lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay2)) {
        // Only a day-2 deferral in the south is checked here.
        return RClock(
            ruleType,
            currentInstant,
            limit = RDuration.MAX_DURATION,
            left = RDuration.MAX_DURATION
        )
    }

    val day2End = currentEventStartOfDay.plusDays(1)

    val day2Interval = RInterval(currentEventStartOfDay, day2End)

    // Truncate off-duty intervals to day 2
    var allOffDutyIntervals =
        allOffDutyTypeIntervals
            .mapNotNull { offDutyInterval -> offDutyInterval.intv.overlap(day2Interval) }
            .toMutableList()

    val currentDutyStatus = findDutyStatus(currentInstant).component2()
    // Sleeper and waiting at site count as off duty alongside off-duty types.
    if (currentDutyStatus.eventType.isOffDutyType || currentDutyStatus.eventType.isSleeper ||
        currentDutyStatus.eventType.isWaitingAtSite
    ) {

        val lastOffDutyInterval = allOffDutyIntervals.lastOrNull()

        // Extend the last off-duty interval with the current interval
        if (lastOffDutyInterval?.end == currentDutyStatus.eventTime) {
            allOffDutyIntervals = allOffDutyIntervals.dropLast(1).toMutableList()
            allOffDutyIntervals.add(RInterval(lastOffDutyInterval.start, day2End))
        } else { // Otherwise add the current interval through the end of day 2
            allOffDutyIntervals.add(RInterval(currentDutyStatus.eventTime, day2End))
        }
    }

    // The required block is the last deferral plus 8h. For example, a 2h deferral requires a 10h
    // block.
    val previousDeferralReseted = getLastDeferralForInstant(currentInstant) + 8.hours

    // Longest off-duty block within day 2
    val longestDeferral = allOffDutyIntervals.maxByOrNull { it.toRDuration() }

    // With no off-duty intervals, a zero-length interval stands in, so the requirement is never
    // met.
    val deferralExpires = if ((longestDeferral ?: RInterval(0L, 0L)).toRDuration() < previousDeferralReseted) {
        // This is the latest point at which a block of the required length can still start and
        // finish by the end of day 2. With a 10h requirement that is 14:00, clamped to no earlier
        // than the current event start.
        maxOf(day2End - previousDeferralReseted, currentDutyStatus.eventTime)
    } else RDateTime.MAX_DATE_TIME

    if (deferralExpires != RDateTime.MAX_DATE_TIME && deferralExpires < day2End) {
        val violationDate = deferralExpires
        val duration = RDuration(currentInstant, violationDate)
        return RClock(
            ruleType,
            currentInstant,
            limit = previousDeferralReseted,
            left = duration,
            vio = RDriverViolation(ruleType, previousDeferralReseted, violationDate)
                .takeIf { violationDate < currentDutyStatus.endTimestamp },
            warn = RDriverWarning(ruleType, previousDeferralReseted, violationDate)
                .takeIf { violationDate < currentDutyStatus.endTimestamp }
        )
    }
    return RClock(
        ruleType,
        currentInstant,
        limit = RDuration.MAX_DURATION,
        left = RDuration.MAX_DURATION
    )
}
