// Stand-in for the Digi WVA Android library (com.digi.wva), which no registry serves: only the
// members this app calls. The WVA web services are not reachable through it, so every request
// answers its callback with an error and the event channel reports a failed connection.
package com.digi.wva.async;

public class VehicleDataEvent {
    private final EventFactory.Type type;
    private final VehicleDataResponse response;

    public VehicleDataEvent(EventFactory.Type type, VehicleDataResponse response) {
        this.type = type;
        this.response = response;
    }

    public EventFactory.Type getType() {
        return type;
    }

    public VehicleDataResponse getResponse() {
        return response;
    }
}
