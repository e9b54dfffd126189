/*
 * Login result giving available drive and shift time in milliseconds, current status and cycle;
 * identifier defaults to null.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType

data class HosLoginResponse(
    override val requestCode: Int,
    override val userIdentifier: String? = null,
    val availableDriveMillis: Long,
    val availableShiftMillis: Long,
    val currentStatus: EventType,
    val cycle: String
): ResponseModel
