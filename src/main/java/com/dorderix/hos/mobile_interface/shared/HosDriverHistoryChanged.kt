/*
 * Carries one driver history event as a ResponseModel, giving the event time and engine hours both
 * as a String and as a Long; userIdentifier defaults to null.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosDriverHistoryChanged(
    override val requestCode: Int,
    val userName: String,
    val eventTimeString: String,
    val eventTimeMillis: Long,
    val eventType: String,
    val eventSubTypeName: String,
    val odometerKm: Double,
    val vin: String,
    val engineHoursString: String,
    val engineHoursMillis: Long,
    val distanceSinceLastGpsKm: Double,
    val notes: String,
    override val userIdentifier: String? = null
) : ResponseModel
