/*
 * Response model with only a request code and a nullable user identifier.
 */
package com.dorderix.hos.mobile_interface.shared

data class DisableLockScreenResponse(
    override val requestCode: Int,
    override val userIdentifier: String?
): ResponseModel
