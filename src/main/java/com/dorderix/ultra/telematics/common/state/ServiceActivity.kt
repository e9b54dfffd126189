/*
 * Wraps a service state as an activity whose type is always SERVICE_STATUS.
 */
package com.dorderix.ultra.telematics.common.state

data class ServiceActivity(
    override val activityState: ServiceState)
    : IActivity {
    override val type: ActivityType
        get() = ActivityType.SERVICE_STATUS

    companion object {
        private val map = ServiceState.values().associateBy(ServiceState::id)
        /**
         * Finds a ServiceState by id; DOWN is the only state, so only 0 resolves and any other id
         * gives null.
         */
        fun get(id: Int) = map[id]
    }
}
