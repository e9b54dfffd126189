/*
 * Shows the phone's paired Bluetooth devices for one VbusDevice as a single-choice list, and
 * starts a connection to the picked device through VbusConnectionDialogChain. onCreate asks for
 * location permission, plus Bluetooth scan and connect on Android 12 and later, and dismisses the
 * dialog if they are denied. onCreateDialog builds either an error message or the device list with
 * Connect, Back and Pair buttons, then schedules a rescan every SCAN_INTERVAL. onStart must set
 * the real button handlers, because AlertDialog buttons exist only once the dialog is shown.
 * pairedBluetoothDevices, the adapter rows and selectedMacAddress must stay aligned, since list
 * positions map straight onto devices.
 */
package com.solnonia.vtlib.vbus.utils

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.HardwareUtils

class VbusBluetoothDeviceScanDialog : VtDialogFragment() {

    private lateinit var permissionHelper: PermissionHelper

    /**
     * Called when Back is pressed, and also when the user declines to turn on Bluetooth; the
     * dialog passes itself.
     */
    interface VbusBluetoothDeviceScanDialogListener {
        fun onBackClick(dialog: DialogFragment)
    }

    var listener: VbusBluetoothDeviceScanDialogListener? = null

    /**
     * Non-null means the dialog was built with an error message instead of the list, and Connect
     * then only dismisses.
     */
    private var checkingResult: BluetoothError? = null
    /**
     * Kept in the same order as the adapter rows, so a clicked position indexes this list
     * directly.
     */
    private var pairedBluetoothDevices: List<BluetoothDevice>? = null
    /**
     * Survives recreation because the fragment is retained, so a choice made by the user beats the
     * address passed in the arguments.
     */
    private var selectedMacAddress: String? = null
    private var selectedDeviceName: String? = null
    private lateinit var vbusDevice: VbusDevice
    private lateinit var positiveButton: Button
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var adapter: ArrayAdapter<CharSequence>

    enum class BluetoothError(val description: String) {
        BLUETOOTH_OFF("Turn on Bluetooth to see list of devices."),
        BLUETOOTH_NOT_SUPPORTED("Unfortunately, your tablet does not support Bluetooth.")
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the rescan runnable runs there.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        devicePrefs = appComponent.devicePrefs

        permissionHelper = PermissionHelper(requireActivity())
        // Android 12 (S) added the runtime permissions BLUETOOTH_SCAN and BLUETOOTH_CONNECT;
        // before that, location permission alone was checked.
        val hasPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val hasScanPermission =
                PermissionHelper.checkForLocationPermission(appContext) &&
                        PermissionHelper.checkPermission(appContext, VtPermission.BluetoothScan) &&
                        PermissionHelper.checkPermission(appContext, VtPermission.BluetoothConnect)
            hasScanPermission
        } else {
            PermissionHelper.checkForLocationPermission(appContext)
        }

