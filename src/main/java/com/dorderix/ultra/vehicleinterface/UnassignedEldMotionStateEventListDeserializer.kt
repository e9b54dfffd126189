/*
 * RxJava Function that feeds an Event's eventPayload to the shared deserialize helper, and
 * UnassignedEldMotionStateEventListMapper can then cast the Serializable result.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.deserialize

import io.reactivex.functions.Function

import java.io.Serializable

internal object UnassignedEldMotionStateEventListDeserializer : Function<Event, Serializable> {
    override fun apply(event: Event): Serializable {
        return deserialize(event.eventPayload)
    }
}
