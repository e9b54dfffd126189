/*
 * Handles the back button of the Bluetooth device scan dialog by reopening an earlier step of the
 * chain: the auto-connect dialog when only one device is available, otherwise the device-type
 * selection for the chain's selected vehicle.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.content.Context
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.vbus.utils.VbusBluetoothDeviceScanDialog

class VbusConnectionDialogChainManualConnectToVbusDeviceClosure internal constructor(
    private val isSingleDeviceAvailable: Boolean,
    private val chain: VbusConnectionDialogChain,
    private val context: Context
) : VbusBluetoothDeviceScanDialog.VbusBluetoothDeviceScanDialogListener {

    override fun onBackClick(dialog: DialogFragment) {
        with(chain) {
            if (isSingleDeviceAvailable) {
                showVbusAutoConnectDialog(context)
            } else {
                showSelectVbusDeviceTypeDialog(context, selectedVehicle)
            }
        }
    }
}
