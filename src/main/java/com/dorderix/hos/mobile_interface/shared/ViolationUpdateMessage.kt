/*
 * Carries a username with its list of ViolationUpdate entries; userIdentifier defaults to null, so
 * callers may leave it out.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ViolationUpdate

data class ViolationUpdateMessage(
    override val requestCode: Int,
    val username: String,
    val violationUpdates: List<ViolationUpdate>,
    override val userIdentifier: String? = null
): ResponseModel
