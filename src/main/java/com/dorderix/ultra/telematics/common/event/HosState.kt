/*
 * Resolves an integer code to a HosState. get returns null for any code outside 0 to 2.
 */
package com.dorderix.ultra.telematics.common.event

enum class HosState(val state: Int) {
    UNKNOWN(0),
    DRIVING(1),
    STOPPED(2);

    companion object {
        private val map = values().associateBy(HosState::state)
        fun get(value: Int) = map[value]
    }
}
