/*
 * Builds two Mexico-cycle limit sets at class load, one for property cargo and one for passenger
 * cargo. Both use 7 cycle days, a 168-hour cycle duty limit, a cycleResetLimit of 0 and 24 elapsed
 * hours per shift. Both are exposed together in mexicoLimits.
 */
package com.solnonia.hosrules.limits;

import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCycle;

public final class RDriveLimitsMex {

    public static final RDriveLimitsMex INSTANCE;

    private static final RDriveLimits MexicoProperty;
    private static final RDriveLimits MexicoPassenger;

    public static final RDriveLimits[] mexicoLimits;

    private RDriveLimitsMex() {
    }

    public final RDriveLimits[] getMexicoLimits() {
        return mexicoLimits;
    }

    static {
        INSTANCE = new RDriveLimitsMex();
        RDriveLimits.Builder builder = new RDriveLimits.Builder();
        final RCycle mexico = RCycle.Mexico;
        MexicoProperty = builder.cycle(mexico).cargo(RCargo.PROPERTY).cycleDays(7).cycleDutyLimit(168).cycleResetLimit(0).shiftDriveLimit(14).shiftElapsedLimit(24).shiftResetLimit(8).until30MinBreakLimit(5).build();
        // Starts from its own new builder rather than reusing the one above. Only the property set
        // gets a 5-hour until30MinBreakLimit, and passenger shift driving is capped at 7 hours
        // against 14.
        MexicoPassenger = (new RDriveLimits.Builder()).cycle(mexico).cargo(RCargo.PASSENGER).cycleDays(7).cycleDutyLimit(168).cycleResetLimit(0).shiftDriveLimit(7).shiftElapsedLimit(24).shiftResetLimit(8).build();
        mexicoLimits = new RDriveLimits[]{MexicoProperty, MexicoPassenger};
    }
}
