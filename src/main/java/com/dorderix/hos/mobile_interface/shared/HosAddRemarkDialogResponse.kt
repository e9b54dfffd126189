package com.dorderix.hos.mobile_interface.shared

/**
 * This response will trigger the GUI to open up a dialog that will allow the user to add a remark
 */
data class HosAddRemarkDialogResponse(override val requestCode: Int,
                                      override val userIdentifier: String?): ResponseModel
