/*
 * Carries one vehicle reading as a ResponseModel; engine hours, RPM, odometer and speed may be
 * null, while position, motion and ignition must be set.
 */
package com.dorderix.hos.mobile_interface.shared

data class VbusDataResponse(
    override val requestCode: Int,
    val vehcileName: String,
    val vbusEngineHours: Double?,
    val vbusEngineRpm: Double?,
    val isMoving: Boolean,
    val ignition: Boolean,
    val odometerKm: Double?,
    val vehicleSpeedKph: Double?,
    val latitude: Double,
    val longitude: Double,
    override val userIdentifier: String? = null

): ResponseModel
