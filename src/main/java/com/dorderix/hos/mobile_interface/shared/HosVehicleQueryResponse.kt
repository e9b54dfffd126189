/*
 * Describes a vehicle and its device as one response: plate and plate state, name, VIN, and the
 * device's connection type, description, MAC address, manufacturer, name and two Wi-Fi SSIDs, with
 * a request code.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.State

/**
 * Besides userIdentifier, which defaults to null, only licensePlate and licensePlateState accept
 * null; every other field must be supplied as a non-null String.
 */
data class HosVehicleQueryResponse(override val requestCode: Int,
                                   val licensePlate: String?,
                                   val licensePlateState: State?,
                                   val vehicleName: String,
                                   val vin: String,
                                   val vbusDevice: String,
                                   val deviceConnectionType: String,
                                   val deviceDescription: String,
                                   val deviceMacAddress: String,
                                   val deviceManufacturer: String,
                                   val deviceName: String,
                                   val deviceWiFiApSSID: String,
                                   val deviceWiFiSSID: String,
                                   override val userIdentifier: String? = null) : ResponseModel
