/*
 * Holds one reading's GPS time with optional engine hours, coordinates and odometer. Equality,
 * hashing and the string form use only these five values.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime

class UnassignedInterEvent(
    val engineHours: Double?,
    val gpsDateTime: RDateTime,
    val latitude: Double?,
    val longitude: Double?,
    val odometer: Double?
) {
    /**
     * This id is left out of equals, hashCode and toString, so two events that differ only by id
     * compare equal.
     */
    var id: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnassignedInterEvent) return false
        if (engineHours != other.engineHours) return false
        if (gpsDateTime != other.gpsDateTime) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (odometer != other.odometer) return false
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's null-safe hashCode returns 0 for a null field, so missing readings still hash.
        var result = engineHours.hashCode()
        result = 31 * result + gpsDateTime.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + odometer.hashCode()
        return result
    }

    override fun toString(): String {
        return "UnassignedInterEvent(engineHours=$engineHours, gpsDateTime=$gpsDateTime, latitude=$latitude, longitude=$longitude, odometer=$odometer)"
    }
}
