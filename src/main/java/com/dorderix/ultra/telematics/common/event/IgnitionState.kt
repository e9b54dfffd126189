/*
 * Resolves integer ignition codes to states, with UNKNOWN at 0. get(4) or any other unlisted code
 * returns null.
 */
package com.dorderix.ultra.telematics.common.event

enum class IgnitionState(val state: Int) {
    UNKNOWN(0),
    OFF(1),
    ACCESSORY(2),
    ON(3);

    companion object {
        private val map = values().associateBy(IgnitionState::state)
        fun get(value: Int) = map[value]
    }
}
