/*
 * Wraps a firmware update state as an activity whose type is always FIRMWARE_UPDATE.
 */
package com.dorderix.ultra.telematics.common.state

data class FirmwareActivity(
    override val activityState: FirmwareUpdateState)
    : IActivity {
    override val type: ActivityType
        get() = ActivityType.FIRMWARE_UPDATE

    companion object {
        private val map = FirmwareUpdateState.values().associateBy(FirmwareUpdateState::id)
        /**
         * Looks up a FirmwareUpdateState by id; an unknown id gives null.
         */
        fun get(id: Int) = map[id]
    }
}
