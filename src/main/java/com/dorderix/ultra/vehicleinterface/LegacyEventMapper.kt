/*
 * Casts a deserialized Serializable to LegacyEvent for use as an RxJava Function, and throws
 * ClassCastException when the payload holds another event type.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.LegacyEvent

import io.reactivex.functions.Function

import java.io.Serializable

internal object LegacyEventMapper : Function<Serializable, LegacyEvent> {

    override fun apply(serializable: Serializable): LegacyEvent{
        return serializable as LegacyEvent
    }
}
