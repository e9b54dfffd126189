package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AccountSettingsUtil

/**
 * The information received from this response contains an [AccountSettingsUtil] object
 * in order to allow state selection and other functionality.
 * [accountSettingsUtil] - The object used to indicate what options are available
 * for the hos settings screen.
 */
data class HosAccountSettingsResponse(override val requestCode: Int,
                                      override val userIdentifier: String?,
                                      val accountSettingsUtil: AccountSettingsUtil): ResponseModel
