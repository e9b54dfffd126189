/*
 * Decodes integer GPS fix quality codes from 0 (INVALID) through 8, plus NONE at 255. get returns
 * null for codes 9 to 254.
 */
package com.dorderix.ultra.telematics.common.event

enum class GpsFixQuality(val value: Int) {
    INVALID(0),
    SPS(1),
    DGPS(2),
    PPS(3),
    REAL_TIME_KINEMATIC(4),
    FLOAT_RTK(5),
    DEAD_RECKONING(6),
    MANUAL_INPUT(7),
    SIMULATION(8),

    NONE(255);

    companion object {
        private val map = values().associateBy(GpsFixQuality::value)
        fun get(value: Int) = map[value]
    }
}
