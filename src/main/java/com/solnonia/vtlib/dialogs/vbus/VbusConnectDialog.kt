/*
 * Asks the user to confirm connecting to a vehicle's vbus device, offering connect, cancel and
 * manual connection buttons. newInstance stores only the vehicle id, and onCreateDialog looks the
 * vehicle up through the injected EquipmentUtil, so injection must be done before the dialog is
 * created. onStart disables connect for Bluetooth or Bluetooth LE devices that have no MAC
 * address. onClick sends each button to the listener set with setListener, or else to the host
 * activity if it implements the listener interface, and then cancels the dialog. The manual button
 * first checks the user's authorization and shows an error dialog instead when it fails.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.Nullable
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerVbusConnectDialogComponent
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.services.service_vbus.VbusConnectionType
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import javax.inject.Inject

class VbusConnectDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Takes precedence over the host activity in onClick. It is not stored in the arguments, so
     * only this instance holds it, and retainInstance keeps that instance across configuration
     * changes.
     */
    private var listener: VbusConnectDialogListener? = null
    private lateinit var selectedVehicle: IAsset
    @Inject
    internal lateinit var equipmentUtil: EquipmentUtil
    @Inject
    internal lateinit var userUtils: UserUtils

    /**
     * Receives the button clicks of this dialog, either through a listener set
     * with [setListener] or through the hosting activity.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    interface VbusConnectDialogListener {
        fun onVbusConnectDialogNegativeClick(dialog: DialogFragment)
        fun onVbusConnectManualClick(dialog: DialogFragment)
        fun onVbusConnectDialogPositiveClick(dialog: DialogFragment)
    }

    companion object {

        fun newInstance(selectedVehicle: IAsset): VbusConnectDialog {
            val args = Bundle()
            // Only the id travels in the arguments; onCreateDialog looks the vehicle up again.
            args.putLong("SELECTED_VEHICLE_ID", selectedVehicle.id)

            val fragment = VbusConnectDialog()
            fragment.retainInstance = true
            fragment.arguments = args

            return fragment
        }
    }

    fun setListener(listener: VbusConnectDialogListener) {
        this.listener = listener
    }

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        DaggerVbusConnectDialogComponent.builder()
            .applicationComponent(applicationComponent)
            .fragment(this)
            .build()
            .inject(this)
    }

    // Use the Builder class for convenient dialog construction
    override fun onCreateDialog(@Nullable savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")

        with(args) {
            // Throws if no equipment matches the id; a missing key reads as 0.
            selectedVehicle = equipmentUtil.getEquipmentById(getLong("SELECTED_VEHICLE_ID"))!!
        }

        val builder = AlertDialog.Builder(requireContext())
        val message = String.format(
            getString(R.string.connect_to_vehicle_format),
            selectedVehicle.name
        )

        val title = getString(R.string.connect_to_vehicle)
        builder
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(this.getString(R.string.connect), this)
            .setNegativeButton(this.getString(R.string.cancel), this)
            .setNeutralButton(this.getString(R.string.manual_connection), this)

        return builder.create()
    }

    override fun onStart() {
        // The AlertDialog is shown in super.onStart, so its buttons exist only after this call and
        // getButton can be used below.
        super.onStart()

        // Bluetooth and Bluetooth LE devices can't be connected without a MAC address.
        (dialog as AlertDialog?)?.apply {
            val vbusConnectionType = selectedVehicle.eldDevice.vbusConnectionType
            val isNotValidConnectionType = setOf(
                VbusConnectionType.Bluetooth,
                VbusConnectionType.BluetoothLe
            ).contains(vbusConnectionType)
            // For example, a BluetoothLe device with an empty or spaces-only MAC gets a disabled
            // connect button; other connection types stay enabled whatever the MAC.
            if (isNotValidConnectionType && selectedVehicle.eldMacAddress.isBlank()) {
                getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
            }
        }
    }

    override fun onClick(dialog: DialogInterface, i: Int) {
        // The hosting activity, used when no listener has been set.
        val hostActivity = activity
        when (i) {
            // The run block runs only when listener is null, since each listener method returns
            // Unit. If neither a listener nor the activity handles the click, it only cancels the
            // dialog.
            DialogInterface.BUTTON_POSITIVE -> listener?.onVbusConnectDialogPositiveClick(this)
                ?: run {
                    if (hostActivity is VbusConnectDialogListener)
                        hostActivity.onVbusConnectDialogPositiveClick(this)
                }

            DialogInterface.BUTTON_NEGATIVE -> listener?.onVbusConnectDialogNegativeClick(this)
                ?: run {
                    if (hostActivity is VbusConnectDialogListener)
                        hostActivity.onVbusConnectDialogNegativeClick(this)
                }

            DialogInterface.BUTTON_NEUTRAL -> {

                // If user is not authorized for manual connection show
                // an error message dialog.
                if (!userUtils.isAuthorizedManualVbusConnection(userServerId)) {
                    val dialog = MessageDialog.newInstance(
                        appContext.getString(R.string.manual_connection_error_title),
                        appContext.getString(R.string.manual_connection_error),
                        null,
                        null
                    )
                    dialog.show(parentFragmentManager, "ErrorDialog")
                    // Returning here skips dialog.cancel below, so this dialog stays open beneath
                    // the error dialog.
                    return
                }

                listener?.onVbusConnectManualClick(this)
                    ?: run {
                        if (hostActivity is VbusConnectDialogListener) {
                            hostActivity.onVbusConnectManualClick(this)
                        }
                    }
            }
            else -> {
                // no action for other buttons
            }
        }

        // Reached after positive, negative, unknown and authorized neutral clicks.
        dialog.cancel()
    }

    override fun onDestroyView() {
        // Clearing the dismiss message keeps the destroyed view from dismissing the retained
        // fragment's dialog during a configuration change.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }
}
