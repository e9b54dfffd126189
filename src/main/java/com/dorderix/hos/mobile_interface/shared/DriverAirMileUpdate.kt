/*
 * Response model reporting a driving exception: its type, start coordinates, distance from the
 * terminal in miles and kilometres, and the air-miles limit.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType

data class DriverAirMileUpdate(
    override val requestCode: Int,
    override val userIdentifier: String?,
    val distanceFromTerminalMiles: Double,
    val distanceFromTerminalKm: Double,
    val exceptionStartLat: Double,
    val exceptionStartLong: Double,
    val drivingExceptionType: DrivingExceptionType,
    val airMilesLimit: Double
): ResponseModel
