package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

/**
 * Data class to hold the real time status of a HOS user.
 */
@Serializable
data class UserHosClocks constructor(
    val userId: String,
    val isActiveDriver: Boolean,
    val isForegroundDriver: Boolean,
    val state: State,
    val consecutiveOffDutyMiniClock: HosMiniClock,
    val currentStatusString: String,
    val currentSubStatusString: String,
    val cycleClock: HosClock,
    val dailyDriveClock: HosClock,
    val driveClock: HosClock,
    val dutyClock: HosClock,
    val dailyShiftClock: HosClock,
    val shiftClock: HosClock,
    val breakClock: HosClock,
    val isUserOnBreak: Boolean,
    val violationDetails: UpcomingViolationDetails,
    val pcDetails: PersonalConveyanceDetails,
    val odometerUnits: OdometerUnits
) {

}
