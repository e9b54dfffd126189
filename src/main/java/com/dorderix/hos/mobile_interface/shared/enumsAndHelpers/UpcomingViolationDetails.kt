/*
 * Serializable record of an upcoming violation: labels, numeric type, next-violation timestamp and
 * a HosClock.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
data class UpcomingViolationDetails (
    val label: String,
    val driverViolationLabel: String,
    val xrsViolationType: Int,
    val nextViolationTimestamp: Long,
    val minClock: HosClock
)
