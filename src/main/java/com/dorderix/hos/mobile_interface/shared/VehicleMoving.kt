/*
 * Carries the duty-begin and next-violation times, each twice: once as a String and once as a Long
 * millisecond value.
 */
package com.dorderix.hos.mobile_interface.shared

data class VehicleMoving(
    override val requestCode: Int,
    val hosDutyBegin: String,
    val hosDutyBeginMillis: Long,
    val whenNextViolationOccurs: String,
    val whenNextViolationOccursMillis: Long,
    override val userIdentifier: String? = null

): ResponseModel
