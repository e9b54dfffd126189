/*
 * Carries the vehicle name in an ELD login reply, typed as a ResponseModel with a request code and
 * an optional user identifier.
 */
package com.dorderix.hos.mobile_interface.shared

data class EldLoginResponse(
    override val requestCode: Int,
    override val userIdentifier: String?,

    val vehicleName: String,
): ResponseModel
