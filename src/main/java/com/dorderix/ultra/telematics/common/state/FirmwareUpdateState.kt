/*
 * Lists the firmware update stages, with ids 0 to 2.
 */
package com.dorderix.ultra.telematics.common.state

enum class FirmwareUpdateState(override val id: Int) : IActivityState {

    STARTED(0),
    COMPLETED(1),
    ERROR(2);

    companion object {
        private val map = FirmwareUpdateState.values().associateBy(FirmwareUpdateState::id)
        /**
         * Maps an id back to its state: for example, 2 gives ERROR and 5 gives null.
         */
        fun get(id: Int) = map[id]
    }
}
