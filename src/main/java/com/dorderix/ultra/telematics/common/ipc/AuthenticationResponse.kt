/*
 * Maps each integer driver-authentication result code to its enum constant, and each constant back
 * to its code through result.
 */
package com.dorderix.ultra.telematics.common.ipc

enum class AuthenticationResponse(val result: Int) {
    DRIVER_AUTH_RESULT_UNKNOWN_ERROR(-1),
    DRIVER_AUTH_RESULT_SUCCESS(0),
    DRIVER_AUTH_RESULT_DRIVER_INVALID(1),
    DRIVER_AUTH_RESULT_COMPANY_INVALID(2),
    DRIVER_AUTH_RESULT_CREDENTIALS_INVALID(3),
    DRIVER_AUTH_RESULT_VEHICLE_NOT_AUTHORIZED(4),
    DRIVER_AUTH_RESULT_DRIVER_INACTIVE(5),
    DRIVER_AUTH_RESULT_HTTP_CONNECTIVITY_FAILURE(6),
    DRIVER_AUTH_RESULT_RECONNECT_TIMEOUT(7);

    companion object {
        /**
         * Built once from all constants keyed by result; every code is distinct, so no entry is
         * overwritten.
         */
        private val map = values().associateBy(AuthenticationResponse::result)

        /**
         * Returns null for any code without a constant; for example, get(3) gives
         * CREDENTIALS_INVALID, while get(8) or get(-2) gives null.
         */
        fun get(result: Int): AuthenticationResponse? {
            return map[result]
        }
    }
}
