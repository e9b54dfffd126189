/*
 * Handles a request to change the selected vehicle, identified by name or by id in the intent
 * extras. go looks the vehicle up, and forwardToSwitchVehicle rejects an unknown one and uses a
 * placeholder when no vehicle is selected. switchVehicle then applies the change only after a
 * series of guards. Re-selecting the current vehicle succeeds at once. Any other switch needs a
 * network connection, nobody driving and an uncertified daily log for today, and each unmet
 * condition fails with the same result code and its own message.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils

class SwitchVehicleReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val appState: ApplicationState,
    private val equipmentUtil: EquipmentUtil,
    private val networkUtils: NetworkUtils
) : AbstractReceiver(context, intent, userSession) {

    /**
     * Driving means this user's current duty status is Driving or another logged-in user is
     * driving.
     */
    private fun isSomeoneDriving(): Boolean {
        // The first test looks only at the current duty status event of this receiver's algorithm;
        // any non-null other driving user also counts.
        return rHosAlg.currentDutyStatusEvent.eventType == Driving ||
                appState.otherLoggedInUserDriving != null
    }

    private fun switchVehicle(currentVehicle: IAsset, newVehicle: IAsset) {
        // This check comes before the network and driving guards, so selecting the already
        // selected vehicle succeeds even offline or while driving.
        if (currentVehicle.id == newVehicle.id) {
            sendSuccess()
            return
        }
        if (!networkUtils.isNetworkAvailable) {
            sendFailure(ResultCode.HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE, "No Network connection")
            return
        }
        if (isSomeoneDriving()) {
            sendFailure(
                ResultCode.HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE,
                "Currently driving. Unable to switch vehicle"
            )
            return
        }
        // The daily is taken for the current time, so only today's certification blocks a switch.
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        if (daily.certified) {
            sendFailure(
                ResultCode.HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE,
                "Daily Log was already certified. Unable to switch vehicle"
            )
            return
        }
        appState.applySelectedVehicle(newVehicle.id)
        sendSuccess()
    }

    private fun forwardToSwitchVehicle(newVehicle: IAsset?) {
        if (newVehicle == null) {
            sendFailure(ResultCode.HOS_ERROR_SV_UNKNOWN_VEHICLE, "Unknown vehicle to switch")
            return
        }
        // With no selection, DUMMY_VEHICLE_NONE takes part in the id comparison instead of null.
        val currentVehicle = appState.selectedVehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        switchVehicle(currentVehicle, newVehicle)
    }

    override fun go() {
        val name = requestIntent.getStringExtra("HOS_SV_VEHICLE_NAME")
        when {
            // Name lookup wins when both extras are present; a null result from either lookup ends
            // in HOS_ERROR_SV_UNKNOWN_VEHICLE.
            name != null -> {
                forwardToSwitchVehicle(
                    equipmentUtil.getEquipmentByName(
                        name,
                        AssetType.Vehicle
                    )
                )
            }
            requestIntent.hasExtra("HOS_SV_VEHICLE_ID") -> {
                // The -1 is only the getLongExtra default, since hasExtra has already confirmed
                // the key.
                val vehicleId =
                    requestIntent.getLongExtra("HOS_SV_VEHICLE_ID", -1L)
                forwardToSwitchVehicle(equipmentUtil.getEquipmentById(vehicleId))
            }
            else -> {
                sendFailure(ResultCode.HOS_ERROR_SV_UNKNOWN_VEHICLE, "No vehicle to switch")
            }
        }
    }
}
