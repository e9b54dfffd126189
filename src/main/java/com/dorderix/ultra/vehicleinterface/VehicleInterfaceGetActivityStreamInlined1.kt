/*
 * Subscribes the IPC client to an activity stream for every ActivityType, in declaration order.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.state.ActivityType

internal suspend fun VehicleInterface.subscribeToActivityStreams(): Unit {
  for (it in ActivityType.values()) {
    ipcClient.subscribeToActivityStream(it)
  }
}
