/*
 * Holds the latest vehicle movement flag and updated asset in two state streams. Publish methods
 * set each value directly on the caller's thread. Movement starts as not moving and the asset as
 * null. Only vehicleUpdatedEvents is public.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class VehicleEvents(
    private val applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) {

    private val _vehicleMovementEvents = MutableStateFlow(VehicleMovingEvent(false))
    private val vehicleMovementEvents = _vehicleMovementEvents.asStateFlow()
    fun publishVehicleMovementEvent(isMoving: Boolean) {
        _vehicleMovementEvents.value = VehicleMovingEvent(isMoving)
    }

    private val _vehicleUpdatedEvents = MutableStateFlow(VehicleUpdatedEvent(null))
    val vehicleUpdatedEvents = _vehicleUpdatedEvents.asStateFlow()
    /**
     * Null is accepted and matches the seed value set at construction.
     */
    fun publishVehicleUpdatedEvent(asset: IAsset?) {
        _vehicleUpdatedEvents.value = VehicleUpdatedEvent(asset)
    }
}
