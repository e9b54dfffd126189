/*
 * Converts an OBD2 capability mask into a BitSet of up to eight flags, or marks OBD2 unavailable
 * through the no-argument constructor.
 */
package com.pt.sdk;

import java.util.BitSet;

public class Obd2Param {
    public final Boolean isAvailable;
    public final BitSet bits = new BitSet();

    Obd2Param() {
        isAvailable = Boolean.FALSE;
    }

    Obd2Param(Integer mask) {
        isAvailable = Boolean.TRUE;
        // Bit 0 is set whatever the mask holds; for example, mask 6 sets bits 0, 1 and 2.
        bits.set(0,true);
        if ((mask & 2) > 0) bits.set(1,true);
        if ((mask & 4) > 0) bits.set(2,true);
        if ((mask & 8) > 0) bits.set(3,true);
        if ((mask & 16) > 0) bits.set(4,true);
        if ((mask & 32) > 0) bits.set(5,true);
        if ((mask & 64) > 0) bits.set(6,true);
        if ((mask & 128) > 0) bits.set(7,true);
    }

}
