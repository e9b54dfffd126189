/*
 * Shows the vbus device paired with one vehicle (type, MAC address, firmware version, connected
 * time) and offers debug, disconnect, simulator-data and firmware-update actions. onCreate looks
 * the vehicle up by the id stored in its arguments, registers a local broadcast receiver and sends
 * a firmware upgrade check on the same action. onCreateDialog binds the views, wires the buttons
 * and fills them through setupFieldsValues. The receiver fills them again when an availability
 * answer arrives, and it is unregistered in onPause and in onDestroyView.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.services.service_vbus.SetVbusDataDialog
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusServiceDebugActivity
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil
import com.solnonia.vtlib.util.VbusFirmwareProgressDialogActivity
import com.solnonia.vtlib.util.extensions.VtOnClickListener

class ConnectedVbusDeviceInfoDialog : VtDialogFragment() {

    /**
     * Stays null when no equipment matches the id. The field setup then falls back to
     * VbusDevice.NONE and a null MAC address.
     */
    private var selectedVehicle: IAsset? = null

    private lateinit var vbusConnectedDuration: TextView
    private lateinit var vbusDeviceConnected: TextView
    private lateinit var vbusFirmwareVersionLL: LinearLayout
    private lateinit var vbusFirmwareVersionTv: TextView
    private lateinit var vbusTypeConnected: TextView
    private lateinit var debugVbusDeviceBtn: Button
    private lateinit var cancelDialogBtn: Button
    private lateinit var disconnectVBUSDevice: Button
    private lateinit var firmwareUpdateAvailBtn: Button
    private lateinit var setVbusDataBtn: Button

    private lateinit var statusUtil: DeviceManagerConnectionStatusUtil

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Keeps this fragment instance across configuration changes. onDestroyView clears the
        // dialog's dismiss message to match this.
        retainInstance = true

        // requireArguments throws if the fragment was built without arguments. newInstance always
        // stores the id, so use it to create this dialog.
        selectedVehicle = appComponent.equipmentUtil.getEquipmentById(requireArguments().getLong(ARG_SELECTED_VEHICLE_ID))

        // register for firmware update check response.
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(
                        firmwareBroadcastReceiver,
                        IntentFilter("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
                )

        // send a firmware update check message.
        val intent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        // The receiver below listens on this same action, so it also receives this check message.
        // The when in onReceive ignores that message because its value is not the answer value.
        intent.putExtra(
                "FW_UPGRADE_MESSAGE",
                "FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE"
        )

        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    // Create the dialog.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = dialogActivityLayoutInflater
        val layout = layoutInflater.inflate(R.layout.dialog_connected_vbus_device_info_layout, null)

        vbusConnectedDuration = layout.findViewById<TextView>(R.id.vbusConnectedDuration)
        vbusDeviceConnected = layout.findViewById<TextView>(R.id.vbusDeviceConnected)
        vbusFirmwareVersionLL = layout.findViewById<LinearLayout>(R.id.vbusFirmwareVersionLL)
        vbusFirmwareVersionTv = layout.findViewById<TextView>(R.id.vbusFirmwareVersionTv)
        vbusTypeConnected = layout.findViewById<TextView>(R.id.vbusTypeConnected)
        debugVbusDeviceBtn = layout.findViewById<Button>(R.id.debugVbusDeviceBtn)
        cancelDialogBtn = layout.findViewById<Button>(R.id.cancelDialogBtn)
        disconnectVBUSDevice = layout.findViewById<Button>(R.id.disconnectVBUSDevice)
        firmwareUpdateAvailBtn = layout.findViewById<Button>(R.id.firmwareUpdateAvailBtn)
        setVbusDataBtn = layout.findViewById<Button>(R.id.setVbusDataBtn)

        debugVbusDeviceBtn.setOnClickListener(
                object : VtOnClickListener {
                    override fun onVtButtonClick(v: View) {
                        val intent = Intent(
                                appContext,
                                VbusServiceDebugActivity::class.java
                        )
                        startActivity(intent)
                    }
                }
        )

        cancelDialogBtn.setOnClickListener(
                object : VtOnClickListener {
                    override fun onVtButtonClick(v: View) {
                        dismiss()
                    }
                }
        )

        disconnectVBUSDevice.setOnClickListener(
                object : VtOnClickListener {
                    override fun onVtButtonClick(v: View) {
                        displayDisconnectConfirmationDialog()
                    }
                }
        )
        // Only simulator devices get the set-data button. A null vehicle compares unequal to
        // SIMULATOR, so the button is hidden.
        setVbusDataBtn.visibility = if(selectedVehicle?.eldDevice ==VbusDevice.SIMULATOR){View.VISIBLE} else View.GONE
        setVbusDataBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                val intent = Intent(
                    setVbusDataBtn.context,
                    SetVbusDataDialog::class.java
                )
                // NEW_TASK is added because the activity is started from the application context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext.startActivity(intent)
            }
        });

        firmwareUpdateAvailBtn.setOnClickListener(
                object : VtOnClickListener {
                    override fun onVtButtonClick(v: View) {

                        val intent = Intent(
                                context,
                                VbusFirmwareProgressDialogActivity::class.java
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        appContext.startActivity(intent)
                    }
                }
        )

        // statusUtil must be assigned before setupFieldsValues runs, because that method reads it.
        // Reversing these two lines throws UninitializedPropertyAccessException.
        statusUtil = appComponent.deviceManagerConnectionStatusUtil
        setupFieldsValues()

        // The inflated layout becomes the whole dialog content. The themed wrapper gives the
        // AlertDialog the dialog style.
        return AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)).setView(layout).create()

    }

    override fun onPause() {

        super.onPause()

        // unregister for firmware update check response.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(firmwareBroadcastReceiver)
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the view teardown during a
        // configuration change from dismissing this dialog.
        if (retainInstance && dialog != null)
            dialog!!.setDismissMessage(null)

        // unregister for firmware update check response.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(firmwareBroadcastReceiver)

        super.onDestroyView()
    }

    private fun setupFieldsValues() {

        // A missing vehicle or a vehicle with no device both become NONE. The label lines below
        // therefore never see null.
        val vbus = selectedVehicle?.eldDevice ?: VbusDevice.NONE
        // Reads the current value of the shared vbus event state once. The fields are not updated
        // by later changes unless this method runs again.
        val data = vbusChangedEvents.value.vbusData

        firmwareUpdateAvailBtn.text = String.format(getString(R.string.vbus_firmware_prompt), vbus.label)

        vbusTypeConnected.text = vbus.label
        vbusDeviceConnected.text = selectedVehicle?.eldMacAddress
        vbusFirmwareVersionTv.text = data.firmwareVersion
        // Only a null version hides the row. An empty string still shows the row with blank text.
        vbusFirmwareVersionLL.visibility = if (data.firmwareVersion  == null) View.GONE else View.VISIBLE

        // The firmware update button is shown only for SOLLARIA, PACIFICTRACK and ATLAS devices.
        firmwareUpdateAvailBtn.visibility = if (vbus == VbusDevice.SOLLARIA || vbus == VbusDevice.PACIFICTRACK || vbus == VbusDevice.ATLAS)
            View.VISIBLE
        else
            View.GONE

        // The duration comes from the status util for this vehicle and is formatted at the moment
        // the dialog is built or refreshed. It does not tick on its own.
        vbusConnectedDuration.text = DateTimeUtil.format(statusUtil.getConnectedDuration(selectedVehicle), true)
    }

    // Broadcast receiver for the firmware update check.
    private val firmwareBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val upgradeMessage = intent.getStringExtra("FW_UPGRADE_MESSAGE")
            when (upgradeMessage) {
                "FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER" -> {
                    // The refresh below runs for every answer message, whatever this boolean
                    // holds.
                    intent.getBooleanExtra("FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER", false)
                    setupFieldsValues()
                }
            }
        }
    }

    private fun displayDisconnectConfirmationDialog() {
        // The non-null assertion throws if the vehicle lookup in onCreate found nothing.
        val message = String.format(getString(R.string.confirm_disconnect_vbus_format), selectedVehicle!!.name)
        val dialog = ConfirmationDialog.newInstance(getString(R.string.disconnect), message, appContext.getString(R.string.yes), appContext.getString(R.string.no))

        dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            // A yes stops the vbus service and then closes this info dialog as well. A no needs no
            // handler, so the confirmation just closes.
            override fun onPositiveClick(dialog: DialogFragment) {
                appComponent.appUtils.stopVbusService(true, userSession)
                this@ConnectedVbusDeviceInfoDialog.dismiss()
            }
        })
        // The confirmation is shown through the same parent manager, so it sits alongside this
        // dialog rather than inside it.
        dialog.show(parentFragmentManager, "DisconnectConfirmationDialog")
    }


    companion object {

        private const val ARG_SELECTED_VEHICLE_ID = "ARG_SELECTED_VEHICLE_ID"

        /**
         * Only the vehicle id is stored, for example 42, and onCreate looks up the current asset
         * for id 42 again. Passing the object itself would not survive the fragment being
         * recreated from its arguments.
         */
        fun newInstance(selectedVehicle: IAsset): ConnectedVbusDeviceInfoDialog {
            val frag = ConnectedVbusDeviceInfoDialog()
            val args = Bundle()
            args.putLong(ARG_SELECTED_VEHICLE_ID, selectedVehicle.id)
            frag.arguments = args
            return frag
        }
    }
}
