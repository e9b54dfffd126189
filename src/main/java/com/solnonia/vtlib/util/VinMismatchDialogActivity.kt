/*
 * Warns that two VINs passed in the intent do not match and offers three choices. Switch vehicle
 * opens SwitchEquipmentDialog, and its button is hidden when switching is not allowed. Cancel
 * stops the vbus service. Connect anyway syncs the ARG_VIN_NUMBER VIN as the daily vehicle VIN.
 * The companion constants are the extra keys that callers must use.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import android.view.View
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R

class VinMismatchDialogActivity : VtDialogActivity() {
    /**
     * Re-read from the intent on each access; a missing extra yields an empty string.
     */
    private val vin: String get() = intent.getStringExtra(ARG_VIN_NUMBER).orEmpty()
    private var allowSwitchVehicle: Boolean = false
    private var vehicleAssociatedWithDevice: IAsset? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to true, so the switch button shows unless the caller passes false.
        allowSwitchVehicle = intent.getBooleanExtra(ARG_ALLOW_SWITCH_VEHICLE, true)
        val associatedVehicleVin = intent.getStringExtra(ARG_VEHICLE_VIN_NUMBER).orEmpty()
        val title = appContext.getString(R.string.warning_vin_title_mismatch)
        val message = appContext.getString(R.string.warning_vin_mismatch).format(vin, associatedVehicleVin)
        val switchBtnVisibility = if (allowSwitchVehicle) View.VISIBLE else View.GONE

        setDialogTitle(title)
        setMessage(message)
        setPositiveButton(appContext.getString(R.string.switch_vehicle), switchBtnVisibility)
        setNegativeButton(appContext.getString(R.string.cancel), 0)
        setNeutralButton(appContext.getString(R.string.connect_anyway), 0)
    }

    override fun onButtonClick(v: View, dialogButton: DialogActivityButton) {
        when (dialogButton) {
            DialogActivityButton.POSITIVE -> {
                // The activity finishes only once the switch dialog is dismissed; both branches
                // return early and skip super.onButtonClick.
                if (allowSwitchVehicle) {
                    SwitchEquipmentDialog.newInstance(
                        false,
                        null,
                        promptInspectVehicle = true,
                        type = SwitchEquipmentDialog.ActionType.SWITCH,
                        spinnerStartingVehicle = vehicleAssociatedWithDevice?.id ?: -1L
                    ).also {
                        it.show(supportFragmentManager, "switchTruckDialogFragment")
                        it.onDismissListener = {
                            finish()
                        }
                    }
                    return
                } else {
                    finish()
                    return
                }
            }

            DialogActivityButton.NEGATIVE -> {
                // Cancel stops the service with disconnectDueToAnomaly set to true, under the
                // background session.
                appComponent.appUtils.stopVbusService(true, appState.backgroundSession)
                finish()
            }

            DialogActivityButton.NEUTRAL -> {
                appComponent.equipmentUtil.syncDailyVehicleVin(userSession, vin)
                finish()
            }

            else -> { }
        }

        // Reached only by the negative, neutral and other buttons, after finish has been
        // requested.
        super.onButtonClick(v, dialogButton)
    }

    companion object {
        const val ARG_VIN_NUMBER = "ARG_VIN_NUMBER"
        const val ARG_ALLOW_SWITCH_VEHICLE = "ARG_ALLOW_SWITCH_VEHICLE"
        const val ARG_VEHICLE_VIN_NUMBER = "ARG_VEHICLE_VIN_NUMBER"
    }
}
