/*
 * Logout reply; the nullable user identifier has no default and must be passed.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosLogoutResponse(
    override val requestCode: Int,
    override val userIdentifier: String?
) : ResponseModel