        if (!hasPermissions) {
            val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PermissionHelper.appendPermissionsToLocationPermission(VtPermission.BluetoothScan, VtPermission.BluetoothConnect)
            else
                PermissionHelper.locationPermissions

            // Denial dismisses the dialog, while approval does nothing here; devices appear on the
            // next periodic rescan.
            permissionHelper.requestPermissions(
                permissions,
                0,
                object : PermissionListener {
                    override fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {
                        dismiss()
                    }

                    override fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {}
                }
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the argument is missing or not a VbusDevice, so instances should come from
        // newInstance.
        vbusDevice = arguments?.getSerializable(ARG_VBUS_DEVICE) as VbusDevice

        val title = getString(R.string.bluetooth_scan_dialog_title_format).format(vbusDevice.label)

        // Apply the theme from the device preferences.
        val themeContext = ContextThemeWrapper(activity, devicePrefs.themeResId)

        val builder = AlertDialog.Builder(themeContext)
            .setTitle(title)

        selectedMacAddress = selectedMacAddress ?: arguments?.getString(ARG_MAC_ADDRESS)

        adapter = ArrayAdapter(builder.context, R.layout.select_dialog_singlechoice_appbase)
        // Starts empty so findIndexOfValue returns -1 if loadEntries returns early because there
        // is no adapter.
        pairedBluetoothDevices = emptyList()

        checkingResult = checkForError()

        // setMessage returns the builder, so errorDialog is non-null exactly when checkForError
        // reported an error.
        val errorDialog = checkingResult?.let { error ->
            builder.setMessage(
                    if (isBlueToothOff(error))
                        appContext.getString(R.string.error_bluetooth_turn_on)
                    else
                        appContext.getString(R.string.error_bluetooth_not_supported)
                )
                .setPositiveButton(appContext.getString(R.string.ok)) { dialogInt, _ -> dialogInt.dismiss() }
        }

        if (errorDialog == null) {
            // Passes false because the dialog does not exist yet; the checked row is instead given
            // to setSingleChoiceItems below.
            loadEntries(false)

            builder
                .setSingleChoiceItems(
                    adapter,
                    findIndexOfValue(selectedMacAddress),
                    itemClickListener
                )
                .setPositiveButton(resources.getString(R.string.vbus_connect_button), null)
                .setNeutralButton(R.string.vbus_back_button, null)
                .setNegativeButton(R.string.pair, null)

            // The first rescan runs one interval (15 seconds) after the dialog is built.
            handler.postDelayed(scanPairedDevices, SCAN_INTERVAL.millis)
        }

        return builder.create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other outcome, including unrelated request codes, reloads the list and updates the
        // selection.
        if (requestCode == REQUEST_ENABLE_BT && resultCode != Activity.RESULT_OK) {
            listener?.onBackClick(this)
            dismiss()
            Toast.makeText(activity, resources.getString(R.string.bluetooth_not_enabled), Toast.LENGTH_LONG).show()
        } else {
            loadEntries(true)
        }
    }

    override fun onStart() {
        super.onStart()

        val alertDialog = dialog as AlertDialog?
        if (alertDialog != null) {
            positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE)
            val neutralButton = alertDialog.getButton(Dialog.BUTTON_NEUTRAL)
            val negativeButton = alertDialog.getButton(Dialog.BUTTON_NEGATIVE)

            // If the saved MAC is not among the bonded devices, the index is -1 and Connect stays
            // disabled until a row is clicked.
            positiveButton.isEnabled = findIndexOfValue(selectedMacAddress) != -1

            positiveButton.setOnClickListener {
                if (checkingResult != null) {
                    // Close the dialog if an error is shown
                    dismiss()
                    return@setOnClickListener
                }

                connectToSelectedBluetoothDevice()
                dismiss()
            }

            negativeButton.setOnClickListener {
                // Opens the system Bluetooth settings for pairing; FLAG_ACTIVITY_NEW_TASK is set
                // because it is started from the application context.
                val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                appContext.startActivity(intent)
            }

            // Back button notifies the listener and closes the dialog
            neutralButton.setOnClickListener {
                listener?.onBackClick(this)
                dismiss()
            }
        }
    }

    private fun connectToSelectedBluetoothDevice() {
        VbusConnectionDialogChain.instance
            .cacheManualConnectionParametersAndStartService(vbusDevice, selectedMacAddress, selectedDeviceName)
    }

