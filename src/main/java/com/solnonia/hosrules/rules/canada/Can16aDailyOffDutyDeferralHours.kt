/*
 * Builds the clock for Canadian rule 16(a), which checks a driver who has elected day 1 of
 * off-duty deferral. The public extension returns only the clock from the pair built by the
 * private helper. The clock is unlimited when there is no election, a none or day-2 election, or a
 * zone outside the south. For a southern day-1 election, the helper finds the longest off-duty
 * stretch within the day. It also requires that day's off-duty time, the deferred time and any
 * excess of that stretch over 8 hours to reach 2 hours.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.hours

fun RHosAlg<*>.can16PartaDailyOffDutyDeferralHours(instant: RDateTime) =
    can16DailyOffDutyDeferralHoursDay1(this, instant).first

private fun can16DailyOffDutyDeferralHoursDay1(alg: RHosAlg<*>, start: RDateTime): Pair<RClock, RDuration?> {
    val type = RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val startOfDay = alg.toStartOfDayDateTime(start)
    val endOfDay = alg.toEndOfDayDateTime(start)
    val lastOffDutyDeferEvent: RDriverHistory? =
        alg.getCanLastOffDutyDeferEvent(startOfDay.toRLocalDate())?.toRDriverHistory()
    // 8 hours is the required single stretch; the 2-hour total is checked separately below.
    val reqOffDuty = 8.hours

    // With no election on record, or a none or day-2 election, the day-1 check does not apply and
    // the clock projects no deadline.
    return if (lastOffDutyDeferEvent == null
        || lastOffDutyDeferEvent.eventType.isCanOffDutyDeferNone()
        || lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay2()
    ) {
        //Driver has not chosen to start using day 1 for off-duty deferral
        RClock(type, start, reqOffDuty, RDuration.MAX_DURATION) to null
    } else if (alg.operatingZone.isCanSouth() && lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay1()) {
        val startNextDay = startOfDay.plusDays(1)
        // Off-duty time is summed over the whole day, not only up to the evaluated instant. The
        // cast throws ClassCastException unless the receiver is an RHosAlgCan.
        val availOdhours = (alg as RHosAlgCan).odhnpc8(startOfDay, endOfDay)
        // Deferred off-duty time recorded on the election event counts toward the 2-hour total
        // below.
        val offDutyTimeDeferred = lastOffDutyDeferEvent.canOffDutyTimeDeferred
        val dayInterval = RInterval(startOfDay, endOfDay)
        // Each off-duty interval is clipped to the day, and intervals that do not overlap the day
        // are dropped.
        var offDutyIntervals = alg.allOffDutyTypeIntervals
            .mapNotNull { da -> da.intv.overlap(dayInterval) }.toMutableList()
        val (_, dsh) = alg.findDutyStatus(start)
        // An ongoing off-duty or sleeper status is assumed to last until the next day starts. Off
        // duty 18:00–20:00 followed by sleeper from 20:00 merges into one 6-hour stretch ending at
        // midnight. A status that starts apart from the last interval is added as a new one.
        if (dsh.eventType.isOffDutyType() || dsh.eventType.isSleeper()) {
            val ri = offDutyIntervals.lastOrNull()
            if (ri != null && ri.end == dsh.eventTime) {
                offDutyIntervals = offDutyIntervals.dropLast(1).toMutableList()
                offDutyIntervals.add(RInterval(ri.start, startNextDay))
            } else {
                offDutyIntervals.add(RInterval(dsh.eventTime, startNextDay))
            }
        }
        // The longest stretch is zero when no off-duty interval falls within the day.
        val longestOffDutyDuration =
            offDutyIntervals.maxByOrNull { it.toRDuration() }?.toRDuration() ?: RDuration.ZERO

        if (dsh.eventType.isOffDutyType() || dsh.eventType.isSleeper() || dsh.eventType.isWaitingAtSite()) {
            // For example, a 9-hour stretch with availOdhours of 30 minutes and 45 minutes
            // deferred gives 0.5 + 0.75 + 1 = 2.25 hours, which passes both tests.
            val remainingOdhours = longestOffDutyDuration - 8.hours
            val offDutyHoursTaken = availOdhours + offDutyTimeDeferred + maxOf(remainingOdhours, RDuration.ZERO)
            // Failing either test gives a frozen clock with zero projection and a violation at the
            // end of the current status.
            if (longestOffDutyDuration < 8.hours || offDutyHoursTaken < 2.hours) {
                val violThresh = dsh.endTimestamp
                val violNot: RDriverViolation? = RDriverViolation(type, reqOffDuty, violThresh)
                RClock(type, start, reqOffDuty, RDuration.ZERO, violNot, frozen = true) to null
            } else {
                RClock(type, start, reqOffDuty, RDuration.MAX_DURATION) to null
            }
        } else if (dsh.eventType.isOnDutyType() || dsh.eventType.isDriving()) {
            val violThresh: RDateTime
            val proj: RDuration
            // On duty or driving, a deadline exists only while no 8-hour stretch is found. It is
            // the latest start that fits 8 hours before the next day, no earlier than the status
            // start, so 16:00 for a day beginning at midnight.
            if (longestOffDutyDuration < 8.hours) {
                violThresh = maxOf(startNextDay - 8.hours, dsh.eventTime)
            } else {
                violThresh = RDateTime.MAX_DATE_TIME
            }
            // MAX_DATE_TIME never passes this test and gives the unlimited clock. Otherwise the
            // notices are attached only if the threshold comes before the status ends.
            if (violThresh < startNextDay) {
                proj = RDuration(start, violThresh)
                val violNot = RDriverViolation(type, reqOffDuty, violThresh)
                    .takeIf { violThresh < dsh.endTimestamp }
                val warnNot = RDriverWarning(type, reqOffDuty, violThresh)
                    .takeIf { violThresh < dsh.endTimestamp }
                RClock(type, start, reqOffDuty, proj, violNot, warnNot) to null
            } else {
                RClock(type, start, reqOffDuty, RDuration.MAX_DURATION) to null
            }
        } else {
            // A duty status of any other type ends evaluation with an exception.
            throw RuntimeException("Not reached")
        }
    } else { // not southern, or not a day 1 deferral
        RClock(type, start, reqOffDuty, RDuration.MAX_DURATION) to null
    }
}
