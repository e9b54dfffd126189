/*
 * Serializable event tying an event number to a required EldMotionStateEvent and UvaInfo. Both
 * nested types must also be Serializable for Java serialization to succeed.
 */
package com.dorderix.ultra.telematics.common.event

import java.io.Serializable

data class UnassignedEldMotionStateEvent(
    val eventNumber: Int,
    val eldMotionStateEvent: EldMotionStateEvent,
    val uvaInfo: UvaInfo,

    ) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
