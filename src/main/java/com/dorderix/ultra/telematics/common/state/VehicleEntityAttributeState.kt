/*
 * Lists the vehicle entity attribute states; CHANGED, with id 0, is the only one.
 */
package com.dorderix.ultra.telematics.common.state

enum class VehicleEntityAttributeState(override val id: Int) : IActivityState {
    CHANGED(0);

    companion object {
        private val map = VehicleEntityAttributeState.values().associateBy(VehicleEntityAttributeState::id)
        /**
         * Returns CHANGED for 0 and null for any other id.
         */
        fun get(id: Int) = map[id]
    }
}
