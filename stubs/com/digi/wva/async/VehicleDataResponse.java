// Stand-in for the Digi WVA Android library (com.digi.wva), which no registry serves: only the
// members this app calls. The WVA web services are not reachable through it, so every request
// answers its callback with an error and the event channel reports a failed connection.
package com.digi.wva.async;

import org.joda.time.DateTime;

public class VehicleDataResponse {
    private final Double value;
    private final DateTime time;

    public VehicleDataResponse(Double value, DateTime time) {
        this.value = value;
        this.time = time;
    }

    public Double getValue() {
        return value;
    }

    public DateTime getTime() {
        return time;
    }
}
