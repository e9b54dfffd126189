/*
 * Vehicle model that implements IAsset with defaults for every field, so a fresh instance is an
 * ELD-mode user asset with no device and blank connection settings. Activity is derived from the
 * two deletion and deactivation timestamps rather than stored. ELD connection settings can be
 * overwritten in bulk by updateEldValues from a key/value map, and the method returns the same
 * instance so callers can chain it.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * Represents a vehicle in the context of the HOS applications.
 *
 */
class Asset : Model(), IAsset {
    override var assetType = AssetType.User
    override var vbusConnectionRequired = true
    override var eldDeviceName = ""
    override var eldDeviceDescription = ""
    override var eldDeviceManufacturer = ""
    override var eldMacAddress = ""
    /**
     * NONE stands for no paired device until a config map or deserialization supplies one.
     */
    override var eldDevice = VbusDevice.NONE
    override var eldConnectionType = ""
    /**
     * Null when no ESN has been set or the last value given could not be parsed as a number.
     */
    override var eldEsn: Long? = null
    override var eldPassword = ""
    override var eldPin = ""
    override var eldWifiApPassword = ""
    override var eldWifiApSsid = ""
    override var eldWifiSsid = ""
    override var regulationMode = RegulationMode.ELD
    override lateinit var name: String
    override lateinit var visibilitySetIds: LongArray
    override var useGpsOdometer = false
    override var useManualEngineHours = false
    override var odometerOffsetKm = 0.0
    override var homeTerminalId = 0L
    override var vin = ""
    override var deletedAt: RDateTime? = null

    // Serialized as `deactivatedDate`; `deactivatedAt` is also accepted when reading.
    @SerializedName(value = "deactivatedDate", alternate = ["deactivatedAt"])
    override var deactivatedAt: RDateTime? = null
    override var licensePlate: String? = null
    override var licensePlateState: RStateCountry? = null
    override var firmwareVersion: String? = null
    override var gpsSource = GpsSource.EITHER_DEVICE
    /**
     * For example, an asset with deletedAt null but deactivatedAt set is inactive, and clearing
     * both makes it active again.
     */
    override val isActive
        get() = deletedAt == null && deactivatedAt == null
    /**
     * The reference is fixed, but the list itself is mutable, so callers change form ids in place.
     */
    override val formIds = mutableListOf<Long>()

    /**
     * Only keys that match an EldConfigParam constant are applied; any other key is silently
     * ignored, and fields absent from the map keep their current values.
     */
    override fun updateEldValues(fields: Map<String, String>): IAsset {
        for ((key, value) in fields) {
            when (key) {
                EldConfigParam.ELD_DEVICE -> eldDevice = VbusDevice.Companion.parseFromString(value)
                EldConfigParam.ELD_CONNECTION_TYPE -> eldConnectionType = value
                EldConfigParam.ELD_MAC_ADDRESS -> eldMacAddress = value
                // A non-numeric value such as "12a" becomes null and overwrites any previously
                // stored ESN.
                EldConfigParam.ELD_ESN -> eldEsn = value.toLongOrNull()
                EldConfigParam.ELD_PIN -> eldPin = value
                EldConfigParam.ELD_PASSWORD -> eldPassword = value
                EldConfigParam.ELD_WIFI_SSID -> eldWifiSsid = value
                EldConfigParam.ELD_WIFI_AP_SSID -> eldWifiApSsid = value
                EldConfigParam.ELD_WIFI_AP_PASSWORD -> eldWifiApPassword = value
                EldConfigParam.ELD_DEVICE_MANUFACTURER -> eldDeviceManufacturer = value
                EldConfigParam.ELD_DEVICE_NAME -> eldDeviceName = value
                EldConfigParam.ELD_DEVICE_DESCRIPTION -> eldDeviceDescription = value
            }
        }

        return this
    }
}
