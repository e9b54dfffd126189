/*
 * Wraps a vehicle entity attribute state as an activity whose type is always VEH_ENTITY_ATTRIBUTE.
 */
package com.dorderix.ultra.telematics.common.state

data class VehicleEntityAttributeActivity(
    override val activityState: VehicleEntityAttributeState)
    : IActivity {
    override val type: ActivityType
        get() = ActivityType.VEH_ENTITY_ATTRIBUTE

    companion object {
        private val map = VehicleEntityAttributeState.values().associateBy(VehicleEntityAttributeState::id)
        /**
         * Resolves a VehicleEntityAttributeState by id; only 0 (CHANGED) matches, and any other id
         * gives null.
         */
        fun get(id: Int) = map[id]
    }
}
