/*
 * Pending edits or updates reply carrying a title, message, button list and the driverEdits
 * pending request; userIdentifier defaults to null.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PendingRequest

data class HosPendingEditsUpdatesResponse (
    override val requestCode: Int,
    val title: String,
    val message: String,
    val hosButtons: List<HosButton>,
    val driverEdits: PendingRequest,
    override val userIdentifier: String? = null
) : ResponseModel
