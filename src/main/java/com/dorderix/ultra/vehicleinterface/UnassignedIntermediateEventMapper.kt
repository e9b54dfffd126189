/*
 * Casts a deserialized Serializable to UnassignedIntermediateEvent for use as an RxJava Function,
 * and the cast throws ClassCastException if the payload is of another type.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent

import io.reactivex.functions.Function

import java.io.Serializable

internal object UnassignedIntermediateEventMapper : Function<Serializable, UnassignedIntermediateEvent> {

    override fun apply(serializable: Serializable): UnassignedIntermediateEvent {
        return serializable as UnassignedIntermediateEvent
    }
}
