/*
 * Wraps a DeviceCommunicationMode as an IActivity whose type is always COMM_MODE.
 */
package com.dorderix.ultra.telematics.common.state

data class CommunicationModeActivity(override val activityState: DeviceCommunicationMode): IActivity {
    override val type: ActivityType = ActivityType.COMM_MODE

    companion object {
        private val map = DeviceCommunicationMode.values().associateBy(DeviceCommunicationMode::id)

        /**
         * Returns null for an id that no mode uses, such as 3.
         */
        fun get(i : Int): DeviceCommunicationMode? {
            return map[i]
        }
    }
}
