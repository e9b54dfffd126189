/*
 * Immutable ResponseModel carrying a driver's profile: name and ID, carrier name and DOT number,
 * cycle and home terminal timezone.
 */
package com.dorderix.hos.mobile_interface.shared

/**
 * userIdentifier defaults to null, so callers may omit it.
 */
data class DriverProfileResponse(
    override val requestCode: Int,
    val username: String,
    val firstName: String,
    val lastName: String,
    val driverId: Long,
    val carrierName: String,
    val carrierDotNumber: String,
    val cycle: String,
    val homeTerminalTimezone: String,
    val homeTerminalTimezoneOffset: Int,
    override val userIdentifier: String? = null
) : ResponseModel
