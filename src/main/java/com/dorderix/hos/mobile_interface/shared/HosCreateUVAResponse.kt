package com.dorderix.hos.mobile_interface.shared

/**
 * This response will show a progress dialog until the process of monitoring for
 * a UVA is finished
 */
data class HosCreateUVAResponse(override val requestCode: Int,
                                      override val userIdentifier: String?): ResponseModel
