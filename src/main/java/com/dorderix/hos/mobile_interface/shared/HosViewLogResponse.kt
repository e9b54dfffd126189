/*
 * Minimal ResponseModel with only the two overridden fields; userIdentifier must be passed
 * explicitly.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosViewLogResponse(
    override val requestCode: Int,
    override val userIdentifier: String?
) :
    ResponseModel
