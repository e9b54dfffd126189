/*
 * Casts the deserialized payload to EldMotionStateEvent; an object of any other type throws
 * ClassCastException and ends the Rx stream with an error.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import io.reactivex.functions.Function
import java.io.Serializable

internal object VehicleInterfaceGetEldMotionStateEventStream3 : Function<Serializable, EldMotionStateEvent> {
  override fun apply(serializable: Serializable): EldMotionStateEvent {
    return serializable as EldMotionStateEvent
  }
}
