/*
 * Holds fixed sets of hours-of-service limits for US federal, Alaska and individual state duty
 * cycles, one immutable-looking RDriveLimits object per cycle and, where it matters, per cargo
 * kind. Each object is assembled once, during class initialization, through the
 * RDriveLimits.Builder chain. The objects are then gathered into two public arrays: one for cycles
 * that have separate property and passenger rules, and one for intra-state cycles built without a
 * cargo kind. Callers reach the arrays either as static fields or through the two getters on the
 * shared INSTANCE.
 */
package com.solnonia.hosrules.limits;

import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction;
import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCycle;

/**
 * The class is final and has only a private constructor, so INSTANCE is the single object through
 * which the instance getters can be called.
 */
public final class RDriveLimitsUsa {

	/**
	 * Created before the static limit fields below are initialized, which is harmless only because
	 * the constructor is empty and touches none of them.
	 */
	public static final RDriveLimitsUsa INSTANCE = new RDriveLimitsUsa();

	/**
	 * Empty on purpose: no per-instance state exists, and all data lives in static fields.
	 */
	private RDriveLimitsUsa() {
	}

	/**
	 * Federal property rules for the 7-day cycle: 60 duty hours over 7 days, restored by a 34-hour
	 * cycle reset, with 11 driving hours inside a 14-hour shift window and a 10-hour shift reset.
	 * It also sets an 8-hour limit before a 30-minute break and a 2- and 7-hour pair of sleeper
	 * periods.
	 */
	private static final RDriveLimits US60hr7daysProperty = new RDriveLimits.Builder()
			.cycle(RCycle.US60hr7days)
			.cargo(RCargo.PROPERTY)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.until30MinBreakLimit(8)
			.sleeperPeriodShortHours(2)
			.sleeperPeriodLongHours(7)
			.build();

	/**
	 * The passenger twin of the entry above differs in nearly every shift value: 24 instead of 34
	 * for the cycle reset, 10 driving hours within 15, an 8-hour shift reset, 10 hours before a
	 * break, and both sleeper periods set to 2. Setter order differs from the property entry; each
	 * call names its field, so the values line up regardless.
	 */
	private static final RDriveLimits US60hr7daysPassenger = new RDriveLimits.Builder()
			.cycle(RCycle.US60hr7days)
			.cargo(RCargo.PASSENGER)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(24)
			.shiftDriveLimit(10)
			.shiftElapsedLimit(15)
			.shiftResetLimit(8)
			.sleeperPeriodLongHours(2)
			.sleeperPeriodShortHours(2)
			.until30MinBreakLimit(10)
			.build();

	/**
	 * Matches US60hr7daysProperty except for the cycle, the 8 cycle days and the 70-hour duty
	 * limit. Changes to shared shift rules must be made in both entries.
	 */
	private static final RDriveLimits US70hr8daysProperty = new RDriveLimits.Builder()
			.cycle(RCycle.US70hr8days)
			.cargo(RCargo.PROPERTY)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.until30MinBreakLimit(8)
			.sleeperPeriodShortHours(2)
			.sleeperPeriodLongHours(7)
			.build();

	/**
	 * Mirrors US60hr7daysPassenger with only the cycle, 8 days and 70 duty hours changed.
	 */
	private static final RDriveLimits US70hr8daysPassenger = new RDriveLimits.Builder()
			.cycle(RCycle.US70hr8days)
			.cargo(RCargo.PASSENGER)
			.cycleDutyLimit(70)
			.cycleDays(8)
			.cycleResetLimit(24)
			.shiftDriveLimit(10)
			.shiftElapsedLimit(15)
			.shiftResetLimit(8)
			.sleeperPeriodLongHours(2)
			.sleeperPeriodShortHours(2)
			.until30MinBreakLimit(10)
			.build();

	/**
	 * Alaska entries allow 15 driving hours within a 20-hour window and set no
	 * until30MinBreakLimit, so that field keeps whatever default the Builder provides.
	 */
	private static final RDriveLimits Alaska70hr7daysProperty = new RDriveLimits.Builder()
			.cycle(RCycle.Alaska70hr7days)
			.cargo(RCargo.PROPERTY)
			.cycleDays(7)
			.cycleResetLimit(34)
			.cycleDutyLimit(70)
			.shiftDriveLimit(15)
			.shiftElapsedLimit(20)
			.shiftResetLimit(10)
			.sleeperPeriodShortHours(2)
			.sleeperPeriodLongHours(7)
			.build();

