/*
 * Suspending extension that asks this VehicleInterface's ipcClient for the LEGACY event stream, so
 * it needs a coroutine caller.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EventType

/**
 * Subscribes to legacy event stream
 */
internal suspend fun VehicleInterface.subscribeLegacyEvents() {
    ipcClient.subscribeToEventStream(EventType.LEGACY)
}
