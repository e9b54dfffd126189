/*
 * Same fields and defaults as HosLoginResponse, kept as a separate type; both time values are
 * millisecond Longs.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType

data class HosLoginSSOResponse (
    override val requestCode: Int,
    override val userIdentifier: String? = null,
    val availableDriveMillis: Long,
    val availableShiftMillis: Long,
    val currentStatus: EventType,
    val cycle: String
): ResponseModel
