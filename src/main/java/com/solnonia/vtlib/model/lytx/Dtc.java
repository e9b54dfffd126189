/*
 * Telemetry message carrying a single trouble code string.
 */
package com.solnonia.vtlib.model.lytx;

public class Dtc extends AbstractMsg {
    private String dtc;
}
