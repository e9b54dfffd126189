/*
 * Fills a HashMap at construction with 28 driving-rule types, each mapped to the string resource
 * id of a warning title. Many rules share one title, so the mapping is many-to-one and cannot be
 * inverted to find the rule behind a title. A rule type that is never put here yields null from
 * get, so callers need a fallback. The constructor is internal, so only this module can create the
 * map, and the map stays mutable after init.
 */
package com.solnonia.drivertraq.lock_screen

import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.vtlib.R

/**
 * Map of driving rules to it's corresponding title
 */
class LockScreenWarningActivityDrivingRulesWarningTitleClosure internal constructor() : HashMap<RDrivingRuleType, Int>() {

    /**
     * Every key below is distinct, so no entry overwrites another, and the order of the puts does
     * not matter.
     */
    init {
        this[RDrivingRuleType.BREAK_DRIVE_HOURS] = R.string.break_warning
        this[RDrivingRuleType.SHIFT_ELAPSED_HOURS] = R.string.shift_warning
        // The pessimistic variant of a rule gets the same title as the plain rule, so the driver
        // sees one message whichever variant fires.
        this[RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC] = R.string.shift_warning
        this[RDrivingRuleType.SHIFT_DRIVE_HOURS] = R.string.drive_time_warning
        this[RDrivingRuleType.CYCLE_DUTY_HOURS] = R.string.weekly_cycle_warning
        this[RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS] = R.string.drive_time_warning
        this[RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS] = R.string.duty_time_warning
        // These Canadian daily off-duty rules, including each deferral variant, all collapse onto
        // the single off-duty title.
        this[RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS] = R.string.off_duty_time_warning
        this[RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS] = R.string.off_duty_time_warning
        this[RDrivingRuleType.CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS] = R.string.off_duty_time_warning
        this[RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS] = R.string.off_duty_time_warning
        this[RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS] = R.string.off_duty_time_warning
        this[RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS] = R.string.off_duty_time_warning
        this[RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS] = R.string.off_duty_time_warning
        this[RDrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS] = R.string.off_duty_time_warning
        this[RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS] = R.string.drive_time_warning
        this[RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS] = R.string.duty_time_warning
        this[RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS] = R.string.shift_warning
        this[RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC] = R.string.shift_warning
        this[RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS] = R.string.off_duty_time_warning
        this[RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS] = R.string.weekly_cycle_warning
        this[RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS] = R.string.weekly_cycle_warning
        // This is the only rule given the weekly off-duty title, which keeps it apart from the
        // daily off-duty entries above.
        this[RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS] = R.string.weekly_off_duty_time_warning
        this[RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS] = R.string.off_duty_time_warning
        this[RDrivingRuleType.ALBERTA_BREAK_HOURS] = R.string.break_warning
        this[RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS] = R.string.weekly_cycle_warning
        this[RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS] = R.string.drive_time_warning
        this[RDrivingRuleType.MEX_BREAK_DRIVE_HOURS] = R.string.break_warning
    }
}
