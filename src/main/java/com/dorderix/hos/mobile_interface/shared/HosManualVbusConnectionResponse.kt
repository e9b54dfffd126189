/*
 * Carries just a request code and an optional user identifier that defaults to null.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosManualVbusConnectionResponse(
    override val requestCode: Int,
    override val userIdentifier: String? = null,
) : ResponseModel
