package com.dorderix.hos.mobile_interface.shared

/**
 * GetCertifiedLogPdfResponse
 * This is a wrapper around the response with info about the attempted operation.
 */
data class GetCertifiedLogPdfResponse(
    override val requestCode: Int,
    override val userIdentifier: String?,

    val hosExtraClPdfFile: String,
    val clDate: String,
    val resultDesc: String,
    val resultCode: Int,
): ResponseModel
