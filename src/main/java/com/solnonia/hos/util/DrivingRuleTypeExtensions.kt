package com.solnonia.hos.util

import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.vtlib.util.EnumUtils

object DrivingRuleTypeExtensions {
    /**
     * Null or empty input returns default without a lookup.
     */
    fun fromString(drivingRuleEnumStr: String?, default: RDrivingRuleType): RDrivingRuleType {
        if (drivingRuleEnumStr.isNullOrEmpty()) {
            return default
        }
        // Generic Canadian and Alberta names map to their numbered regulation counterparts, so
        // both Alberta and Canadian shift names resolve to the same CAN13 types.
        return when (drivingRuleEnumStr) {
            RDrivingRuleType.ALBERTA_SHIFT_DRIVE_HOURS.name ->
                RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS


            RDrivingRuleType.ALBERTA_SHIFT_DUTY_HOURS.name ->
                RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS


            RDrivingRuleType.CAN_DAILY_DRIVE_HOURS.name ->
                RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS


            RDrivingRuleType.CAN_DAILY_DUTY_HOURS.name ->
                RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS


            RDrivingRuleType.CAN_SHIFT_DRIVE_HOURS.name ->
                RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS


            RDrivingRuleType.CAN_SHIFT_DUTY_HOURS.name ->
                RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS


            RDrivingRuleType.CAN_SHIFT_ELAPSED_HOURS.name ->
                RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS

            RDrivingRuleType.CAN_DAILY_OFF_DUTY_HOURS.name ->
                RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS

            RDrivingRuleType.CAN_24MAN_OFF_DUTY_HOURS.name ->
                RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS

            RDrivingRuleType.CAN_CYCLE1_DUTY_HOURS.name ->
                RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS

            RDrivingRuleType.CAN_CYCLE2_DUTY_HOURS.name ->
                RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS

            RDrivingRuleType.CAN_CYCLE2_24OFF_DUTY_HOURS.name ->
                RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS

            RDrivingRuleType.CAN_OIL_WELL_SERVICE.name ->
                RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS

            else -> EnumUtils.getEnum(RDrivingRuleType::class.java, drivingRuleEnumStr, default)
        }
    }

    /**
     * Android string resource ids shown for a rule type: title, tooltip, violation message and
     * warning message.
     */
    data class RuleTypeTemplate(
        val titleResId: Int,
        val tooltipResId: Int,
        val vioMsgResId: Int,
        val warnMsgResId: Int,
    )
}
