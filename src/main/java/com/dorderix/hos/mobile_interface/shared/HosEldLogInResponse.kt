/*
 * Answers an ELD log-in request by request code alone; userIdentifier defaults to null.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosEldLogInResponse (
    override val requestCode: Int,
    override val userIdentifier: String? = null
): ResponseModel
