package com.dorderix.ultra.telematics.common.event

import java.io.Serializable

/**
 * Immutable snapshot of the vehicle's motion state with the GPS fix taken alongside it.
 */
data class EldMotionStateEvent(

    /* GPS */

    val gpsFixQuality: GpsFixQuality?,
    val gpsDatetime: Long,
    val gpsNumberOfSatellites: Int?,
    val latitude: Double?,
    val longitude: Double?,
    val gpsHeading: Double?,
    val gpsSpeed: Double?,

    /* ELD Motion State */

    val currentHosState: HosState?,

    /**
     * The speed threshold that triggers movement when vehicle speed is greater than.
     */
    val triggerThresholdSpeed: Double?,
    val vehicleSpeed: Double?,
    val distanceSinceLastValidCoordinates: Double?,
    val totalVehicleDistance: Double?,
    val totalEngineHours: Double?
) : Serializable {
    companion object {
        /**
         * Part of the serialized form; keep it unchanged while fields stay compatible, or
         * previously serialized events will no longer deserialize.
         */
        private const val serialVersionUID = 1L
    }

}
