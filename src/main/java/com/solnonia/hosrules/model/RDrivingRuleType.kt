/*
 * Lists the hours-of-service rule types that violations and warnings refer to, each tied to a
 * country and a label string. Thirty-four entries belong to Canada, five to the USA and two to
 * Mexico. The functions in RDriverRuleTypeKt pick out the optimistic and pessimistic shift-elapsed
 * pairs, and RDriverViolation and RDriverWarning break timestamp ties by the constant name.
 */
package com.solnonia.hosrules.model

/**
 * Labels are not unique: ALBERTA_SHIFT_DRIVE_HOURS and CAN_SHIFT_DRIVE_HOURS share one, as do
 * ALBERTA_SHIFT_DUTY_HOURS and CAN_SHIFT_DUTY_HOURS. Only the constant name identifies an entry
 * one to one.
 */
enum class RDrivingRuleType(val country: RCountry, val label: String) {

    /**
     * The order of declaration sets each constant's ordinal and its natural enum order, so
     * inserting or moving an entry shifts both for every constant after it.
     */
    SHIFT_DRIVE_HOURS(RCountry.USA, "DriveHoursInShift"),
    SHIFT_ELAPSED_HOURS(RCountry.USA, "ElapsedHoursInShift"),
    CYCLE_DUTY_HOURS(RCountry.USA, "DutyHoursInCycle"),
    BREAK_DRIVE_HOURS(RCountry.USA, "DriveHours30MinBreak"),
    /**
     * This is the pessimistic partner of SHIFT_ELAPSED_HOURS. isPessimistic and isOptimistic test
     * these pairs by identity, so any new elapsed-hours variant has to be added there as well.
     */
    SHIFT_ELAPSED_HOURS_PESSIMISTIC(RCountry.USA, "ElapsedHoursInShiftPessimistic"),
    CAN12_1_DAILY_DRIVE_HOURS(RCountry.Canada, "Can12Part1DailyDriveHours"),
    CAN12_2_DAILY_DUTY_HOURS(RCountry.Canada, "Can12Part2DailyDutyHours"),
    CAN13_1_SHIFT_DRIVE_HOURS(RCountry.Canada, "Can13Part1ShiftDriveHours"),
    CAN13_2_SHIFT_DUTY_HOURS(RCountry.Canada, "Can13Part2ShiftDutyHours"),
    CAN13_3_SHIFT_ELAPSED_HOURS(RCountry.Canada, "Can13Part3ShiftElapsedHours"),
    CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC(RCountry.Canada, "Can13Part3ElapsedHoursInShiftPessimistic"),
    CAN14_1AND2_DAILY_OFF_DUTY_10HOURS(RCountry.Canada, "Can14Part1and2DailyOffDuty10Hours"),
    CAN14_3_DAILY_OFF_DUTY_2HOURS(RCountry.Canada, "Can14Part3DailyOffDuty2Hours"),
    CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS(RCountry.Canada, "Can16DailyOffDutyDeferralHours"),
    CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS(RCountry.Canada, "Can16_a_DailyOffDutyDeferralHours"),
    CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS(RCountry.Canada, "Can16_b_DailyOffDutyDeferralHours"),
    CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS(RCountry.Canada, "Can16_c_DailyOffDutyDeferralHours"),
    CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS(RCountry.Canada, "Can16_d_DailyOffDutyDeferralHours"),
    CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS(RCountry.Canada, "Can16_f_DailyOffDutyDeferralHours"),
    CAN25_MAN_24OFF_DUTY_HOURS(RCountry.Canada, "Can25Man24OffDutyHours"),
    CAN26_CYCLE1_DUTY_HOURS(RCountry.Canada, "Can26Cycle1DutyHours"),
    CAN27A_CYCLE2_DUTY_HOURS(RCountry.Canada, "Can27PartACycle2DutyHours"),
    CAN27B_CYCLE2_24OFF_DUTY_HOURS(RCountry.Canada, "Can27PartBCycle2OffDuty24Hours"),
    CAN63_OIL_WELL_CYCLE_DUTY_HOURS(RCountry.Canada, "Can63OilWellCycleDutyHours"),
    ALBERTA_BREAK_HOURS(RCountry.Canada, "AlbertaBreakHours"),
    CAN_CYCLE_DRIVE_HOURS(RCountry.Canada, "CanCycleDriveHours"),
    MEX_SHIFT_DRIVE_HOURS(RCountry.Mexico, "MexDriveHoursInShift"),
    MEX_BREAK_DRIVE_HOURS(RCountry.Mexico, "MexDriveHours30MinBreak"),
    ALBERTA_SHIFT_DRIVE_HOURS(RCountry.Canada, "Can13_1ShiftDriveHours"),
    ALBERTA_SHIFT_DUTY_HOURS(RCountry.Canada, "Can13_2ShiftDutyHours"),
    CAN_DAILY_DRIVE_HOURS(RCountry.Canada, "Can12_1DailyDriveHours"),
    CAN_DAILY_DUTY_HOURS(RCountry.Canada, "Can12_2DailyDutyHours"),
    CAN_SHIFT_DRIVE_HOURS(RCountry.Canada, "Can13_1ShiftDriveHours"),
    CAN_SHIFT_DUTY_HOURS(RCountry.Canada, "Can13_2ShiftDutyHours"),
    CAN_SHIFT_ELAPSED_HOURS(RCountry.Canada, "Can13_3ShiftElapsedHours"),
    CAN_DAILY_OFF_DUTY_HOURS(RCountry.Canada, "Can14DailyOffDuty"),
    CAN_24MAN_OFF_DUTY_HOURS(RCountry.Canada, "Can_24ManOffDutyHours"),
    CAN_CYCLE1_DUTY_HOURS(RCountry.Canada, "Can_DutyHoursInCycle1"),
    CAN_CYCLE2_DUTY_HOURS(RCountry.Canada, "Can_DutyHoursInCycle2"),
    CAN_CYCLE2_24OFF_DUTY_HOURS(RCountry.Canada, "Can_24OffDutyHoursInCycle2"),
    CAN_OIL_WELL_SERVICE(RCountry.Canada, "Can_OilWellService");

    /**
     * The companion is empty, but it lets extension functions be declared on
     * RDrivingRuleType.Companion and called through the type name.
     */
    companion object
}
