/*
 * Immutable ResponseModel holding a driver's login details: request code, username, active-driver
 * flag and app type.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType

data class DriverLoginDetails(
    override val requestCode: Int,
    val username: String,
    val isActiveDriver: Boolean,
    val appType: AppType,
    override val userIdentifier: String? = null
) : ResponseModel
