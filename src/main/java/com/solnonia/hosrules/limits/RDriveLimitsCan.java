/*
 * Builds the Canadian limit sets once, when the class loads. Four cycle sets, south and north in
 * 7- and 14-day forms, go into canadaLimits, and two provincial sets, Alberta and British
 * Columbia, go into canadaProvinceLimits. Each set starts from builder(), which presets the
 * split-sleeper values, then receives its cycle, daily, shift and cycle numbers before build is
 * called. Both arrays are public static and are returned directly by their getters.
 */
package com.solnonia.hosrules.limits;

import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction;
import com.solnonia.hosrules.model.RCycle;

public final class RDriveLimitsCan {

    public static final RDriveLimitsCan INSTANCE;

    private static final RDriveLimits Can70hr7daysSouth;
    private static final RDriveLimits Can120hr14daysSouth;
    private static final RDriveLimits Can80hr7daysNorth;
    private static final RDriveLimits Can120hr14daysNorth;

    public static final RDriveLimits[] canadaLimits;

    private static final RDriveLimits Alberta;
    private static final RDriveLimits BritishColumbia;

    public static final RDriveLimits[] canadaProvinceLimits;

    private RDriveLimitsCan() {
    }

    /**
     * Returns a new builder on each call, preset to a 10-hour split-sleeper cumulative limit and
     * to 2-hour long and short sleeper periods that must both be ContinuousSleeper, so every set
     * below starts from the same split-sleeper values.
     */
    private final RDriveLimits.Builder builder() {
        return (new RDriveLimits.Builder())
                .splitSleeperCumulativeLimitHours(10).sleeperPeriodLongHours(2).sleeperPeriodShortHours(2).sleeperPeriodLongHoursType(SplitSleeperTypeRestriction.ContinuousSleeper).sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper);
    }

    public final RDriveLimits[] getCanadaLimits() {
        return canadaLimits;
    }

    public final RDriveLimits[] getCanadaProvinceLimits() {
        return canadaProvinceLimits;
    }

    static {
        INSTANCE = new RDriveLimitsCan();
        // INSTANCE must be assigned first because builder() is an instance method reached through
        // it. The first set uses this builder, and each later set calls INSTANCE.builder() for a
        // fresh one.
        RDriveLimits.Builder builder = INSTANCE.builder();
        Can70hr7daysSouth = builder.cycle(RCycle.Can70hr7daysSouth).canCoreHours(8).canDailyDriveLimit(13).canDailyOffDutyLimit(10).canDailyDutyLimit(14).shiftDriveLimit(13).shiftElapsedLimit(16).canShiftDutyLimit(14).shiftResetLimit(8).cycleDutyLimit(70).cycleDays(7).cycleResetLimit(36).build();
        Can120hr14daysSouth = INSTANCE.builder().cycle(RCycle.Can120hr14daysSouth).canCoreHours(8).canDailyDriveLimit(13).canDailyOffDutyLimit(10).canDailyDutyLimit(14).shiftDriveLimit(13).shiftElapsedLimit(16).canShiftDutyLimit(14).shiftResetLimit(8).cycleDutyLimit(120).cycleDays(14).cycleResetLimit(72).canCycle2OnDutyHoursWithout24Off(70).build();
        // The north sets call splitSleeperCumulativeLimitHours(8) after the preset 10 from
        // builder(). They also allow 15 daily drive and 18 daily duty hours, against 13 and 14 in
        // the south.
        Can80hr7daysNorth = INSTANCE.builder().cycle(RCycle.Can80hr7daysNorth).canCoreHours(8).canDailyDriveLimit(15).canDailyOffDutyLimit(8).canDailyDutyLimit(18).shiftDriveLimit(15).shiftElapsedLimit(20).canShiftDutyLimit(18).shiftResetLimit(8).splitSleeperCumulativeLimitHours(8).cycleDutyLimit(80).cycleDays(7).cycleResetLimit(36).build();
        Can120hr14daysNorth = INSTANCE.builder().cycle(RCycle.Can120hr14daysNorth).canCoreHours(8).canDailyDriveLimit(15).canDailyOffDutyLimit(8).canDailyDutyLimit(18).shiftDriveLimit(15).shiftElapsedLimit(20).canShiftDutyLimit(18).shiftResetLimit(8).splitSleeperCumulativeLimitHours(8).cycleDutyLimit(120).cycleDays(14).cycleResetLimit(72).canCycle2OnDutyHoursWithout24Off(80).build();
        canadaLimits = new RDriveLimits[]{Can70hr7daysSouth, Can120hr14daysSouth, Can80hr7daysNorth, Can120hr14daysNorth};
        Alberta = INSTANCE.builder().cycle(RCycle.Alberta).canCoreHours(8).canDailyDriveLimit(24).canDailyOffDutyLimit(10).canDailyDutyLimit(24).shiftDriveLimit(13).shiftElapsedLimit(24).canShiftDutyLimit(15).shiftResetLimit(8).splitSleeperCumulativeLimitHours(8).cycleDutyLimit(168).cycleResetLimit(0).cycleDays(3).until30MinBreakLimit(6).build();
        BritishColumbia = INSTANCE.builder().cycle(RCycle.BritishColumbia).canCoreHours(8).cycleDays(7).cycleDutyLimit(80).cycleResetLimit(9).shiftDriveLimit(13).shiftElapsedLimit(15).shiftResetLimit(9).canDailyDriveLimit(13).canDailyOffDutyLimit(0).canDailyDutyLimit(15).canShiftDutyLimit(15).canCycle2OnDutyHoursWithout24Off(24).canCycleDriveLimit(65).isAbleToDeferOffDutyTime(false).build();
        canadaProvinceLimits = new RDriveLimits[]{Alberta, BritishColumbia};
    }
}
