/*
 * Suspending extension that requests the VEHICLE_INFO_EVENT stream from this VehicleInterface's
 * ipcClient, so call it from a coroutine.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EventType

/**
 * Subscribes to vehicle info event stream
 */
internal suspend fun VehicleInterface.subscribeVehicleInfoEvent() {
    ipcClient.subscribeToEventStream(EventType.VEHICLE_INFO_EVENT)
}
