/*
 * Casts an already deserialized Serializable to EngineStateEvent for use as an RxJava Function,
 * and throws ClassCastException for any other payload type.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EngineStateEvent

import io.reactivex.functions.Function

import java.io.Serializable

internal object EngineStateEventMapper : Function<Serializable, EngineStateEvent> {

    override fun apply(serializable: Serializable): EngineStateEvent {
        return serializable as EngineStateEvent
    }
}
