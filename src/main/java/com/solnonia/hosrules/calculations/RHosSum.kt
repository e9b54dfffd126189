package com.solnonia.hosrules.calculations

import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.withPrecision
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.util.CanAdlHoursUtil

data class RHosSum(
    val driveTime: RDuration,
    val offDutyTime: RDuration,
    val onDutyTime: RDuration,
    val sleepTime: RDuration,
    val waitingAtWellSiteTime: RDuration
) {
    val totalTime: RDuration

    /**
     * Computed once at construction; copy() recomputes it from the copied components.
     */
    init {
        totalTime = driveTime.plus(offDutyTime).plus(onDutyTime).plus(sleepTime).plus(waitingAtWellSiteTime)
    }
}

/**
 * Converts history list to duty status totals.
 *
 * @param historyList The history list to process.
 * @param beginTime The begin time to start applying the history.
 * @param endTime The end time when we no longer want to apply the history;
 */
internal fun calcRHosSum(
    historyList: List<IRDriverHistory>,
    beginTime: RDateTime,
    endTime: RDateTime,
    canAdlHoursList: List<IRDriverHistory> = emptyList(),
    precision: RPrecision = RPrecision.MILLISECOND
): RHosSum {

    var totalDriveTime: RDuration = RDuration.ZERO
    var totalOnDutyTime: RDuration = RDuration.ZERO
    var totalOffDutyTime: RDuration = RDuration.ZERO
    var totalSleepTime: RDuration = RDuration.ZERO
    var totalWaitTime: RDuration = RDuration.ZERO

    // All history intervals are clipped to this range. Only the history timestamps are rounded to
    // the chosen precision; beginTime and endTime are used as given.
    val rangeInterval = RInterval(beginTime, endTime)

    historyList.forEach { history ->
        // Only duty status event types are counted
        if (!history.isDutyStatusType()) return@forEach

        // Ignore inactive history
        if (!history.isActive()) return@forEach

        // Get overlap of rangeInterval that overlaps with history interval
        val historyInterval = RInterval(
            history.eventTime.withPrecision(precision),
            history.endTimestamp.withPrecision(precision)
        )

        // When the history does not overlap the range, it adds zero. Clipping to the range means a
        // record that runs past beginTime or endTime adds only the part inside the range.
        val historyDuration = rangeInterval.overlap(historyInterval)?.toRDuration() ?: RDuration.ZERO

        // Calc total time of duty statuses
        when {
            // The order of these branches decides which bucket gets the time. Driving is tested
            // before off-duty, and off-duty is tested before on-duty. A type that matches none of
            // the checks throws, so every type accepted by isDutyStatusType must also match one of
            // the checks here.
            history.eventType.isDriving() -> totalDriveTime += historyDuration
            history.eventType.isOffDutyType() -> totalOffDutyTime += historyDuration
            history.eventType.isSleeper() -> totalSleepTime += historyDuration
            history.eventType.isOnDutyType() -> totalOnDutyTime += historyDuration
            history.eventType.isWaitingAtSite() -> totalWaitTime += historyDuration
            else -> throw RuntimeException("calcRHosSum Not Reached")
        }

    }

    // Apply ADL hours adjustments
    val calcAdlHours = CanAdlHoursUtil.calcAdlHours(beginTime, endTime, canAdlHoursList)

    totalDriveTime += calcAdlHours.driveTime
    // ADL time is moved out of off-duty into drive, sleep and on-duty, so the total across
    // categories stays unchanged. The adjusted off-duty total can fall below zero when the ADL
    // hours exceed the off-duty time that was counted from history.
    totalOffDutyTime = totalOffDutyTime - calcAdlHours.driveTime - calcAdlHours.onDutyTime - calcAdlHours.sleepTime
    totalSleepTime += calcAdlHours.sleepTime
    totalOnDutyTime += calcAdlHours.onDutyTime

    // The argument order here must match RHosSum's constructor: drive, offDuty, onDuty, sleep,
    // wait. Off-duty comes before on-duty.
    return RHosSum(totalDriveTime, totalOffDutyTime, totalOnDutyTime, totalSleepTime, totalWaitTime)
}
