/*
 * PIN setting reply holding only request code and user identifier.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosSetPinResponse(
    override val requestCode: Int,
    override val userIdentifier: String?
) : ResponseModel
