/*
 * ResponseModel that adds an integer result code; userIdentifier defaults to null when omitted.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosVehicleUpdateResponse(
    override val requestCode: Int,
    val resultCode: Int,
    override val userIdentifier: String? = null
) :
    ResponseModel
