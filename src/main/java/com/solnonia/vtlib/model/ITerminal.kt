/*
 * Declares a terminal's address, map point, time zone and start of day as settable properties.
 * Only deletedAt and ymRadiusThresholdKm may be null. Java serialization of an implementation
 * works only if the values it holds, such as RCountry and RTimeZone, are serializable as well.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.model.IModel
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import java.io.Serializable

/**
 * Terminal model. It is serializable, so implementations can be passed in bundles or intents.
 */
interface ITerminal : IModel, Serializable {
    var country: RCountry
    var deletedAt: RDateTime?
    var isMainOffice: Boolean
    var state: RStateCountry
    var ymRadiusThresholdKm: Double?
    var city: String
    var latitude: Double
    var longitude: Double
    var name: String
    var phoneNumber: String
    var postalCode: String
    var startTimeOfDay: RLocalTime
    var street: String
    var terminalCode: String
    var timeZone: RTimeZone
}
