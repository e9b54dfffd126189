package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType

/**
 * Driver status values returned as a response, with each time given as text and in milliseconds.
 */
data class DriverStatusUpdate(
    override val requestCode: Int,
    val userName: String,

    val eventTypeName: String,
    val eventSubTypeName: String?,
    val eventTimeString: String,
    val eventTimeMillis: Long,

    val drivingExceptionType: List<DrivingExceptionType>,

    val driverCycle: String,
    val availableCycle: String?,
    val availableCycleMillis: Long?,
    val availableDrive: String,
    val availableDriveMillis: Long,
    val availableShift: String,
    val availableShiftMillis: Long,

    val cycleLimit: String?,
    val cycleLimitMillis: Long?,
    val driveLimit: String,
    val driveLimitMillis: Long,
    val shiftLimit: String,
    val shiftLimitMillis: Long,

    val timeUntilBreak: String?,
    val timeUntilBreakMillis: Long?,
    val breakLimit: String?,
    val breakLimitMillis: Long?,

    val gainTimeWhen: String,
    val gainTimeWhenMillis: Long,
    val gainTimeHowMuch: String,
    val gainTimeHowMuchMillis: Long,

    override val userIdentifier: String? = null,
) : ResponseModel
