/*
 * ResponseModel reporting whether a user id was found; userIdentifier defaults to null.
 */
package com.dorderix.hos.mobile_interface.shared

data class JwtTokenSSOResponse(
    override val requestCode: Int,
    val isUserIdFound: Boolean,
    override val userIdentifier: String? = null
) : ResponseModel
