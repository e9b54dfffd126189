package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction

/**
 * DriverUiUpdate
 * This is an abstraction layer for things that can be driven from the driver UI.
 * @param requestCode which category of request this is
 * @param userIdentifier optional unique field that tags which user is associated with this
 * @param hosDialogAction single HosDialogAction representing the state of the driver's screen
 */
data class DriverUiUpdate(
    override val requestCode: Int,
    override val userIdentifier: String?,

    val hosDialogAction: HosDialogAction
) : ResponseModel
