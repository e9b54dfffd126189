package com.dorderix.hos.mobile_interface.shared

/**
 * This response will open a dialog to prompt the user to edit the history
 * and give them the ability to change a subset of the daily events for this device
 */
data class HosChangeHistoryResponse(override val requestCode: Int,
                                    override val userIdentifier: String?): ResponseModel
