/*
 * Second mapping step: casts the deserialized object to DiagnosticMalfunctionEvent; an object of
 * any other type throws ClassCastException, which in an Rx map stage ends the stream with an
 * error.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import io.reactivex.functions.Function
import java.io.Serializable

@Suppress("UNCHECKED_CAST")
internal object VehicleInterfaceGetDiagnosticMalfunctionEventStream3 : Function<Serializable, DiagnosticMalfunctionEvent> {
  override fun apply(serialize: Serializable): DiagnosticMalfunctionEvent {
    return serialize as DiagnosticMalfunctionEvent
  }
}
