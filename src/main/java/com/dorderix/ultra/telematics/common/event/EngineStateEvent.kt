/*
 * Serializable snapshot pairing a GPS fix with engine and vehicle readings. Every field except
 * gpsDatetime is nullable, so consumers must handle missing readings.
 */
package com.dorderix.ultra.telematics.common.event

import java.io.Serializable

data class EngineStateEvent(
    // GPS
    val gpsFixQuality: GpsFixQuality?,
    val gpsDatetime: Long,
    val gpsNumberOfSatellites: Int?,
    val latitude: Double?,
    val longitude: Double?,
    val gpsHeading: Double?,
    val gpsSpeed: Double?,

    // Engine and Vehicle
    val engineState: EngineState?,
    val engineSpeed: Double?,
    val totalVehicleDistance: Double?,
    val totalEngineHours: Double?,
    val distanceSinceLastValidCoordinates: Double?,

    ) : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID keeps stored or transmitted instances readable across builds
         * while the fields stay compatible.
         */
        private const val serialVersionUID = 1L
    }
}
