/*
 * Carries one GPS-stamped vehicle reading with optional fix quality, satellite count, position,
 * heading, speed and VIN. Only gpsDatetime is required; every other field may be null.
 */
package com.dorderix.ultra.telematics.common.event

import java.io.Serializable

data class VehicleInfoEvent(
    val gpsFixQuality: GpsFixQuality?,
    val gpsDatetime: Long,
    val gpsNumberOfSatellites: Int?,
    val latitude: Double?,
    val longitude: Double?,
    val gpsHeading: Double?,
    val gpsSpeed: Double?,
    val vin: String?
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
