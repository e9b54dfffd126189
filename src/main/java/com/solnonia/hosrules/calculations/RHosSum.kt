package com.solnonia.hosrules.calculations

import com.solnonia.hosrules.time.RDuration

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
