/*
 * Handles an ELD login request by checking the vehicle name sent in the request and making that
 * vehicle the selected one. go() checks in order that the name is present, that it names a known
 * Vehicle asset and that no vehicle-bus connection is already up. Any failed check replies with an
 * ELD result code before state is changed. Only when all checks pass is the selection applied and
 * success sent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class EldLoginReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val appState: ApplicationState,
    private val driverDailyUtil: DriverDailyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
): AbstractReceiver(context, intent, userSession) {
    override fun go() {
        // A missing extra and an unknown name both use the same result code and differ only in the
        // message.
        val vehicleId = requestIntent.getStringExtra("ELD_VEHICLE_NAME")
        if (vehicleId == null) {
            sendFailure(ResultCode.ELD_ERROR_UNKNOWN_VEHICLE_NAME, "vehicle name is null")
            return
        }

        val vehicle = equipmentUtil.getEquipmentByName(vehicleId, AssetType.Vehicle)
        if (vehicle == null) {
            sendFailure(ResultCode.ELD_ERROR_UNKNOWN_VEHICLE_NAME, "Unknown vehicle name")
            return
        }

        // The StateFlow's current value is read once; a login while already connected is refused
        // even if the same vehicle is named.
        if (vbusConnectionChangedEvents.value.connectionStatus.isConnected) {
            sendFailure(ResultCode.ELD_ERROR_ALREADY_LOGGED_ON, "ELD already logged in")
            return
        }

        val curVehicle = equipmentUtil.getSelectedVehicle(userSession)
        // The selection is applied only when no vehicle is selected or a different one is. Naming
        // the already selected vehicle succeeds without touching application state.
        if (curVehicle == null || vehicle.id != curVehicle.id) {
            appState.applySelectedVehicle(vehicle.id)
        }

        sendSuccess()
    }
}
