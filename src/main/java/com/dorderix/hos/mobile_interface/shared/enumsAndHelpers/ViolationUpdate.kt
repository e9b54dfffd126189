/*
 * Plain data class for a violation update, not marked serializable.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * driverClock may be null; the time appears both as text and as milliseconds.
 */
data class ViolationUpdate(
    val drivingRuleViolated: String,
    val xrsViolationCode: Int,
    val driverClock: DriverClock?,
    val iconLabel: String,
    val message: String,
    val timestamp: String,
    val timestampMillis: Long,
    val title: String
)
