/*
 * The Bluetooth LE counterpart: on back, it reopens the chain's auto-connect dialog when a single
 * device is available, or else the device-type selection for the chain's selected vehicle.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.content.Context
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.vbus.utils.VbusBleDeviceScanDialog

class VbusConnectionDialogChainManualConnectToVbusDeviceClosure2 internal constructor(
    private val isSingleDeviceAvailable: Boolean,
    private val chain: VbusConnectionDialogChain,
    private val context: Context
) : VbusBleDeviceScanDialog.VbusBleDeviceScanDialogListener {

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
