/*
 * Response model for a driver alert, holding a title, message, priority, input-prompt flag, dialog
 * action and buttons.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority

/**
 * userIdentifier has no default here, so every constructor call must pass it, even if only as
 * null.
 */
data class DriverAlertsUpdate(
    override val requestCode: Int,
    override val userIdentifier: String?,
    val title: String,
    val message: String,
    val priority: Priority,
    val promptInput: Boolean,
    val hosDialogAction: HosDialogAction,
    val hosButtons: List<HosButton>
): ResponseModel
