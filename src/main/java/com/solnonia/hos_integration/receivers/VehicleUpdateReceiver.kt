/*
 * Updates a named vehicle's plate, VIN and ELD device fields from request extras, then saves it
 * and starts an asset sync. The steps run in a fixed order: permission check, name lookup, asset
 * type check, then copying fields onto the stored asset. Each failure sends a ResultCode and stops
 * early, so nothing is saved. Only a positive row count from updateEquipment leads to the sync and
 * to sendSuccess.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.isVin

class VehicleUpdateReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val equipmentUtil: EquipmentUtil,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // The permission check runs before any lookup, and a refusal is reported with the generic
        // HOS_UNKNOWN_ERROR code.
        if (!userUtils.hasAnyPermission(userPrefs.userServerId, UserPermission.PERM_EDIT_VEHICLE)) {
            sendFailure(ResultCode.HOS_UNKNOWN_ERROR, "You are not authorized to edit vehicles")
            return
        }
        val assetOld: IAsset
        val vehicleName = requestIntent.getStringExtra("HOS_VU_VEHICLE_NAME")
        // Unlike a query, an update requires a name and has no fallback to the selected vehicle.
        vehicleName ?: run {
            sendFailure(ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME, "vehicle name is null")
            return
        }

        assetOld = equipmentUtil.getEquipmentByName(vehicleName) ?: run {
            sendFailure(ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME, "Unknown vehicle name")
            return
        }
        if (assetOld.assetType != AssetType.Vehicle) {
            sendFailure(ResultCode.VEHICLE_ERROR_NOT_A_VEHICLE, "Not a vehicle")
            return
        }

        // Plate, state, VIN and device extras may be null, while the other extras default to
        // empty. Each field below is changed only when its extra is non-empty, so an omitted or
        // empty extra keeps the stored value.
        val licensePlate = requestIntent.getStringExtra("HOS_VU_LICENSE_PLATE")
        val licensePlateState = requestIntent.getStringExtra("HOS_VU_LICENSE_PLATE_STATE")
        val vin = requestIntent.getStringExtra("HOS_VU_VIN")
        val vbusDevice = requestIntent.getStringExtra("HOS_VU_VBUS_DEVICE")
        val connectionType = requestIntent.getStringExtra("HOS_VU_DEVICE_CONNECTION_TYPE") ?: ""
        val deviceDescription = requestIntent.getStringExtra("HOS_VU_DEVICE_DESCRIPTION") ?: ""
        val macAddress = requestIntent.getStringExtra("HOS_VU_DEVICE_MAC_ADDRESS") ?: ""
        val deviceManufacturer = requestIntent.getStringExtra("HOS_VU_DEVICE_MANUFACTURER") ?: ""
        val deviceName = requestIntent.getStringExtra("HOS_VU_DEVICE_NAME") ?: ""
        val apSsid = requestIntent.getStringExtra("HOS_VU_DEVICE_WIFI_AP_SSID") ?: ""
        val wifiSsid = requestIntent.getStringExtra("HOS_VU_DEVICE_WIFI_SSID") ?: ""


        if (!TextUtils.isEmpty(licensePlate)) {
            assetOld.licensePlate = licensePlate
        }

        if (!TextUtils.isEmpty(licensePlateState)) {
            // getEnum is given null as its fallback value for the state.
            assetOld.licensePlateState = EnumUtils.getEnum(RStateCountry::class.java, licensePlateState, null)
        }

        // The VIN uses isNullOrBlank, so a whitespace-only VIN counts as absent, while
        // TextUtils.isEmpty in the other checks lets whitespace through. An invalid VIN stops the
        // request. The plate and state already set on assetOld are then not written, because
        // updateEquipment is never reached.
        if (!vin.isNullOrBlank()) {
            if (!vin.isVin()) {
                sendFailure(ResultCode.VEHICLE_ERROR_INVALID_VIN, "Cannot set invalid vin")
                return
            }
            assetOld.vin = vin
        }

        if (!TextUtils.isEmpty(vbusDevice)) {
            assetOld.eldDevice = VbusDevice.parseFromString(vbusDevice)
        }

        if (!TextUtils.isEmpty(connectionType)) {
            assetOld.eldConnectionType = connectionType
        }
        if (!TextUtils.isEmpty(deviceDescription)) {
            assetOld.eldDeviceDescription = deviceDescription
        }
        if (!TextUtils.isEmpty(macAddress)) {
            assetOld.eldMacAddress = macAddress
        }
        if (!TextUtils.isEmpty(deviceManufacturer)) {
            assetOld.eldDeviceManufacturer = deviceManufacturer
        }
        if (!TextUtils.isEmpty(deviceName)) {
            assetOld.eldDeviceName = deviceName
        }
        if (!TextUtils.isEmpty(apSsid)) {
            assetOld.eldWifiApSsid = apSsid
        }
        if (!TextUtils.isEmpty(wifiSsid)) {
            assetOld.eldWifiSsid = wifiSsid
        }

        // The sync runs before sendSuccess, and only when updateEquipment reports at least one
        // updated row; a result of 0 gives VEHICLE_ERROR_UPDATE_FAILED.
        val nrUpdated = equipmentUtil.updateEquipment(assetOld)

        if (nrUpdated > 0) {
            syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, userSession)
            sendSuccess()
        } else {
            sendFailure(ResultCode.VEHICLE_ERROR_UPDATE_FAILED, "Vehicle update failed")
        }
    }
}
