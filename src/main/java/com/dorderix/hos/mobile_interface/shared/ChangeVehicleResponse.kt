package com.dorderix.hos.mobile_interface.shared

/**
 * A simple response model that always represents a simple ok from the platform
 */
data class ChangeVehicleResponse(
    override val requestCode: Int,
    override val userIdentifier: String? = null,
): ResponseModel
