/*
 * Describes a terminal with its address, coordinates, time zone, start of day, code, radius
 * threshold, main-office flag and deletion time, on top of Model's sync fields.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.ITerminal

class Terminal : Model(), ITerminal {
    /**
     * Country and state have no default, so reading either one before it is assigned throws.
     */
    override lateinit var country: RCountry
    override var deletedAt: RDateTime? = null
    override var isMainOffice: Boolean = false
    override lateinit var state: RStateCountry
    override var ymRadiusThresholdKm: Double? = null
    override var city: String = ""
    /**
     * Coordinates start as NaN until they are assigned.
     */
    override var latitude: Double = Double.NaN
    override var longitude: Double = Double.NaN
    override var name: String = ""
    override var phoneNumber: String = ""
    override var postalCode: String = ""
    override var startTimeOfDay: RLocalTime = RLocalTime.MIDNIGHT
    override var street: String = ""
    override var terminalCode: String = ""
    override var timeZone: RTimeZone = RTimeZone.default
}
