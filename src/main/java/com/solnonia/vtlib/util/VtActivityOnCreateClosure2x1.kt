/*
 * Suspend block run on a vehicle update: it stores the event's vehicle on the activity and shows
 * the Vbus connection bar when driver logs are shown but Vbus is not connected. When a vehicle is
 * set, it also refreshes equipment, lock-screen, dialog-chain and malfunction state.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import kotlinx.coroutines.CoroutineScope

internal class VtActivityOnCreateClosure2x1(
    private val activity: VtActivity,
    private val event: VehicleUpdatedEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.selectedVehicle = event.vehicle

        if (activity.showDriverLogs && !activity.isVbusConnected) {
            activity.showVbusConnectionBar()
        }

        // A null vehicle from the event skips every step below.
        if (activity.selectedVehicle != null) {
            activity.checkDeactivatedDeletedEquipment()
            activity.updateLockScreenSpeedThreshold()

            VbusConnectionDialogChain.instance.selectedVehicle = activity.selectedVehicle!!

            activity.checkEldMalfunctions()
            activity.showMalfsOrDiagsIndicator()
        }
    }
}
