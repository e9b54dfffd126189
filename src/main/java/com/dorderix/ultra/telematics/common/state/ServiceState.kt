/*
 * Lists the service states; DOWN, with id 0, is the only one.
 */
package com.dorderix.ultra.telematics.common.state

enum class ServiceState(override val id: Int) : IActivityState {

    DOWN(0);

    companion object {
        private val map = ServiceState.values().associateBy(ServiceState::id)
        /**
         * Returns DOWN for 0 and null for any other id.
         */
        fun get(id: Int) = map[id]
    }
}
