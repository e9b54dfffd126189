/*
 * Each constant carries the short tag sent for it; the periodic event gap is the only one defined.
 */
package com.pt.sdk;

/**
 * Tracker system variables set with SetSystemVar; mVal is the variable's tag on the wire.
 */
public enum SystemVar {
    PERIODIC_EVENT_GAP("PEG");

    public final String mVal;

    SystemVar(String value) {
        mVal = value;
    }
}
