/*
 * Holds the vehicle identity and ELD connection settings that the vbus processing needs. The
 * values are copied field by field from an IAsset by create(). As a data class, its equality and
 * copy cover every listed field.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode

data class VbusVehicle(
    val vehicleId: Long,
    val name: String,
    val vbusDevice: VbusDevice,

    val useGpsOdometer: Boolean,
    val useManualEngineHours: Boolean,
    val regulationMode: RegulationMode,
    val gpsSource: GpsSource,

    val eldEsn: Long?,
    val eldMacAddress: String,
    val eldPin: String,
    val eldPassword: String,
    val eldWifiSsid: String,

    val vin: String,
) {
    companion object {
        /**
         * Named arguments make the argument order irrelevant. The asset's eldDevice becomes
         * vbusDevice, and every other field keeps its name.
         */
        fun create(vehicle: IAsset) = VbusVehicle(
            vehicleId = vehicle.id,
            vbusDevice = vehicle.eldDevice,
            name = vehicle.name,
            vin = vehicle.vin,

            eldEsn = vehicle.eldEsn,
            eldMacAddress = vehicle.eldMacAddress,
            eldPin = vehicle.eldPin,
            eldPassword = vehicle.eldPassword,
            eldWifiSsid = vehicle.eldWifiSsid,

            gpsSource = vehicle.gpsSource,
            useGpsOdometer = vehicle.useGpsOdometer,
            useManualEngineHours = vehicle.useManualEngineHours,
            regulationMode = vehicle.regulationMode
        )
    }
}
