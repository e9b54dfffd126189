package com.dorderix.hos.mobile_interface.shared

/**
 * EldLogoutRequest
 * Request to log out, identified by the vehicle name.
 */
data class EldLogoutRequest(
    override val requestCode: Int,
    override val userIdentifier: String?,

    val vehicleName: String,
): ResponseModel
