/*
 * Casts a deserialized Serializable to VehicleState as an RxJava mapping step, and logs any
 * failure.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.VehicleState
import io.reactivex.functions.Function
import java.io.Serializable
import timber.log.Timber

/**
 * Cast a [Serializable] to a [VehicleState] instance.
 */
internal object VehicleStateCaster : Function<Serializable, VehicleState> {
    override fun apply(serializable: Serializable): VehicleState {
        try {
            return serializable as VehicleState
        } catch (e: Exception) {
            // A failed cast is logged through Timber and then rethrown, so the stream still gets
            // the error instead of a value.
            Timber.e(e, "getVehicleStateStream(): Exception: ")
            throw e
        }
    }
}
