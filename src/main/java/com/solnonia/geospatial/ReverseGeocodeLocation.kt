/*
 * Holds one reverse-geocoded position: its coordinates, readable address text, optional country
 * and state, and when it was recorded.
 */
package com.solnonia.geospatial

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime

data class ReverseGeocodeLocation(
    val city: String,
    val country: RCountry?,
    val fullAddress: String,
    val latitude: Double,
    val longitude: Double,
    val state: RStateCountry?,
    val timestamp: RDateTime
)
