/*
 * Suspending extension that requests the UNASSIGNED_INTERMEDIATE_EVENT stream from this
 * VehicleInterface's ipcClient, and it can only be called from a coroutine.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EventType

/**
 * Subscribes to unassigned intermediate event stream
 */
internal suspend fun VehicleInterface.subscribeUnassignedIntermediateEvent() {
    ipcClient.subscribeToEventStream(EventType.UNASSIGNED_INTERMEDIATE_EVENT)
}
