package com.dorderix.hos.mobile_interface.shared

/**
 * EldLogoutResponse
 * Response to a logout request, identified by the vehicle name.
 */
data class EldLogoutResponse(
    override val requestCode: Int,
    override val userIdentifier: String?,

    val vehicleName: String,
): ResponseModel
