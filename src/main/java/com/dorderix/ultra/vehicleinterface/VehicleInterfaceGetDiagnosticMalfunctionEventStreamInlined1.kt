/*
 * Subscribes the IPC client to the event stream of type ELD_DM_EVENT.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EventType

internal suspend fun VehicleInterface.subscribeToDiagnosticMalfunctionEvents(): Unit {
  ipcClient.subscribeToEventStream(EventType.ELD_DM_EVENT)
}
