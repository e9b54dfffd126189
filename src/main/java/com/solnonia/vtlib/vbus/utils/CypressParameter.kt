/*
 * Maps a fixed set of vehicle readings to UUID strings, builds a UUID on demand, and finds a
 * constant by its string form.
 */
package com.solnonia.vtlib.vbus.utils

import java.util.UUID

enum class CypressParameter (private val uuidString: String) {
    VEHICLE_SPEED   ("0000c001-0000-1000-8000-00805f9b34fb"),
    RPM             ("0000c002-0000-1000-8000-00805f9b34fb"),
    VIN             ("0000c004-0000-1000-8000-00805f9b34fb"),
    ODOMETER_OBD    ("0000c018-0000-1000-8000-00805f9b34fb"),
    ENGINE_HOURS    ("0000c019-0000-1000-8000-00805f9b34fb"),
    GPS_LAT         ("0000c401-0000-1000-8000-00805f9b34fb"),
    GPS_LON         ("0000c402-0000-1000-8000-00805f9b34fb"),
    GPS_DATA_TS     ("0000c403-0000-1000-8000-00805f9b34fb");
    /**
     * The string is parsed again on every access.
     */
    val uuid: UUID get() = UUID.fromString(uuidString)

    companion object {
        // Matching is exact string equality, so the same UUID written in uppercase returns null.
        fun getCypressParamByUUID(uuid: String): CypressParameter? {
            return values().find { it.uuidString == uuid }
        }
    }
}
