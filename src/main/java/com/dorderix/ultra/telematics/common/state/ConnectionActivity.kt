/*
 * Wraps a ConnectionState as an IActivity whose type is always CONNECTION.
 */
package com.dorderix.ultra.telematics.common.state

data class ConnectionActivity(override val activityState: ConnectionState): IActivity {
    override val type: ActivityType = ActivityType.CONNECTION

    companion object {
        private val map = ConnectionState.values().associateBy(ConnectionState::id)

        /**
         * An id of 1 gives CONNECTED; unknown ids such as 5 give null.
         */
        fun get(i : Int): ConnectionState? {
            return map[i]
        }
    }
}
