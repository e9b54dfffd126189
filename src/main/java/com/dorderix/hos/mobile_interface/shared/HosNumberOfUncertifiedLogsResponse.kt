/*
 * Uncertified log count reply, carrying the request code and optional user identifier
 * ResponseModel requires.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UncertifiedLogsJSON

data class HosNumberOfUncertifiedLogsResponse(
    override val requestCode: Int,
    override val userIdentifier: String?,
    val uncertifiedLogsNumJson: UncertifiedLogsJSON
) : ResponseModel
