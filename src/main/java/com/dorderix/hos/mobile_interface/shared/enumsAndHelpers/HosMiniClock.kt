/*
 * Pairs a text label with a Long timestamp as one value that kotlinx.serialization can encode and
 * decode.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

@Serializable
data class HosMiniClock(val label: String, val timeStamp: Long)
