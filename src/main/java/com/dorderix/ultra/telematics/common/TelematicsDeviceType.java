package com.dorderix.ultra.telematics.common;

/**
 * An enumeration representing different devices that are associated with Ultra.
 */
public enum TelematicsDeviceType {

    RELAY(0),

    AMGC(1),

    IVGB(2),

    SR4(3);

    /**
     * The constructor argument is not stored, so only the declaration order distinguishes these
     * values.
     */
    TelematicsDeviceType(int value) {
    }
}
