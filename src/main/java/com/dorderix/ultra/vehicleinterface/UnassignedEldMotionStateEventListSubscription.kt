/*
 * Suspending extension that requests the UNASSIGNED_ELD_MOTION_STATE_EVENT_LIST stream from this
 * VehicleInterface's ipcClient, so it must run inside a coroutine.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.EventType

/**
 * Subscribes to unassigned ELD motion state event list stream
 */
internal suspend fun VehicleInterface.subscribeUnassignedEldMotionStateEventList() {
    ipcClient.subscribeToEventStream(EventType.UNASSIGNED_ELD_MOTION_STATE_EVENT_LIST)
}
