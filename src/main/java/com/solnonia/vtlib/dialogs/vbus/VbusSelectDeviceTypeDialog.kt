/*
 * Shows the vehicle bus device types this build and account may use as a single-choice list,
 * preselects the vehicle's current device, and reports the user's choice to a listener.
 * newInstance stores the vehicle in the arguments and marks the fragment retained and
 * non-cancelable. onCreate loads the device preferences before onCreateDialog reads them. The
 * choice is kept in selectedVbusDevice: it is seeded once from the vehicle, changed by list taps,
 * and passed to the listener on the positive button. Each of the three buttons then dismisses the
 * dialog.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.extensions.ULTRA_VBUS_DEVICES

class VbusSelectDeviceTypeDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    private lateinit var devicePrefs: VtDevicePreferences
    /**
     * Because the fragment is retained, this value survives when the dialog is rebuilt, so a
     * rebuilt dialog keeps the user's last pick.
     */
    private lateinit var selectedVbusDevice: VbusDevice
    /**
     * Optional; when it is unset, the buttons only dismiss the dialog.
     */
    private var vbusManualSetupDialogListener: VbusManualSetupDialogListener? = null

    fun setVbusManualSetupDialogListener(vbusManualSetupDialogListener: VbusManualSetupDialogListener) {
        this.vbusManualSetupDialogListener = vbusManualSetupDialogListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        devicePrefs = appComponent.devicePrefs
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args =
            arguments ?: throw IllegalArgumentException("Arguments required")

        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
        val selectedVehicle = args.getSerializable(ARG_SELECTED_VEHICLE) as IAsset
        // Seeds the selection only on the first build, so a rebuild does not overwrite the user's
        // pick with the vehicle's stored device.
        if (!::selectedVbusDevice.isInitialized)
            selectedVbusDevice = selectedVehicle.eldDevice
        // A vehicle with no device gets GEOMETRIS preselected, so the list opens with an item
        // checked.
        if (selectedVbusDevice == VbusDevice.NONE)
            selectedVbusDevice = VbusDevice.GEOMETRIS

        // Internal debug mode offers every enum value. Otherwise the account's supported devices
        // are offered, minus the ULTRA_VBUS_DEVICES when the OS is below API 24 (N).
        val vbusDeviceList = if (devicePrefs.isDebugModeInternal) {
            VbusDevice.values().toMutableSet()
        } else {
            acctPropUtils.supportedVbusDeviceList.filterNot {
                    device -> Build.VERSION.SDK_INT < Build.VERSION_CODES.N && ULTRA_VBUS_DEVICES.contains(device)
            }.toMutableSet()
        }

        val vbusDeviceLabelList: MutableList<String> = ArrayList()
        val vbusDeviceNameList: MutableList<String> = ArrayList()

        // Both lists are filled in the same sorted order, so the index of a tapped label maps
        // straight to its enum name. For example, tapping which=1 selects the second name.
        for (vbusDevice in vbusDeviceList.sortedBy { it.label }) {
            vbusDeviceLabelList.add(vbusDevice.label)
            vbusDeviceNameList.add(vbusDevice.name)
        }

        // indexOf returns -1 when the preselected device is not offered, and the dialog then opens
        // with nothing checked.
        alertDialogBuilder
            .setTitle(getString(R.string.supported_vbus_devices))
            .setSingleChoiceItems(
                vbusDeviceLabelList.toTypedArray(),
                vbusDeviceNameList.indexOf(selectedVbusDevice.name)
            ) { _, which ->
                selectedVbusDevice = VbusDevice.parseFromString(vbusDeviceNameList[which])
            }
            .setPositiveButton(getString(R.string.next), this)
            .setNegativeButton(getString(R.string.cancel), this)
            .setNeutralButton(getString(R.string.back), this)
            .setCancelable(true)

        return alertDialogBuilder.create()
    }

    /**
     * Every button is routed through this one handler, and the dialog is dismissed after the
     * listener call whether or not a listener is set.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            AlertDialog.BUTTON_POSITIVE ->
                vbusManualSetupDialogListener?.onPositiveClick(
                    this,
                    selectedVbusDevice
                )
            AlertDialog.BUTTON_NEGATIVE ->
                vbusManualSetupDialogListener?.onNegativeClick(this)
            AlertDialog.BUTTON_NEUTRAL ->
                vbusManualSetupDialogListener?.onNeutralClick(this)
        }
        dismiss()
    }

    override fun onDestroyView() {
        // Keeps a retained dialog from being dismissed when its view is destroyed
        if (retainInstance && dialog != null) dialog!!.setDismissMessage(null)
        super.onDestroyView()
    }

    companion object {
        private const val ARG_SELECTED_VEHICLE = "ARG_SELECTED_VEHICLE"

        /**
         * Create the dialog only through this method, because onCreateDialog throws when the
         * arguments are missing and casts the stored vehicle to IAsset.
         */
        fun newInstance(selectedVehicle: IAsset): VbusSelectDeviceTypeDialog {
            val fragment = VbusSelectDeviceTypeDialog()
            val args = Bundle()

            args.putSerializable(ARG_SELECTED_VEHICLE, selectedVehicle)

            fragment.arguments = args
            fragment.isCancelable = false
            fragment.retainInstance = true
            return fragment
        }
    }

    /**
     * The host implements this interface, and each callback receives the dialog fragment that
     * raised it.
     */
    interface VbusManualSetupDialogListener {
        fun onPositiveClick(dialog: DialogFragment, vbusDevice: VbusDevice)
        fun onNegativeClick(dialog: DialogFragment)
        fun onNeutralClick(dialog: DialogFragment)
    }
}
