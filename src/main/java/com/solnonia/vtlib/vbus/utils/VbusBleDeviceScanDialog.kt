/*
 * Runs a BLE scan while the dialog is open and keeps one list entry per device address. The list
 * is re-sorted and redrawn on the UI thread whenever a result arrives. onCreateDialog either shows
 * a message asking to turn Bluetooth on, or builds the list and starts the scan. The positive
 * button, fetched in onStart, stays disabled until a row is chosen, and the scan stops in
 * onDismiss. Connect passes the chosen address and name to VbusConnectionDialogChain.
 */
package com.solnonia.vtlib.vbus.utils

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.HardwareUtils

/**
 * Lists the BLE devices found by a scan, strongest signal first, and connects to the one the user
 * picks.
 */
class VbusBleDeviceScanDialog : VtDialogFragment() {

    /**
     * Lets the host react to the neutral back button.
     */
    interface VbusBleDeviceScanDialogListener {
        fun onBackClick(dialog: DialogFragment)
    }

    /**
     * One scanned device; a device seen again replaces its earlier entry.
     */
    class ScanInfo(val name: String?, val address: String, val rssi: Int?)

    var listener: VbusBleDeviceScanDialogListener? = null

    private lateinit var vbusDevice: VbusDevice
    private lateinit var adapter: ArrayAdapter<String>
    private var positiveButton: Button? = null
    /**
     * Holds the same rows in the same order as the adapter, so a list position indexes straight
     * into it.
     */
    private val scanResults = mutableListOf<ScanInfo>()
    /**
     * Matched again by address after every re-sort, so the check mark follows the device.
     */
    private var selectedDevice: ScanInfo? = null

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val info = ScanInfo(result.device.name, result.device.address, result.rssi)
            // Scan callbacks may arrive off the main thread, so the list and adapter are only
            // changed on the UI thread. Results that arrive while no activity is attached are
            // dropped.
            activity?.runOnUiThread { addScanResult(info) }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws if the argument is missing, so the dialog must be built with
        // newInstance.
        vbusDevice = arguments?.getSerializable(ARG_VBUS_DEVICE) as VbusDevice

        val themeContext = ContextThemeWrapper(activity, appComponent.devicePrefs.themeResId)
        val builder = AlertDialog.Builder(themeContext)
            .setTitle(getString(R.string.bluetooth_scan_dialog_title_format).format(vbusDevice.label))

        // This early return skips the list and scan setup, so no scan runs while Bluetooth is
        // unavailable or off.
        if (!HardwareUtils.hasBluetooth(appContext) || BluetoothAdapter.getDefaultAdapter()?.isEnabled != true) {
            return builder
                .setMessage(appContext.getString(R.string.error_bluetooth_turn_on))
                .setPositiveButton(appContext.getString(R.string.ok)) { dialogInt, _ -> dialogInt.dismiss() }
                .create()
        }

        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_vbus_device_scan, null)
        adapter = ArrayAdapter(builder.context, R.layout.list_row_vbus_ble_device_scan)
        val listView = view.findViewById<ListView>(R.id.scanListView)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = adapter
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            selectedDevice = scanResults[position]
            positiveButton?.isEnabled = true
        }

        builder.setView(view)
            .setPositiveButton(resources.getString(R.string.vbus_connect_button)) { _, _ -> connectToSelectedDevice() }
            .setNeutralButton(R.string.vbus_back_button) { _, _ -> listener?.onBackClick(this) }

        // Started only after the adapter exists, because every result updates it.
        BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner?.startScan(scanCallback)

        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // The AlertDialog's buttons exist by onStart, so the reference is taken here. The button
        // is enabled only if a selection is still held.
        positiveButton = (dialog as AlertDialog?)?.getButton(Dialog.BUTTON_POSITIVE)
        positiveButton?.isEnabled = selectedDevice != null
    }

    private fun addScanResult(info: ScanInfo) {
        // For example, a device seen first at -80 and later at -60 ends up as a single entry
        // holding -60.
        scanResults.removeAll { it.address == info.address }
        scanResults.add(info)
        sortScanResults()

        adapter.clear()
        adapter.addAll(scanResults.map { "${it.name ?: ""} (${it.address})" })
        adapter.notifyDataSetChanged()
        // Rebuilding the adapter can leave the check mark on the wrong row, so the selected
        // device's new position is checked again.
        selectedDevice?.let { selected ->
            val index = scanResults.indexOfFirst { it.address == selected.address }
            dialog?.findViewById<ListView>(R.id.scanListView)?.setItemChecked(index, true)
        }
    }

    private fun sortScanResults() {
        // The second sortWith sets the final order. Because list sorting is stable, entries the
        // second comparator treats as equal keep the order from the first sort.
        scanResults.sortWith(VbusBleDeviceScanDialogSortScanResultsInlinedSortByDescendingClosure())
        scanResults.sortWith(VbusBleDeviceScanDialogSortScanResultsInlinedSortByDescendingClosure2())
    }

    private fun connectToSelectedDevice() {
        // Does nothing if no device has been chosen.
        selectedDevice?.let {
            VbusConnectionDialogChain.instance
                .cacheManualConnectionParametersAndStartService(vbusDevice, it.address, it.name)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stops the scan started in onCreateDialog, using the same callback instance that was
        // passed to startScan.
        BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner?.stopScan(scanCallback)
    }

    companion object {
        private const val ARG_VBUS_DEVICE = "ARG_VBUS_DEVICE"

        /**
         * Stores the device in the argument bundle that onCreateDialog reads back.
         */
        fun newInstance(vbusDevice: VbusDevice): VbusBleDeviceScanDialog {
            val dialog = VbusBleDeviceScanDialog()
            val args = Bundle()
            args.putSerializable(ARG_VBUS_DEVICE, vbusDevice)
            dialog.arguments = args
            return dialog
        }
    }
}
