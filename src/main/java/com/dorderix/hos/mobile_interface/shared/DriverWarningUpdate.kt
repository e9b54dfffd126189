package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.WarningUpdate

/**
 * DriverWarningUpdate
 * This is an abstraction layer for things that put a name in a dropdown as part of warnings
 */
data class DriverWarningUpdate(
    override val requestCode: Int,
    val userName: String,
    val driverWarnings: List<WarningUpdate>,

    override val userIdentifier: String? = null
) : ResponseModel
