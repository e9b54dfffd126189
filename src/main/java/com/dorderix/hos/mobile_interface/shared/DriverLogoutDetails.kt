/*
 * Immutable ResponseModel holding a driver's logout details, with the same fields as the login
 * details.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType

data class DriverLogoutDetails(
    override val requestCode: Int,
    val username: String,
    val isActiveDriver: Boolean,
    val appType: AppType,
    override val userIdentifier: String? = null
) : ResponseModel
