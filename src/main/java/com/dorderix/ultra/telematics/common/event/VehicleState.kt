package com.dorderix.ultra.telematics.common.event

import java.io.Serializable

/**
 * Captures a snapshot of the current state of the vehicle
 */
data class VehicleState(

    /**
     * Indicates the type of GPS position fix used to determine the vehicle location
     * (gpsLatitude, gpsLongitude, gpsAltitude)
     */
    val gpsFixQuality: GpsFixQuality?,

    /**
     * The last known datetime of the vehicle; either obtained from the GPS or derived from system time
     */
    val gpsDatetime: Long,

    /**
     * Number of satellites used in determining the receiver's position
     */
    val gpsNumberOfSatellites: Int?,

    /**
     * Latitude position of the vehicle
     */
    val latitude: Double?,

    /**
     * Longitude position of the vehicle
     */
    val longitude: Double?,

    /**
     * Direction of travel in degrees relative to true north
     */
    val gpsHeading: Double?,

    /**
     * Speed at which the vehicle is moving
     */
    val gpsSpeed: Double?,

    /**
     * The current status of the vehicle's movement
     */
    val currentMotionState: MotionState?,

    /**
     * The current state of the vehicle with regards to the driver's Hours of service (HOS)
     */
    val currentHosState: HosState?,

    /**
     * The current state of the engine
     */
    val currentEngineState: EngineState?,

    /**
     * The current state of the ignition
     */
    val currentIgnitionState: IgnitionState?,

    /**
     * The jurisdiction the vehicle is currently in
     */
    val jurisdiction: Jurisdiction,

    /**
     * The speed of the vehicle obtained from one of the following sources (in order of preference)
     * - Wheel based speed in km/hour
     * - Gps speed in km/hour
     */
    val vehicleSpeed: Double?,

    /**
     * The total distance travelled (in kilometers) by the ELD
     */
    val totalVehicleDistance: Double?,

    /**
     * The fuel consumed (in liters) by the vehicle
     */
    val totalFuelUsed: Double?,

    /**
     * The engine's total run time (in hours)
     */
    val totalEngineHours: Double?,

    /**
     * The distance that the vehicle has moved since the last GPS coordinates (comparing last two points)
     */
    val distanceSinceLastValidCoordinates: Double?

) : Serializable {
    /**
     * VehicleState is Serializable, so every property type it holds (GpsFixQuality, MotionState,
     * HosState, EngineState, IgnitionState, Jurisdiction) must also be serializable, or writing an
     * instance fails at runtime.
     */
    companion object {
        /**
         * A fixed serialVersionUID lets streams written by an earlier build still be read after
         * compatible changes. Changes that break old streams, such as changing a property's type,
         * need a new value. Otherwise reading fails with an InvalidClassException or returns wrong
         * data.
         */
        private const val serialVersionUID = 1L
    }
}
