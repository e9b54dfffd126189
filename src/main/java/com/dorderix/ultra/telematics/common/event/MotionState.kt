/*
 * Resolves integer motion state codes 0 to 4 to named states. get returns null for anything else
 * rather than UNKNOWN.
 */
package com.dorderix.ultra.telematics.common.event

enum class MotionState(val state: Int) {
    UNKNOWN(0),
    ROAD(1),
    YARD(2),
    STOPPED(3),
    DELAY(4);

    companion object {
        private val map = values().associateBy(MotionState::state)
        fun get(value: Int) = map[value]
    }
}
