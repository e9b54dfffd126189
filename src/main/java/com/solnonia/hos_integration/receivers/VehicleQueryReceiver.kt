/*
 * Answers a vehicle query with one vehicle's details as Intent extras. The vehicle is the named
 * asset when HOS_VQ_VEHICLE_NAME is given, or otherwise the user session's selected vehicle. Each
 * lookup miss, and a named asset that is not a Vehicle, ends in sendFailure with a ResultCode. On
 * success the asset's plate, VIN and ELD device fields are copied one by one into a result Intent
 * for sendSuccess.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.EquipmentUtil

class VehicleQueryReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val equipmentUtil: EquipmentUtil
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val assetOld: IAsset?
        val vehicleName = requestIntent.getStringExtra("HOS_VQ_VEHICLE_NAME")
        // Only the named path checks that the asset type is Vehicle; the selected vehicle is used
        // as returned.
        if (vehicleName != null) {
            assetOld = equipmentUtil.getEquipmentByName(vehicleName)
            assetOld ?: run {
                sendFailure(ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME, "Unknown vehicle name")
                return
            }
            if (assetOld.assetType != AssetType.Vehicle) {
                sendFailure(ResultCode.VEHICLE_ERROR_NOT_A_VEHICLE, "Not a vehicle")
                return
            }
        } else {
            assetOld = equipmentUtil.getSelectedVehicle(userSession)
            // Both misses use VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME; only the message tells a bad
            // name apart from no selection.
            assetOld ?: run {
                sendFailure(ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME, "No current vehicle selected")
                return
            }
        }

        val licensePlate = assetOld.licensePlate
        val licensePlateState: RStateCountry? = assetOld.licensePlateState
        val name = assetOld.name
        val vin = assetOld.vin
        // Only the ELD device's name is sent, not the object itself.
        val vbusDevice = assetOld.eldDevice.name
        val connectionType = assetOld.eldConnectionType
        val deviceDescription = assetOld.eldDeviceDescription
        val macAddress = assetOld.eldMacAddress
        val deviceManufacturer = assetOld.eldDeviceManufacturer
        val deviceName = assetOld.eldDeviceName
        val apSsid = assetOld.eldWifiApSsid
        val wifiSsid = assetOld.eldWifiSsid

        // The result action is the request action with _RESULT appended, so a request action X
        // gets back X_RESULT.
        val result = Intent("${requestIntent.action}_RESULT")

        result.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)
        // The caller's REQUEST_CODE is echoed back, or -1 when the request carried none.
        result.putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
        result.putExtra("HOS_EXTRA_VQ_LICENSE_PLATE", licensePlate)
        // A null plate state is sent as an empty string rather than being left out.
        result.putExtra("HOS_EXTRA_VQ_LICENSE_PLATE_STATE", licensePlateState?.name ?: "")
        result.putExtra("HOS_EXTRA_VQ_VEHICLE_NAME", name)
        result.putExtra("HOS_EXTRA_VQ_VIN", vin)
        result.putExtra("HOS_EXTRA_VQ_VBUS_DEVICE", vbusDevice)
        result.putExtra("HOS_EXTRA_VQ_DEVICE_CONNECTION_TYPE", connectionType)
        result.putExtra("HOS_EXTRA_VQ_DEVICE_DESCRIPTION", deviceDescription)
        result.putExtra("HOS_EXTRA_VQ_DEVICE_MAC_ADDRESS", macAddress)
        result.putExtra("HOS_EXTRA_VQ_DEVICE_MANUFACTURER", deviceManufacturer)
        result.putExtra("HOS_EXTRA_VQ_DEVICE_NAME", deviceName)
        result.putExtra("HOS_EXTRA_VQ_DEVICE_WIFI_AP_SSID", apSsid)
        result.putExtra("HOS_EXTRA_VQ_DEVICE_WIFI_SSID", wifiSsid)

        sendSuccess(result)
    }
}