    /**
     * which is the clicked row position; positiveButton is assigned in onStart, which runs before
     * any click can arrive.
     */
    private val itemClickListener = DialogInterface.OnClickListener { _, which ->
        pairedBluetoothDevices?.get(which)?.let {
            selectedMacAddress = it.address
            selectedDeviceName = it.name

            positiveButton.isEnabled = true
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Stops the periodic rescan so it cannot run, or reload the adapter, after the dialog is
        // gone.
        handler.removeCallbacks(scanPairedDevices)
    }

    override fun onDestroyView() {
        // Without this, tearing down the retained dialog's view during a configuration change
        // would send its dismiss message and close the fragment.
        if (retainInstance) {
            // Clear the dismiss message of the retained dialog before its view goes away
            val dialog = dialog
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    private fun checkForError(): BluetoothError? {
        // Returns BLUETOOTH_NOT_SUPPORTED when the hardware lacks Bluetooth; otherwise it returns
        // null.
        return if (!HardwareUtils.hasBluetooth(appContext))
            BluetoothError.BLUETOOTH_NOT_SUPPORTED
        else {
            // If the adapter is off, the system enable prompt is launched, and onActivityResult
            // handles the answer while the list is built anyway.
            BluetoothAdapter.getDefaultAdapter()?.let {
                if (!it.isEnabled) {
                    val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT)
                }
            }

            null
        }
    }

    private fun loadEntries(updateSelection: Boolean) {
        if (BluetoothAdapter.getDefaultAdapter() == null)
            return

        // Filtering comes before sorting by name, and Kotlin's sortedBy puts devices with a null
        // name first.
        val entries = BluetoothAdapter.getDefaultAdapter().bondedDevices.toList()
            .filterByVbusDevice()
            .sortedBy { it.name }

        val devices = Array<CharSequence>(entries.size) { "" }

        for ((i, bluetoothDevice) in entries.withIndex()) {
            // Each row reads as the name followed by the MAC in parentheses, so two devices with
            // the same name stay distinguishable.
            devices[i] = "${bluetoothDevice.name} (${bluetoothDevice.address})"
        }

        adapter.clear()
        adapter.addAll(*devices)
        adapter.notifyDataSetChanged()
        // Assigned right after the adapter is refilled, so row positions and list indexes stay
        // aligned for itemClickListener and findIndexOfValue.
        pairedBluetoothDevices = entries

        (dialog as AlertDialog?)?.let { alertDialog ->
            // Update the checked item and the positive button only when requested
            if (updateSelection) {
                alertDialog.listView.setItemChecked(findIndexOfValue(selectedMacAddress), true)
                positiveButton.isEnabled = findIndexOfValue(selectedMacAddress) != -1
            }
        }
    }

    /**
     * For ATBS_INTERPRETER, only names starting with "BT" or "MGN" are kept and unnamed devices
     * are dropped; every other device type keeps the full list.
     */
    private fun List<BluetoothDevice>.filterByVbusDevice() =
        when (vbusDevice) {
            VbusDevice.ATBS_INTERPRETER ->
                this.filter {
                    (it.name?.startsWith("BT") ?: false) ||
                            (it.name?.startsWith("MGN") ?: false)
                }
            else -> this
        }

    /**
     * Linear search by MAC address; returns -1 for a null value, an empty list or no match.
     */
    private fun findIndexOfValue(value: String?): Int {
        value ?: return -1

        pairedBluetoothDevices?.let { devices ->
            var index = 0

            devices.forEach { device ->
                if (device.address == value) return index
                index++
            }
        }

        return -1
    }

    private val scanPairedDevices: Runnable = object : Runnable {
        override fun run() {
            // When Bluetooth is absent or off, the runnable stops rescheduling itself, so rescans
            // end until the dialog is built again.
            if (
                HardwareUtils.hasBluetooth(appContext) &&
                BluetoothAdapter.getDefaultAdapter().isEnabled
            ) {
                loadEntries(true)
                handler.postDelayed(this, SCAN_INTERVAL.millis)
            }
        }
    }

    private fun isBlueToothOff(error: BluetoothError) = error == BluetoothError.BLUETOOTH_OFF

    companion object {
        private const val ARG_MAC_ADDRESS = "ARG_MAC_ADDRESS"
        private const val ARG_VBUS_DEVICE = "ARG_VBUS_DEVICE"
        private const val REQUEST_ENABLE_BT = 1

        /**
         * Delay between automatic reloads of the bonded-device list.
         */
        private val SCAN_INTERVAL: RDuration = 15.seconds

        fun newInstance(
            vbusDevice: VbusDevice,
            macAddress: String
        ): VbusBluetoothDeviceScanDialog {

            val dialog = VbusBluetoothDeviceScanDialog()
            val args = Bundle()
            args.putString(ARG_MAC_ADDRESS, macAddress)
            args.putSerializable(ARG_VBUS_DEVICE, vbusDevice)
            dialog.arguments = args
            // Retaining the instance keeps the fields, including the current selection, across
            // configuration changes; onDestroyView pairs with this.
            dialog.retainInstance = true

            return dialog
        }
    }
}
