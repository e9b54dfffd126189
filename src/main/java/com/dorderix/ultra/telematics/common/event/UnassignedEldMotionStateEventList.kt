/*
 * Bundles a list of UnassignedEldMotionStateEvent values into one Serializable object so the batch
 * travels as a unit.
 */
package com.dorderix.ultra.telematics.common.event

import java.io.Serializable

data class UnassignedEldMotionStateEventList(
    val eventList: List<UnassignedEldMotionStateEvent>
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
