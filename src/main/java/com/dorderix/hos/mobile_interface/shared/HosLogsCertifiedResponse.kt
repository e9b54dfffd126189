/*
 * Reports a log certification, giving log date and certification time both as milliseconds and as
 * strings.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosLogsCertifiedResponse(
    override val requestCode: Int,
    override val userIdentifier: String?,
    val logDateMillis: Long,
    val logDateString: String,
    val logCertTimeString: String,
    val logCertTimeMillis: Long,
) : ResponseModel
