/*
 * Lists the two units an odometer reading can be in, each with a short label and a full name for
 * display.
 */
package com.solnonia.hos.model.impl;

public enum OdometerUnits {
    MILES("mi", "miles"),
    KILOMETERS("km", "kilometers");

    public final String getFullName() {
        return fullName;
    }

    public final String getLabel() {
        return label;
    }

    private final String label;
    private final String fullName;

    private OdometerUnits(String label, String fullName) {
        this.label = label;
        this.fullName = fullName;
    }
}