	/**
	 * Differs from the Alaska property entry only in the shift reset (8 versus 10) and the long
	 * sleeper period (6 versus 7).
	 */
	private static final RDriveLimits Alaska70hr7daysPassenger = new RDriveLimits.Builder()
			.cycle(RCycle.Alaska70hr7days)
			.cargo(RCargo.PASSENGER)
			.cycleDays(7)
			.cycleResetLimit(34)
			.cycleDutyLimit(70)
			.shiftDriveLimit(15)
			.shiftElapsedLimit(20)
			.shiftResetLimit(8)
			.sleeperPeriodLongHours(6)
			.sleeperPeriodShortHours(2)
			.build();

	/**
	 * Same shift values as Alaska70hr7daysPassenger, with 8 cycle days and 80 duty hours.
	 */
	private static final RDriveLimits Alaska80hr8daysPassenger = new RDriveLimits.Builder()
			.cycle(RCycle.Alaska80hr8days)
			.cargo(RCargo.PASSENGER)
			.cycleDays(8)
			.cycleDutyLimit(80)
			.cycleResetLimit(34)
			.shiftDriveLimit(15)
			.shiftElapsedLimit(20)
			.shiftResetLimit(8)
			.sleeperPeriodLongHours(6)
			.sleeperPeriodShortHours(2)
			.build();

	/**
	 * Same shift values as Alaska70hr7daysProperty, with 8 cycle days and 80 duty hours.
	 */
	private static final RDriveLimits Alaska80hr8daysProperty = new RDriveLimits.Builder()
			.cycle(RCycle.Alaska80hr8days)
			.cargo(RCargo.PROPERTY)
			.cycleDays(8)
			.cycleDutyLimit(80)
			.cycleResetLimit(34)
			.shiftDriveLimit(15)
			.shiftElapsedLimit(20)
			.shiftResetLimit(10)
			.sleeperPeriodShortHours(2)
			.sleeperPeriodLongHours(7)
			.build();

