/*
 * ResponseModel for one event that isMalfunction marks as a malfunction or not, with its begin
 * time as both text and milliseconds.
 */
package com.dorderix.hos.mobile_interface.shared

data class MalfDiagUpdate(
    override val requestCode: Int,
    override val userIdentifier: String?,
    val isMalfunction: Boolean,
    val malDiagCode: String,
    val malDesc: String,
    val beginTimeStampString: String,
    val beginTimeStampMillis: Long,
    val eventTypeName: String
) : ResponseModel
