/*
 * Suspends while the IPC client subscribes to the ENGINE_STATE_EVENT event stream.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EventType

internal suspend fun VehicleInterface.subscribeToEngineStateEvents(): Unit {
  ipcClient.subscribeToEventStream(EventType.ENGINE_STATE_EVENT)
}
