/*
 * Maps integer engine states to constants, and the lookup returns null, not UNKNOWN, for unlisted
 * values.
 */
package com.dorderix.ultra.telematics.common.event

enum class EngineState (val state: Int) {
    UNKNOWN(0),
    OFF(1),
    RUNNING(2);

    companion object {
        private val map = values().associateBy(EngineState::state)
        operator fun get(integer: Int): EngineState? {
            return map[integer]
        }
    }
}
