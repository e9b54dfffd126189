/*
 * Immutable event holding the IAsset passed in; getVehicle returns it unchanged, null included.
 */
package com.solnonia.vtlib.events.stream;

import com.solnonia.hos.model.IAsset;

public final class VehicleUpdatedEvent {

    private final IAsset vehicle;

    public VehicleUpdatedEvent(IAsset vehicle) {
        this.vehicle = vehicle;
    }

    public final IAsset getVehicle() {
        return vehicle;
    }
}
