/*
 * Holds one serializable diagnostic or malfunction report: GPS fix data, a DM code, an active
 * flag, subcodes, and distance and engine-hour totals. Nested enums turn raw integer codes into
 * constants through companion get operators, as in DmCode[raw], and unlisted codes fall back to a
 * default constant instead of throwing.
 */
package com.dorderix.ultra.telematics.common.event

import java.io.Serializable

/**
 * A diagnostic or malfunction event with the GPS metadata captured when it was reported.
 */
data class DiagnosticMalfunctionEvent(

    /* GPS Metadata */

    val gpsFixQuality: GpsFixQuality?,
    val gpsDatetime: Long,
    val gpsNumberOfSatellites: Int?,
    val latitude: Double?,
    val longitude: Double?,
    val gpsHeading: Double?,
    val gpsSpeed: Double?,

    /* DM Properties */

    /**
     * Diagnostic malfunction code
     */
    val dmCode: DmCode,

    val isActive: Boolean,

    /**
     * Diagnostic malfunction subcodes
     */
    val subCodes: List<DmSubcode>,
    val totalVehicleDistance: Double?,
    val totalEngineHours: Double?
) : Serializable {

    enum class DmCode(val code: Int) {
        UNKNOWN(0),
        POSITION_MONITORING(1),
        POWER_DATA(49),
        ENGINE_SYNC(50),
        OTHER(54),
        DATA_RECORDING_COMPLIANCE(82);

        companion object {
            private val map = values().associateBy(DmCode::code)
            /**
             * The codes are not consecutive, so lookup goes through the code map, and a null or
             * unlisted value gives UNKNOWN. For example, DmCode[82] is DATA_RECORDING_COMPLIANCE
             * and DmCode[3] is UNKNOWN.
             */
            operator fun get(integer: Int?) : DmCode {
                return map[integer] ?: UNKNOWN
            }
        }
    }

    enum class DmSubcode(val code: Int) {
        NOT_PROVIDED(-1),
        ENGINE_ON_AT_START_OF_REBOOT(5),
        ENGINE_ON_AT_END_OF_REBOOT(6),
        ENGINE_RUNNING_IN_BETWEEN_REBOOT(7),
        LOST_DATA_BUS(8),
        LOST_ENGINE_SPEED(9),
        LOST_ROAD_SPEED(10),
        LOST_TOTAL_VEHICLE_DISTANCE(11),
        LOST_TOTAL_ENGINE_HOURS(12);

        companion object {
            private val map = values().associateBy(DmSubcode::code)
            /**
             * An unlisted code such as 4 gives NOT_PROVIDED, the same result as -1.
             */
            operator fun get(i: Int): DmSubcode {
                return map[i] ?: NOT_PROVIDED
            }
        }
    }

    companion object {
        /**
         * Changing this makes instances serialized earlier fail to deserialize.
         */
        private const val serialVersionUID = 2L
    }
}
