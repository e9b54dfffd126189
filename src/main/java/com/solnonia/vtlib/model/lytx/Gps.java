/*
 * Position telemetry message with latitude, longitude and heading.
 */
package com.solnonia.vtlib.model.lytx;

public class Gps extends AbstractMsg {
    private Double lat;
    private Double lon;
    private Double heading;

}
