/*
 * Vehicle telemetry message with engine hours, odometer, rpm, speed and VIN. Each is exposed
 * through a getter.
 */
package com.solnonia.vtlib.model.lytx;

public class Hos extends AbstractMsg {

    /**
     * All numeric fields are boxed Doubles, so a reading missing from the source stays null and
     * callers must check before unboxing.
     */
    private Double engineTotalHours;
    private Double odometerKm;
    private Double rpm;
    private Double vehicleSpeedKph;
    private String vin;

    public Double getEngineTotalHours() {
        return engineTotalHours;
    }

    public Double getOdometerKm() {
        return odometerKm;
    }

    public Double getRpm() {
        return rpm;
    }

    public Double getVehicleSpeedKph() {
        return vehicleSpeedKph;
    }

    public String getVin() {
        return vin;
    }
}
