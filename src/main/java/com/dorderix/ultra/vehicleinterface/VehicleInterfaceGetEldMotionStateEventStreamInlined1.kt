/*
 * Suspends while the IPC client subscribes to the event stream of type ELD_MOTION_STATE_EVENT.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EventType

internal suspend fun VehicleInterface.subscribeToEldMotionStateEvents(): Unit {
  ipcClient.subscribeToEventStream(EventType.ELD_MOTION_STATE_EVENT)
}
