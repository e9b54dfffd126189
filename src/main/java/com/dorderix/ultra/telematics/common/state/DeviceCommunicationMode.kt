/*
 * Lists communication modes with numeric ids and whether each counts as active; get turns an id
 * back into its mode.
 */
package com.dorderix.ultra.telematics.common.state

/**
 * Enumeration of communication modes states
 *
 */
enum class DeviceCommunicationMode(override val id : Int, val isActiveMode: Boolean) : IActivityState {
    NONE(0, isActiveMode = false),
    PERIODIC(1, isActiveMode = false),
    /**
     * Only CONTINUOUS is an active mode.
     */
    CONTINUOUS(2, isActiveMode = true);

    companion object {
        private val map = DeviceCommunicationMode.values().associateBy(DeviceCommunicationMode::id)

        fun get(i : Int): DeviceCommunicationMode? {
            return map[i]
        }
    }
}
