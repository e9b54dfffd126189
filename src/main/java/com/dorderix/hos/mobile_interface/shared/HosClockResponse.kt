package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UserHosClocks

/**
 * A simple response will be given when a clock refresh request is given from the user.
 * This object will allow [userHosClocksList] which is a list of [UserHosClocks] to be provided
 * to the FE
 */
data class HosClockResponse(override val requestCode: Int,
                                override val userIdentifier: String? = null,
                                val resultCode: Int,
                                val userHosClocksList: List<UserHosClocks>): ResponseModel
