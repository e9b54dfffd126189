/*
 * Three sources: ECU, GPS, or a reading entered manually.
 */
package com.solnonia.hos.model.impl;

/**
 * Where an odometer reading came from.
 */
public enum OdometerSource {
    ECU,
    GPS,
    Manual
}
