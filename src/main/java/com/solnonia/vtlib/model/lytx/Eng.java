/*
 * Engine telemetry message with gear, brake, belt, signal and power-takeoff states as nullable
 * integers, and fuel, battery, coolant, throttle and oil-pressure readings as nullable doubles.
 * Any value absent from the source stays null.
 */
package com.solnonia.vtlib.model.lytx;

public class Eng extends AbstractMsg {
    private Integer transCurrentGear;
    private Integer parkingBrake;
    private Integer seatBelt;
    private Integer turnSignal;
    private Integer pto;
    private Double fuelLevel;
    private Double fuelUsed;

    private Double fuelEconomy;
    private Double batVolt;
    private Double engineCoolantTempCelsius;
    private Double throttle;
    private Double engineOilPressurePa;
}
