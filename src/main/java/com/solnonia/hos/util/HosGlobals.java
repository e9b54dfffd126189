/*
 * Gathers unit-conversion factors, three position-compliance values and two engine-hours limits as
 * static constants, plus a singleton INSTANCE whose getters return those same values for callers
 * that go through an object. The static block runs when the class loads, so INSTANCE and both
 * RDuration limits are set before any getter can be reached.
 */
package com.solnonia.hos.util;

import com.solnonia.hosrules.time.RDuration;

public final class HosGlobals {

    public static final HosGlobals INSTANCE;
    /**
     * Multiplying kilometers by this gives miles, e.g. 100 km times 0.621371192 is about 62.14 mi;
     * MILES_TO_KM below is its reciprocal, 1 / 1.609344.
     */
    public static final double KM_TO_MILES = 0.621371192;
    public static final double MILES_TO_KM = 1.609344;
    public static final double GALLON_TO_LITER = 3.78541178;
    public static final double POSITION_COMPLIANCE_X_NO_GPS_FIX = 1000.0;
    public static final double POSITION_COMPLIANCE_M_MANUAL_ENTRY = 1001.0;
    public static final double POSITION_COMPLIANCE_E_MALFUNCTION = 1002.0;
    public static final RDuration ELAPSED_ENGINE_HOURS_LIMIT;
    public static final RDuration TOTAL_ENGINE_HOURS_LIMIT;

    private HosGlobals() {
    }

    public final double getKM_TO_MILES() {
        return KM_TO_MILES;
    }

    public final double getMILES_TO_KM() {
        return MILES_TO_KM;
    }

    public final double getGALLON_TO_LITER() {
        return GALLON_TO_LITER;
    }

    public final double getPOSITION_COMPLIANCE_X_NO_GPS_FIX() {
        return POSITION_COMPLIANCE_X_NO_GPS_FIX;
    }

    public final double getPOSITION_COMPLIANCE_M_MANUAL_ENTRY() {
        return POSITION_COMPLIANCE_M_MANUAL_ENTRY;
    }

    public final double getPOSITION_COMPLIANCE_E_MALFUNCTION() {
        return POSITION_COMPLIANCE_E_MALFUNCTION;
    }

    public final RDuration getELAPSED_ENGINE_HOURS_LIMIT() {
        return ELAPSED_ENGINE_HOURS_LIMIT;
    }

    public final RDuration getTOTAL_ENGINE_HOURS_LIMIT() {
        return TOTAL_ENGINE_HOURS_LIMIT;
    }

    static {
        INSTANCE = new HosGlobals();
        RDuration.Companion companion = RDuration.Companion;
        // Both limits are whole-hour RDurations, 99 and 99999 hours, built once here and shared as
        // the same static references by every reader.
        ELAPSED_ENGINE_HOURS_LIMIT = companion.standardHours(99L);
        TOTAL_ENGINE_HOURS_LIMIT = companion.standardHours(99999L);
    }
}
