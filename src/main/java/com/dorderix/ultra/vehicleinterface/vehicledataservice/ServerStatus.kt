/*
 * Maps integer status codes to ServerStatus values through a lookup table that is built once.
 */
package com.dorderix.ultra.vehicleinterface.vehicledataservice

/**
 * Indicates status of communications server
 */
enum class ServerStatus(var type: Int) {
    UNKNOWN(0),
    SERVING(1),
    NOT_SERVING(2);

    companion object {
        private val map = values().associateBy(ServerStatus::type)
        /**
         * Unmapped codes give null: for example, ServerStatus[1] is SERVING and ServerStatus[7] is
         * null.
         */
        operator fun get(type: Int) = map[type]
    }
}
