/*
 * Carries one event number with its status as a serializable value, with a fixed serialVersionUID.
 */
package com.dorderix.ultra.telematics.common.ipc

import java.io.Serializable

data class AcknowledgedUnassignedEvent(
    val eventNumber: Int,
    val status: UnassignedEventStatus) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
