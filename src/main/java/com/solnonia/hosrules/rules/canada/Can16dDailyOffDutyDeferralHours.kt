/*
 * Produces the countdown clock that limits combined driving on the previous and current day to 26
 * hours after a deferral. The deferral declaration is read for the previous day's date. A missing,
 * 'none' or day-2 declaration, or the north zone, gives a clock with no expiry. Otherwise the
 * remaining driving time is added to the current instant to get the expiry.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours

/**
 * CAN 16.D DAILY OFF-DUTY DEFERRAL HOURS
 *
 * When off-duty time was deferred from the previous day (outside the north), driving across the
 * previous day and the current day is limited to 26 hours.
 */
fun RHosAlg<*>.can16PartdDailyOffDutyDeferralHours(currentInstant: RDateTime): RClock {
    val ruleType = RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS

    val spStartOfDayTimestamp = toStartOfDayDateTime(currentInstant)

    val previousDayStart = spStartOfDayTimestamp.minusDays(1)

    val spLastOffDutyDeferEvent = getCanLastOffDutyDeferEvent(previousDayStart.toRLocalDate())

    val lastOffDutyDeferEvent = spLastOffDutyDeferEvent?.let { it.toRDriverHistory() }
    val standardDaySpend: RDuration = 26.hours

    // Any other declaration on the previous day, outside the north, lets the check continue.
    if ((lastOffDutyDeferEvent == null) ||
        lastOffDutyDeferEvent.eventType.isCanOffDutyDeferNone ||
        lastOffDutyDeferEvent.eventType.isCanOffDutyDeferDay2 ||
        operatingZone.isCanNorth()
    ) {
        return RClock(ruleType, currentInstant, standardDaySpend, RDuration.MAX_DURATION)
    }

    val dayTwoEnd = spStartOfDayTimestamp.plusDays(1)

    val previousDayDriving = calcDailyDriveHours(previousDayStart.toRLocalDate())
    val currentDayDriving = calcDailyDriveHours(currentInstant)
    val totalDriving = previousDayDriving + currentDayDriving

    // Example: 13h driven on the previous day and 10h on the current day total 23h, so the expiry
    // is currentInstant plus 3h.
    val deferralTimestampExpired = currentInstant + standardDaySpend - totalDriving
    val dutyStatus = findDutyStatus(currentInstant).component2()

    // A finite clock is returned only while the driver is driving and the expiry falls before the
    // end of the current day. Violation and warning are attached only when the expiry falls before
    // the current status ends.
    return if (deferralTimestampExpired < dayTwoEnd && dutyStatus.eventType.isDriving) {
        val expiredDuration = RDuration(currentInstant, deferralTimestampExpired)
        RClock(
            ruleType,
            currentInstant,
            standardDaySpend,
            expiredDuration,
            RDriverViolation(ruleType, standardDaySpend, deferralTimestampExpired)
                .takeIf { deferralTimestampExpired < dutyStatus.endTimestamp },
            RDriverWarning(ruleType, standardDaySpend, deferralTimestampExpired)
                .takeIf { deferralTimestampExpired < dutyStatus.endTimestamp })
    } else {
        RClock(ruleType, currentInstant, standardDaySpend, RDuration.MAX_DURATION)
    }
}
