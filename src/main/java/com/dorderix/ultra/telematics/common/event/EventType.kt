/*
 * Maps integer event type codes to named event kinds. get returns null for any code not listed,
 * such as 0 or 9.
 */
package com.dorderix.ultra.telematics.common.event

enum class EventType(val type: Int) {
    VEHICLE_STATE(1),

    ELD_MOTION_STATE_EVENT(2),

    ENGINE_STATE_EVENT(3),

    VEHICLE_INFO_EVENT(4),

    ELD_DM_EVENT(5),

    UNASSIGNED_ELD_MOTION_STATE_EVENT_LIST(6),

    LEGACY(7),

    UNASSIGNED_INTERMEDIATE_EVENT(8);

    companion object {
        /**
         * Codes must stay unique, since associateBy keeps only the last entry for a repeated key.
         */
        private val map = values().associateBy(EventType::type)
        fun get(type: Int) = map[type]
    }
}
