/*
 * Holds one timestamped reading with optional position, total distance and engine hours;
 * gpsDatetime is the only field that cannot be null.
 */
package com.dorderix.ultra.telematics.common.event

import java.io.Serializable

data class UnassignedIntermediateEvent(
    val gpsDatetime: Long,
    val latitude: Double?,
    val longitude: Double?,
    val totalVehicleDistance: Double?,
    val totalEngineHours: Double?
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
