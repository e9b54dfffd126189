/*
 * Turns driving rule types into user-facing text and numeric report codes. fromString normalizes
 * stored rule names by folding legacy names onto their numbered section types. Every other
 * function resolves a rule type through the private getTemplate to a RuleTypeTemplate of Android
 * string resource IDs. The message, warning, title and tooltip functions then load the chosen
 * resource from a Context and fill it with String.format, while getXrsViolationCode maps the same
 * violation resource to a code. The BritishColumbia cycle swaps in its own resources for a few
 * types, and the legacy names throw in getTemplate, so they must pass through fromString first.
 */
package com.solnonia.hos.util

import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.hos.util.DrivingRuleTypeExtensions.RuleTypeTemplate
import android.content.Context
import com.solnonia.hosrules.extensions.roundDownToMinute
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil

/**
 * Holds the name parser and the template type. The formatting functions are top-level extensions
 * outside this object.
 */
object DrivingRuleTypeExtensions {
    /**
     * Parses a stored rule name into a rule type, returning default for null or empty input.
     * Legacy names map to numbered section types; for example, "CAN_SHIFT_DUTY_HOURS" becomes
     * CAN13_2_SHIFT_DUTY_HOURS. Any other string goes to EnumUtils.getEnum with the same default.
     */
    fun fromString(drivingRuleEnumStr: String?, default: RDrivingRuleType): RDrivingRuleType {
        if (drivingRuleEnumStr.isNullOrEmpty()) {
            return default
        }
        // Matching compares against enum constant names, so renaming a constant changes which
        // stored strings are recognised. Each of the 13 legacy names handled here is one that
        // getTemplate throws on, so this mapping keeps parsed values usable by the formatting
        // functions.
        return when (drivingRuleEnumStr) {
            // Alberta shift names fold onto the generic Canadian section 13 types, the same
            // targets as CAN_SHIFT_DRIVE_HOURS and CAN_SHIFT_DUTY_HOURS.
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
     * Holds four string resource IDs per rule type, for the title, tooltip, violation message and
     * warning message. Several rule types reuse the same IDs, so editing one resource changes the
     * text for all of them.
     */
    data class RuleTypeTemplate(
        val titleResId: Int,
        val tooltipResId: Int,
        val vioMsgResId: Int,
        val warnMsgResId: Int,
    )
}

/**
 * Looks up the resource set for each rule type. Because the when has no else, adding an enum
 * constant stops compilation until a branch is added here. Every caller in this file checks its
 * BritishColumbia overrides before falling back to this lookup, so those overrides win.
 */
private fun RDrivingRuleType.getTemplate(): RuleTypeTemplate {
    return when (this) {
        RDrivingRuleType.SHIFT_DRIVE_HOURS -> {
            RuleTypeTemplate(
                R.string.usa_shift_drive_title_template,
                R.string.usa_shift_drive_tooltip_template,
                R.string.usa_shift_drive_viol_template,
                R.string.usa_shift_drive_warn_template
            )
        }

        RDrivingRuleType.SHIFT_ELAPSED_HOURS -> {
            RuleTypeTemplate(
                R.string.usa_shift_elapsed_title_template,
                R.string.usa_shift_elapsed_tooltip_template,
                R.string.usa_shift_elapsed_viol_template,
                R.string.usa_shift_elapsed_warn_template
            )
        }

        RDrivingRuleType.CYCLE_DUTY_HOURS -> {
            RuleTypeTemplate(
                R.string.usa_cycle_title_template,
                R.string.usa_cycle_tooltip_template,
                R.string.usa_cycle_viol_template,
                R.string.usa_cycle_warn_template
            )
        }

        RDrivingRuleType.BREAK_DRIVE_HOURS -> {
            RuleTypeTemplate(
                R.string.usa_break_title_template,
                R.string.usa_break_tooltip_template,
                R.string.usa_break_viol_template,
                R.string.usa_break_warn_template
            )
        }

        // The pessimistic variant reuses the shift-elapsed strings, so it produces the same text
        // and the same XRS code 1 as SHIFT_ELAPSED_HOURS.
        RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC -> {
            RuleTypeTemplate(
                R.string.usa_shift_elapsed_title_template,
                R.string.usa_shift_elapsed_tooltip_template,
                R.string.usa_shift_elapsed_viol_template,
                R.string.usa_shift_elapsed_warn_template
            )
        }

        RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS -> {
            RuleTypeTemplate(
                R.string.can12_1_daily_drive_title_template,
                R.string.can12_1_daily_drive_tooltip_template,
                R.string.can12_1_daily_drive_viol_template,
                R.string.can12_1_daily_drive_warn_template
            )
        }

        RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS -> {
            RuleTypeTemplate(
                R.string.can12_2_daily_duty_title_template,
                R.string.can12_2_daily_duty_tooltip_template,
                R.string.can12_2_daily_duty_viol_template,
                R.string.can12_2_daily_duty_warn_template
            )
        }

        RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS -> {
            RuleTypeTemplate(
                R.string.can13_1_shift_drive_title_template,
                R.string.can13_1_shift_drive_tooltip_template,
                R.string.can13_1_shift_drive_viol_template,
                R.string.can13_1_shift_drive_warn_template
            )
        }

        RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS -> {
            RuleTypeTemplate(
                R.string.can13_2_shift_duty_title_template,
                R.string.can13_2_shift_duty_tooltip_template,
                R.string.can13_2_shift_duty_viol_template,
                R.string.can13_2_shift_duty_warn_template
            )
        }

        RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS -> {
            RuleTypeTemplate(
                R.string.can13_3_shift_elapsed_title_template,
                R.string.can13_3_shift_elapsed_tooltip_template,
                R.string.can13_3_shift_elapsed_viol_template,
                R.string.can13_3_shift_elapsed_warn_template
            )
        }

        RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS -> {
            RuleTypeTemplate(
                R.string.can14_1and2_daily_offduty_hours_title_template,
                R.string.can14_1and2_daily_offduty_hours_tooltip_template,
                R.string.can14_1and2_daily_offduty_hours_viol_template,
                R.string.can14_1and2_daily_offduty_hours_warn_template
            )
        }

        RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS -> {
            RuleTypeTemplate(
                R.string.can14_3_daily_daily_offduty_hours_title_template,
                R.string.can14_3_daily_daily_offduty_hours_tooltip_template,
                R.string.can14_3_daily_daily_offduty_hours_viol_template,
                R.string.can14_3_daily_daily_offduty_hours_warn_template
            )
        }

        // The CAN16 deferral variants share one title and tooltip and differ only in their
        // messages. The plain and A variants are identical, and both give XRS code 13.
        RDrivingRuleType.CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS -> {
            RuleTypeTemplate(
                R.string.can16_deferral_daily_offduty_title_template,
                R.string.can16_deferral_daily_offduty_tooltip_template,
                R.string.can16parta_deferral_daily_offduty_core8_viol_template,
                R.string.can16parta_deferral_daily_offduty_core8_warn_template
            )
        }

        RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS -> {
            RuleTypeTemplate(
                R.string.can16_deferral_daily_offduty_title_template,
                R.string.can16_deferral_daily_offduty_tooltip_template,
                R.string.can16parta_deferral_daily_offduty_core8_viol_template,
                R.string.can16parta_deferral_daily_offduty_core8_warn_template
            )
        }

        RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS -> {
            RuleTypeTemplate(
                R.string.can16_deferral_daily_offduty_title_template,
                R.string.can16_deferral_daily_offduty_tooltip_template,
                R.string.can16partb_deferral_daily_offduty_viol_template,
                R.string.can16partb_deferral_daily_offduty_warn_template
            )
        }

        RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS -> {
            RuleTypeTemplate(
                R.string.can16_deferral_daily_offduty_title_template,
                R.string.can16_deferral_daily_offduty_tooltip_template,
                R.string.can16partc_deferral_daily_offduty_hours_viol_template,
                R.string.can16partc_deferral_daily_offduty_hours_warn_template
            )
        }

        RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS -> {
            RuleTypeTemplate(
                R.string.can16_deferral_daily_offduty_title_template,
                R.string.can16_deferral_daily_offduty_tooltip_template,
                R.string.can16partd_deferral_daily_drive_viol_template,
                R.string.can16partd_deferral_daily_drive_warn_template
            )
        }

        // Variant F takes all four CAN14_3 strings, so its messages read like the two-hour
        // off-duty rule and map to XRS code 6.
        RDrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS -> {
            RuleTypeTemplate(
                R.string.can14_3_daily_daily_offduty_hours_title_template,
                R.string.can14_3_daily_daily_offduty_hours_tooltip_template,
                R.string.can14_3_daily_daily_offduty_hours_viol_template,
                R.string.can14_3_daily_daily_offduty_hours_warn_template
            )
        }

        RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS -> {
            RuleTypeTemplate(
                R.string.can25_man_24hours_offduty_title_template,
                R.string.can25_man_24hours_offduty_tooltip_template,
                R.string.can25_man_24hours_offduty_viol_template,
                R.string.can25_man_24hours_offduty_warn_template
            )
        }

        RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS -> {
            RuleTypeTemplate(
                R.string.can26_cycle_duty_title_template,
                R.string.can26_cycle_duty_tooltip_template,
                R.string.can26_cycle_duty_viol_template,
                R.string.can26_cycle_duty_warn_template
            )
        }

        RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS -> {
            RuleTypeTemplate(
                R.string.can27_a_cycle_duty_title_template,
                R.string.can27_a_cycle_duty_tooltip_template,
                R.string.can27_a_cycle_duty_viol_template,
                R.string.can27_a_cycle_duty_warn_template
            )
        }

        RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS -> {
            RuleTypeTemplate(
                R.string.can27_b_cycle_duty_title_template,
                R.string.can27_b_cycle_duty_tooltip_template,
                R.string.can27_b_cycle_duty_viol_template,
                R.string.can27_b_cycle_duty_warn_template
            )
        }

        RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS -> {
            RuleTypeTemplate(
                R.string.can63_oil_well_duty_title_template,
                R.string.can63_oil_well_duty_tooltip_template,
                R.string.can63_oil_well_duty_viol_template,
                R.string.can63_oil_well_duty_warn_template
            )
        }

        // Alberta break uses the US break strings, which gives XRS code 10.
        RDrivingRuleType.ALBERTA_BREAK_HOURS -> {
            RuleTypeTemplate(
                R.string.usa_break_title_template,
                R.string.usa_break_tooltip_template,
                R.string.usa_break_viol_template,
                R.string.usa_break_warn_template
            )
        }

        // Uses the BC logging cycle strings, matching calcCanCycleDriveHours, which computes a
        // real clock only on the BritishColumbia cycle. Its XRS code is 2.
        RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS -> {
            RuleTypeTemplate(
                R.string.bc_logging_cycle_duty_title_template,
                R.string.bc_logging_cycle_duty_tooltip_template,
                R.string.bc_logging_cycle_duty_viol_template,
                R.string.bc_logging_cycle_duty_warn_template
            )
        }

        // Neither Mexican violation message appears in getXrsViolationCode's table, so
        // MEX_SHIFT_DRIVE_HOURS and MEX_BREAK_DRIVE_HOURS get code -1.
        RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS -> {
            RuleTypeTemplate(
                R.string.mex_shift_drive_title_template,
                R.string.mex_shift_drive_tooltip_template,
                R.string.mex_shift_drive_viol_template,
                R.string.mex_shift_drive_warn_template
            )
        }

        RDrivingRuleType.MEX_BREAK_DRIVE_HOURS -> {
            RuleTypeTemplate(
                R.string.mex_break_title_template,
                R.string.mex_break_tooltip_template,
                R.string.mex_break_viol_template,
                R.string.mex_break_warn_template
            )
        }

        RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC -> {
            RuleTypeTemplate(
                R.string.can13_3_shift_elapsed_title_template,
                R.string.can13_3_shift_elapsed_tooltip_template,
                R.string.can13_3_shift_elapsed_viol_template,
                R.string.can13_3_shift_elapsed_warn_template
            )
        }

        // The legacy names have no resources, and reaching any of these branches throws
        // NotImplementedError. fromString maps every one of them to a numbered type, so values
        // parsed through it never land here.
        RDrivingRuleType.ALBERTA_SHIFT_DRIVE_HOURS -> throw NotImplementedError()
        RDrivingRuleType.ALBERTA_SHIFT_DUTY_HOURS -> throw NotImplementedError()
        RDrivingRuleType.CAN_DAILY_DRIVE_HOURS -> throw NotImplementedError()
        RDrivingRuleType.CAN_DAILY_DUTY_HOURS -> throw NotImplementedError()
        RDrivingRuleType.CAN_SHIFT_DRIVE_HOURS -> throw NotImplementedError()
        RDrivingRuleType.CAN_SHIFT_DUTY_HOURS -> throw NotImplementedError()
        RDrivingRuleType.CAN_SHIFT_ELAPSED_HOURS -> throw NotImplementedError()
        RDrivingRuleType.CAN_DAILY_OFF_DUTY_HOURS -> throw NotImplementedError()
        RDrivingRuleType.CAN_24MAN_OFF_DUTY_HOURS -> throw NotImplementedError()
        RDrivingRuleType.CAN_CYCLE1_DUTY_HOURS -> throw NotImplementedError()
        RDrivingRuleType.CAN_CYCLE2_DUTY_HOURS -> throw NotImplementedError()
        RDrivingRuleType.CAN_CYCLE2_24OFF_DUTY_HOURS -> throw NotImplementedError()
        RDrivingRuleType.CAN_OIL_WELL_SERVICE -> throw NotImplementedError()
    }
}

/**
 * Returns the short icon text used by getTooltip. A few types get a fixed string; all others get
 * the limit's standardHours as text, so a limit whose standardHours is 11 gives "11".
 */
fun RDrivingRuleType.getIcon(violationLimit: RDuration): String {
    // Fixed icons are selected by the rule type's ordinal
    return when (ordinal) {
        // Ordinals follow declaration order in RDrivingRuleType, so inserting or reordering
        // constants moves these fixed icons onto different types without any compile error.
        3, 27 -> "30"
        19, 22 -> "24"
        23 -> "3"
        24 -> "30"
        else -> violationLimit.standardHours.toString()
    }
}

/**
 * Different regulations have different messages for violations so
 *  construct the message here from the available information.
 *
 * @param context an Android context
 * @param timestamp timestamp of the violation
 *
 * @return a violation message based on this RuleType
 */
fun RDrivingRuleType.getMessageViolation(
    context: Context,
    cycle: RCycle,
    timestamp: RDateTime,
    violationLimit: RDuration,
): String {
    // On the BritishColumbia cycle, only the CAN25 24-hour off-duty message is replaced by the BC
    // logging one. Every other combination comes from the template.
    val vioMsgResId: Int = if (
        this == RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS &&
        cycle == RCycle.BritishColumbia
    ) {
        R.string.bc_logging_24hours_offduty_viol_template
    } else {
        this.getTemplate().vioMsgResId
    }

    // The false flag here differs from getTooltip, which formats its time with true.
    val timestampString = DateTimeUtil.formatHhMm(timestamp, false)

    // The template receives the limit in whole hours first and the time text second, so a 13-hour
    // limit passes 13 and then the formatted time. Each violation template must take its
    // placeholders in that argument order.
    return String.format(
        context.getString(vioMsgResId),
        violationLimit.standardHours.toInt(),
        timestampString
    )
}

/**
 * Returns the numeric XRS code for a violation by resolving the same violation resource as
 * getMessageViolation and switching on its ID. Rule types that share a message therefore share a
 * code.
 */
fun RDrivingRuleType.getXrsViolationCode(
    cycle: RCycle,
    violationLimit: RDuration,
): Int {
    // CAN25 resolves to either the BC logging or the CAN25 message, and both map to 7, so its code
    // is the same on every cycle.
    val vioMsgResId: Int = if (
        this == RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS &&
        cycle == RCycle.BritishColumbia
    ) {
        R.string.bc_logging_24hours_offduty_viol_template
    } else {
        this.getTemplate().vioMsgResId
    }

    // Map the violation message to its XRS violation code
    return when (vioMsgResId) {
        // Several messages share a code: both shift drive messages give 0, and the US and CAN13_3
        // elapsed messages give 1. Any resource not listed, such as either Mexican message, falls
        // through to -1.
        R.string.usa_break_viol_template -> 10
        R.string.usa_shift_drive_viol_template -> 0
        R.string.usa_cycle_viol_template -> 2
        R.string.bc_logging_shift_elapsed_time_template -> 1
        R.string.usa_shift_elapsed_viol_template -> 1
        R.string.can13_3_shift_elapsed_viol_template -> 1
        R.string.can14_1and2_daily_offduty_hours_viol_template -> 6
        R.string.can14_3_daily_daily_offduty_hours_viol_template -> 6
        R.string.can12_1_daily_drive_viol_template -> 4
        R.string.can12_2_daily_duty_viol_template -> 5
        R.string.can16parta_deferral_daily_offduty_core8_viol_template -> 13
        R.string.can16partb_deferral_daily_offduty_viol_template -> 14
        R.string.can16partc_deferral_daily_offduty_hours_viol_template -> 12
        R.string.can16partd_deferral_daily_drive_viol_template -> 11

        R.string.can13_1_shift_drive_viol_template -> 0
        R.string.can13_2_shift_duty_viol_template -> 3

        R.string.bc_logging_24hours_offduty_viol_template -> 7
        R.string.can25_man_24hours_offduty_viol_template -> 7
        R.string.can63_oil_well_duty_viol_template -> 7

        R.string.bc_logging_cycle_duty_viol_template -> 2
        R.string.can26_cycle_duty_viol_template -> 2
        R.string.can27_a_cycle_duty_viol_template -> 2
        R.string.can27_b_cycle_duty_viol_template -> 8
        else -> -1
    }
}

/**
 * Builds the warning text by resolving the warning resource, with the same BritishColumbia
 * override for CAN25 as the other functions. It then fills in the time remaining before the limit
 * and the limit in whole hours.
 */
fun RDrivingRuleType.getMessageWarning(
    context: Context,
    cycle: RCycle,
    updateTime: RDateTime,
    dw: RDriverWarning,
): String {

    val warnMsgResId: Int = if (
        this == RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS &&
        cycle == RCycle.BritishColumbia
    ) {
        R.string.bc_logging_24hours_offduty_warn_template
    } else {
        this.getTemplate().warnMsgResId
    }

    // The remaining time at updateTime is rounded down to whole minutes before formatting, so
    // seconds never reach the text.
    val timeLeft = dw.left(updateTime).roundDownToMinute()

    val timeLeftString = DateTimeUtil.formatHourMin(timeLeft)

    // The argument order is the reverse of getMessageViolation: the remaining-time text comes
    // first and the limit hours second, for example 11 for an 11-hour limit.
    return String.format(
        context.getString(warnMsgResId),
        timeLeftString,
        dw.limit.standardHours.toInt()
    )
}

/**
 * Chooses the title resource, applying BritishColumbia overrides for three types, and fills in the
 * limit hours only for the shift-elapsed types.
 */
fun RDrivingRuleType.getTitle(context: Context, cycle: RCycle, violationLimit: RDuration): String {

    val titleResId: Int = when (cycle) {
        RCycle.BritishColumbia -> {
            when (this) {
                RDrivingRuleType.CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS -> R.string.can16_deferral_daily_offduty_title_template
                RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS -> R.string.bc_logging_shift_elapsed_time_template
                RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS -> R.string.bc_logging_24hours_offduty_title_template
                else -> this.getTemplate().titleResId
            }
        }

        else -> this.getTemplate().titleResId
    }

    val title = context.resources.getString(titleResId)

    // Only the two CAN13_3 elapsed types receive the limit hours, including when the BC shift
    // elapsed title was chosen. On BritishColumbia the pessimistic type keeps its template title.
    // Other titles still pass through String.format with no arguments, so escapes such as %% in
    // them are processed.
    return if (this == RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS ||
        this == RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC) {
        String.format(title, violationLimit.standardHours.toInt())
    } else {
        String.format(title)
    }
}

/**
 * Builds the tooltip text by picking the resource, with the BritishColumbia override for CAN25 as
 * elsewhere. It then fills in the icon text and the violation time.
 */
fun RDrivingRuleType.getTooltip(
    context: Context,
    cycle: RCycle,
    dv: RDriverViolation,
    timestamp: RDateTime,
): String {

    val tooltipResId: Int = if (
        this == RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS &&
        cycle == RCycle.BritishColumbia
    ) {
        R.string.bc_logging_24hours_offduty_tooltip_template
    } else if (this == RDrivingRuleType.CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS) {
        R.string.can16_deferral_daily_offduty_tooltip_template
    } else {
        this.getTemplate().tooltipResId
    }

    // The icon comes from the violation's own limit through getIcon, so an 11-hour violation of a
    // type without a fixed icon shows "11". The time is formatted with the true flag, unlike in
    // the violation message.
    return String.format(
        context.getString(tooltipResId),
        this.getIcon(dv.limit),
        DateTimeUtil.formatHhMm(timestamp, true)
    )
}
