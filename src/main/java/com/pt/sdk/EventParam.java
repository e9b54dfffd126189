/*
 * Enumerates device event codes, each a short string. fromString matches case-insensitively and
 * returns EV_UNKNOWN for null or unmatched text, and toString returns the code itself, so a value
 * round-trips through fromString.
 */
package com.pt.sdk;

public enum EventParam {
    EV_POWER_ON("PW1"),
    EV_POWER_OFF("PW0"),
    EV_IGNITION_ON("IG1"),
    EV_IGNITION_OFF("IG0"),
    EV_ENGINE_ON("EN1"),
    EV_ENGINE_OFF("EN0"),
    EV_TRIP_START("TR1"),
    EV_TRIP_END("TR0"),
    EV_PERIODIC("PER"),
    EV_BLE_ON("BL1"),
    EV_BLE_OFF("BL0"),
    EV_BUS_ON("BU1"),
    EV_BUS_OFF("BU0"),
    EV_MEMS_ACC("ACC"),
    EV_MEMS_BRK("BRK"),
    EV_MEMS_COR("COR"),
    EV_UNKNOWN("?");

    final String event;

    EventParam(String event) {
        this.event = event;
    }

    public String toString() {
        return event;
    }

    public static EventParam fromString(String text) {
        if (text != null) {
            for (EventParam st : EventParam.values()) {
                if (text.equalsIgnoreCase(st.event)) return st;
            }
        }
        return EV_UNKNOWN;
    }

}
