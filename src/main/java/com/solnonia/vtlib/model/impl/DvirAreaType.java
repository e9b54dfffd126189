/*
 * Area kinds for an inspection, each carrying a lowercase string form returned by getType.
 */
package com.solnonia.vtlib.model.impl;

public enum DvirAreaType {
    TRUCK("truck"),
    TRAILER("trailer"),
    DOLLY("dolly");

    private final String type;

    DvirAreaType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
