package com.dorderix.hos.mobile_interface.shared

/**
 * This response will open a dialog to let the user choose to change cycles
 */
data class HosChangeCycleDialogResponse(override val requestCode: Int,
                                        override val userIdentifier: String?): ResponseModel
