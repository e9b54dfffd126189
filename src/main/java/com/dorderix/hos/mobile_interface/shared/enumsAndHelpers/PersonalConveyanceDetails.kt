package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

/**
 * Today's personal conveyance totals, with the labels to show them under.
 */
@Serializable
data class PersonalConveyanceDetails(
    val totalDurationMillis: Long,
    val totalDistance: Double,
    val distanceLabel: String,
    val durationLabel: String
)
