/*
 * Stateless event: the constructor accepts isMoving but does not store it.
 */
package com.solnonia.vtlib.events.stream;

public final class VehicleMovingEvent {

    public VehicleMovingEvent(boolean isMoving) {
    }
}
