/*
 * Carrier address, contact, DOT number and scheduling details, where most fields are lateinit and
 * can only be read once they have been assigned. Equality, hashing and toString all read every one
 * of these fields, so each of them throws UninitializedPropertyAccessException if any lateinit
 * field is still unset. fullAddress combines the address parts into one line for display.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

class CarrierInformation {
    var country: RCountry? = null
    lateinit var state: RStateCountry
    lateinit var street: String
        private set
    lateinit var zip: String
        private set
    lateinit var city: String
        private set
    lateinit var carrierName: String
        private set
    lateinit var carrierDotNumber: String
    lateinit var phoneNumber: String
        private set
    /**
     * Timezone and start time of day are private and, in this class, are read only by equals,
     * hashCode and toString.
     */
    private lateinit var timezone: RTimeZone
    private lateinit var startTimeOfDay: RLocalTime

    var id = 0L
        private set
    var isDefault = false
        private set

    /**
     * Parts are joined with single spaces and only the ends are trimmed, so an empty middle part
     * leaves a double space, and a null country shows up as the text "null".
     */
    val fullAddress: String
        get() = (street + " " + city + " " + state + " " + country + " " + zip).trim { it <= ' ' }

    /**
     * Compares exactly the fields that hashCode mixes, so equal objects always produce equal hash
     * codes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarrierInformation) return false

        if (id != other.id) return false
        if (carrierName != other.carrierName) return false
        if (carrierDotNumber != other.carrierDotNumber) return false
        if (city != other.city) return false
        if (country != other.country) return false
        if (phoneNumber != other.phoneNumber) return false
        if (startTimeOfDay != other.startTimeOfDay) return false
        if (state != other.state) return false
        if (street != other.street) return false
        if (timezone != other.timezone) return false
        if (zip != other.zip) return false
        if (isDefault != other.isDefault) return false

        return true
    }

    /**
     * Folds each field in with the usual multiplier of 31; a null country contributes 0 and
     * isDefault contributes 1 or 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + carrierName.hashCode()
        result = 31 * result + carrierDotNumber.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + phoneNumber.hashCode()
        result = 31 * result + startTimeOfDay.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + street.hashCode()
        result = 31 * result + timezone.hashCode()
        result = 31 * result + zip.hashCode()
        result = 31 * result + (if (isDefault) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "CarrierInformation(id=$id, carrierName=$carrierName, carrierDotNumber=$carrierDotNumber, city=$city, country=$country, phoneNumber=$phoneNumber, startTimeOfDay=$startTimeOfDay, state=$state, street=$street, timezone=$timezone, zip=$zip, isDefault=$isDefault)"
    }
}
