/*
 * Casts a deserialized Serializable to VehicleInfoEvent for use as an RxJava Function, and a
 * payload of a different type makes the cast throw ClassCastException.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.VehicleInfoEvent

import io.reactivex.functions.Function

import java.io.Serializable

internal object VehicleInfoEventMapper : Function<Serializable, VehicleInfoEvent> {

    override fun apply(serializable: Serializable): VehicleInfoEvent{
        return serializable as VehicleInfoEvent
    }
}