	/**
	 * Built without cargo(), like every entry in the intra-state array. The short sleeper period
	 * here is restricted to SplitSleeperTypeRestriction.ContinuousSleeper, and both sleeper
	 * periods are 2 hours.
	 */
	private static final RDriveLimits Alabama60hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.Alabama60hr7days)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(34)
			.shiftDriveLimit(10)
			.shiftElapsedLimit(15)
			.shiftResetLimit(8)
			.sleeperPeriodLongHours(2)
			.sleeperPeriodShortHours(2)
			.sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper)
			.build();

	/**
	 * Identical to Alabama60hr7days apart from the cycle, 8 days and 70 duty hours, including the
	 * continuous-sleeper restriction.
	 */
	private static final RDriveLimits Alabama70hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.Alabama70hr8days)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(10)
			.shiftElapsedLimit(15)
			.shiftResetLimit(8)
			.sleeperPeriodLongHours(2)
			.sleeperPeriodShortHours(2)
			.sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper)
			.build();

	/**
	 * Sets no break or sleeper values, so those fields come from Builder defaults; 12 driving
	 * hours within a 16-hour window.
	 */
	private static final RDriveLimits California80hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.California80hr8days)
			.cycleDays(8)
			.cycleDutyLimit(80)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(10)
			.build();

	/**
	 * The largest duty limit here, 112 hours over 8 days. It uses an 8-hour shift reset, where the
	 * 80-hour California entry uses 10.
	 */
	private static final RDriveLimits California112hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.California112hr8days)
			.cycleDays(8)
			.cycleDutyLimit(112)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(8)
			.build();

	/**
	 * Same shift values as California80hr8days, but on a 7-day, 70-hour cycle.
	 */
	private static final RDriveLimits Florida70hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.Florida70hr7days)
			.cycleDays(7)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits Florida80hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.Florida80hr8days)
			.cycleDays(8)
			.cycleDutyLimit(80)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(10)
			.build();

	/**
	 * Uses the federal property shift values (11, 14, 10) with no cargo, break or sleeper
	 * settings.
	 */
	private static final RDriveLimits Illinois60hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.Illinois60hr7days)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits Illinois70hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.Illinois70hr8days)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits Maryland70hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.Maryland70hr7days)
			.cycleDays(7)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(8)
			.build();

	private static final RDriveLimits Maryland80hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.Maryland80hr8days)
			.cycleDays(8)
			.cycleDutyLimit(80)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(8)
			.build();

	private static final RDriveLimits Massachusetts60hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.Massachusetts60hr7days)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits Massachusetts70hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.Massachusetts70hr8days)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	/**
	 * The only state entries without a cargo kind that set until30MinBreakLimit(8); otherwise the
	 * same as the Illinois 60-hour entry.
	 */
	private static final RDriveLimits Michigan60hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.Michigan60hr7days)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.until30MinBreakLimit(8)
			.build();

	private static final RDriveLimits Michigan70hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.Michigan70hr8days)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.until30MinBreakLimit(8)
			.build();

	/**
	 * Minnesota is split by cargo. The property side repeats the federal property shift values and
	 * the 8-hour break limit but leaves the sleeper periods unset.
	 */
	private static final RDriveLimits Minnesota60hr7daysProperty = new RDriveLimits.Builder()
			.cycle(RCycle.Minnesota60hr7days)
			.cargo(RCargo.PROPERTY)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.until30MinBreakLimit(8)
			.build();

	/**
	 * Passes 0 as the cycle reset, where every other entry passes 24 or 34; how 0 is read is
	 * decided inside RDriveLimits. Break and sleeper values are left to the Builder.
	 */
	private static final RDriveLimits Minnesota60hr7daysPassenger = new RDriveLimits.Builder()
			.cycle(RCycle.Minnesota60hr7days)
			.cargo(RCargo.PASSENGER)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(0)
			.shiftDriveLimit(10)
			.shiftElapsedLimit(15)
			.shiftResetLimit(8)
			.build();

	/**
	 * Same as Minnesota60hr7daysProperty with 8 days and 70 duty hours.
	 */
	private static final RDriveLimits Minnesota70hr8daysProperty = new RDriveLimits.Builder()
			.cycle(RCycle.Minnesota70hr8days)
			.cargo(RCargo.PROPERTY)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.until30MinBreakLimit(8)
			.build();

	/**
	 * Same as Minnesota60hr7daysPassenger with 8 days and 70 duty hours, including the 0 cycle
	 * reset.
	 */
	private static final RDriveLimits Minnesota70hr8daysPassenger = new RDriveLimits.Builder()
			.cycle(RCycle.Minnesota70hr8days)
			.cargo(RCargo.PASSENGER)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(0)
			.shiftDriveLimit(10)
			.shiftElapsedLimit(15)
			.shiftResetLimit(8)
			.build();

	private static final RDriveLimits NewHampshire60hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.NewHampshire60hr7days)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits NewHampshire70hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.NewHampshire70hr8days)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits NewYork60hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.NewYork60hr7days)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	/**
	 * Sets cargo PASSENGER with 10 driving hours in a 15-hour window, keeping a 10-hour shift
	 * reset.
	 */
	private static final RDriveLimits NewYork60hr7daysPassenger = new RDriveLimits.Builder()
			.cycle(RCycle.NewYork60hr7days)
			.cargo(RCargo.PASSENGER)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(34)
			.shiftDriveLimit(10)
			.shiftElapsedLimit(15)
			.shiftResetLimit(10)
			.build();

	/**
	 * Built without a cargo kind; the PASSENGER entry for the same cycle is stored separately in
	 * the cargo-typed array.
	 */
	private static final RDriveLimits NewYork70hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.NewYork70hr8days)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	/**
	 * The passenger variant for this cycle uses an 8-hour shift reset, against 10 in the entry
	 * without a cargo kind.
	 */
	private static final RDriveLimits NewYork70hr8daysPassenger = new RDriveLimits.Builder()
			.cycle(RCycle.NewYork70hr8days)
			.cargo(RCargo.PASSENGER)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(10)
			.shiftElapsedLimit(15)
			.shiftResetLimit(8)
			.build();

	private static final RDriveLimits NorthCarolina70hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.NorthCarolina70hr7days)
			.cycleDays(7)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(8)
			.build();

	private static final RDriveLimits NorthCarolina80hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.NorthCarolina80hr8days)
			.cycleDays(8)
			.cycleDutyLimit(80)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(8)
			.build();

	private static final RDriveLimits NorthDakota70hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.NorthDakota70hr7days)
			.cycleDays(7)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits Pennsylvania60hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.Pennsylvania60hr7days)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits Pennsylvania70hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.Pennsylvania70hr8days)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits SouthCarolina70hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.SouthCarolina70hr7days)
			.cycleDays(7)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(8)
			.build();

	private static final RDriveLimits SouthCarolina80hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.SouthCarolina80hr8days)
			.cycleDays(8)
			.cycleDutyLimit(80)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(8)
			.build();

	private static final RDriveLimits Tennessee60hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.Tennessee60hr7days)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits Tennessee70hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.Tennessee70hr8days)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	/**
	 * The only single-cycle state besides North Dakota that sets sleeper values. Like Alabama, it
	 * restricts the short period to a continuous sleeper, within a 12-hour drive and 15-hour
	 * window.
	 */
	private static final RDriveLimits Texas70hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.Texas70hr7days)
			.cycleDays(7)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(15)
			.shiftResetLimit(8)
			.sleeperPeriodLongHours(2)
			.sleeperPeriodShortHours(2)
			.sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper)
			.build();

	private static final RDriveLimits Vermont60hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.Vermont60hr7days)
			.cycleDays(7)
			.cycleDutyLimit(60)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits Vermont70hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.Vermont70hr8days)
			.cycleDays(8)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(11)
			.shiftElapsedLimit(14)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits Virginia70hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.Virginia70hr7days)
			.cycleDays(7)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(8)
			.build();

	private static final RDriveLimits Virginia80hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.Virginia80hr8days)
			.cycleDays(8)
			.cycleDutyLimit(80)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(8)
			.build();

	private static final RDriveLimits Wisconsin70hr7days = new RDriveLimits.Builder()
			.cycle(RCycle.Wisconsin70hr7days)
			.cycleDays(7)
			.cycleDutyLimit(70)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(10)
			.build();

	private static final RDriveLimits Wisconsin80hr8days = new RDriveLimits.Builder()
			.cycle(RCycle.Wisconsin80hr8days)
			.cycleDays(8)
			.cycleDutyLimit(80)
			.cycleResetLimit(34)
			.shiftDriveLimit(12)
			.shiftElapsedLimit(16)
			.shiftResetLimit(10)
			.build();

	/**
	 * Groups entries built with cargo(). Federal, Alaska and Minnesota cycles each appear twice,
	 * once per RCargo value, while New York 70/8 appears only as PASSENGER. Order is not uniform:
	 * some pairs list passenger first and others property first, so any lookup should match on
	 * cycle and cargo rather than position. The array must be declared after the fields it lists,
	 * because a static initializer may not read a field declared later in the text.
	 */
	public static final RDriveLimits[] usaWithCargoTypeLimits = {
			US60hr7daysPassenger,
			US60hr7daysProperty,
			US70hr8daysPassenger,
			US70hr8daysProperty,
			Alaska70hr7daysPassenger,
			Alaska70hr7daysProperty,
			Alaska80hr8daysPassenger,
			Alaska80hr8daysProperty,
			Minnesota60hr7daysProperty,
			Minnesota60hr7daysPassenger,
			Minnesota70hr8daysProperty,
			Minnesota70hr8daysPassenger,
			NewYork70hr8daysPassenger
	};

	/**
	 * Holds 34 entries built without cargo(), two per state except North Dakota and Texas, which
	 * have one each. Like the array above, it depends on textual order to reference
	 * already-initialized fields.
	 */
	public static final RDriveLimits[] usaIntraStateLimits = {
			Alabama60hr7days,
			Alabama70hr8days,
			California80hr8days,
			California112hr8days,
			Florida70hr7days,
			Florida80hr8days,
			Illinois60hr7days,
			Illinois70hr8days,
			Maryland70hr7days,
			Maryland80hr8days,
			Massachusetts60hr7days,
			Massachusetts70hr8days,
			Michigan60hr7days,
			Michigan70hr8days,
			NewHampshire60hr7days,
			NewHampshire70hr8days,
			NewYork60hr7days,
			NewYork70hr8days,
			NorthCarolina70hr7days,
			NorthCarolina80hr8days,
			NorthDakota70hr7days,
			Pennsylvania60hr7days,
			Pennsylvania70hr8days,
			SouthCarolina70hr7days,
			SouthCarolina80hr8days,
			Tennessee60hr7days,
			Tennessee70hr8days,
			Texas70hr7days,
			Vermont60hr7days,
			Vermont70hr8days,
			Virginia70hr7days,
			Virginia80hr8days,
			Wisconsin70hr7days,
			Wisconsin80hr8days,
	};

	/**
	 * Returns the static array itself, not a copy, so an element replaced by any caller is seen by
	 * every other caller and through the public field.
	 */
	public final RDriveLimits[] getUsaWithCargoTypeLimits() {
		return usaWithCargoTypeLimits;
	}

	/**
	 * Also hands out the shared static array directly; final only stops subclasses from overriding
	 * it, and the class is already final.
	 */
	public final RDriveLimits[] getUsaIntraStateLimits() {
		return usaIntraStateLimits;
	}
}
