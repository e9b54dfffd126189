/*
 * Deserializes an Event's eventPayload into a Serializable as an RxJava mapping step, and logs any
 * failure before passing it on.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.deserialize
import io.reactivex.functions.Function
import java.io.Serializable
import timber.log.Timber

/**
 * Deserialize event payload into a [Serializable]
 */
internal object VehicleStateEventDeserializer : Function<Event, Serializable> {
    override fun apply(event: Event): Serializable {
        try {
            return deserialize(event.eventPayload)
        } catch (e: Exception) {
            // Any deserialization exception is logged and rethrown unchanged, so subscribers see
            // the original error and not a wrapped one.
            Timber.e(e, "getVehicleStateStream(): Exception: ")
            throw e
        }
    }
}
