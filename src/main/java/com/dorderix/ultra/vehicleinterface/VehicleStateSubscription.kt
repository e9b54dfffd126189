/*
 * Suspending extension that requests the VEHICLE_STATE stream from this VehicleInterface's
 * ipcClient, so call it from a coroutine.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EventType

/**
 * Subscribes to vehicle state event stream
 */
internal suspend fun VehicleInterface.subscribeVehicleState() {
    ipcClient.subscribeToEventStream(EventType.VEHICLE_STATE)
}
