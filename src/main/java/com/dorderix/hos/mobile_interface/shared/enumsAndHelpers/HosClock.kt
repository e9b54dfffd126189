/*
 * Holds one driver clock's state as a serializable value: its limit, used and remaining
 * milliseconds, violation timestamp and enabled flag.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
data class HosClock(
    val clockLabel: String,
    val clockType: DriverClock,
    val limitMillis: Long,
    val usedMillis: Long,
    val remainingMillis: Long,
    val violationTimestamp: Long,
    val isClockEnabled: Boolean
)
