package com.dorderix.hos.mobile_interface.shared

/**
 * GetShipmentInfoResponse
 *
 * This is a wrapper around the response with info about the attempted operation.
 */
data class GetShipmentInfoResponse(
    override val requestCode: Int,
    override val userIdentifier: String?,

    val driverId: Long,
    val shipperName: String,
    val manifests: List<String>,
    val shipperCommodity: List<String>
): ResponseModel
