/*
 * Binds each Xirgo parameter to a fixed UUID string, turns that string into a java.util.UUID on
 * request and finds a constant again by a linear scan of all values.
 */
package com.solnonia.vtlib.vbus.utils;

import java.util.UUID;

/**
 * Each constant is bound to the UUID string of one Xirgo GATT characteristic and can be found
 * again from that exact string. The UUID values still have to be confirmed against the device's
 * GATT table.
 */
public enum XirgoParameter {
    VEHICLE_SPEED("0000a001-0000-1000-8000-00805f9b34fb"),
    RPM("0000a002-0000-1000-8000-00805f9b34fb"),
    ENGINE_STATUS("0000a003-0000-1000-8000-00805f9b34fb"),
    TRUE_ODOMETER("0000a004-0000-1000-8000-00805f9b34fb"),
    DERIVED_ODOMETER("0000a005-0000-1000-8000-00805f9b34fb"),
    ENGINE_HOURS("0000a006-0000-1000-8000-00805f9b34fb"),
    ENGINE_HOURS_SECONDS("0000a007-0000-1000-8000-00805f9b34fb"),
    VEHICLE_MOVING_INDICATOR("0000a008-0000-1000-8000-00805f9b34fb"),
    VIN("0000a009-0000-1000-8000-00805f9b34fb"),
    GPS_INFO("0000a00a-0000-1000-8000-00805f9b34fb");

    /**
     * Kept as text so the reverse lookup can compare strings; getUuid parses it on every call and
     * so returns a new UUID object each time.
     */
    private final String uuidString;

    XirgoParameter(String uuidString) {
        this.uuidString = uuidString;
    }

    public UUID getUuid() {
        return UUID.fromString(uuidString);
    }

    /**
     * Returns null when no constant matches; the comparison is exact string equality.
     */
    public static XirgoParameter getXirgoParamByUUID(String uuid) {
        // The first exact match wins, so a key with uppercase hex digits such as
        // "0000A001-0000-1000-8000-00805F9B34FB", or a null key, finds no constant.
        for (XirgoParameter parameter : values()) {
            if (parameter.uuidString.equals(uuid)) {
                return parameter;
            }
        }
        return null;
    }
}
