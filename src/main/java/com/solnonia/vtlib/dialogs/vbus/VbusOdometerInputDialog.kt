/*
 * Lets the user confirm or type an odometer reading for the vehicle passed to newInstance,
 * prefilling the field from the current asset status converted into the user's preferred units.
 * When OK is pressed and the vehicle uses a GPS odometer, the entered value is converted back to
 * kilometres without the vehicle offset. It is then stamped with the current time and ELD
 * position, published to appState and saved through the DAO. Either button then reports to the
 * listener if one is set, otherwise to the target fragment or a listening activity, and cancels
 * the dialog.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView
import kotlinx.coroutines.launch
import java.util.Locale

class VbusOdometerInputDialog : VtDialogFragment() {

    /**
     * When set, this takes precedence over the target fragment and the activity for both buttons.
     */
    private var listener: VbusOdometerInputDialogListener? = null
    /**
     * Stays null until the coroutine in onCreateDialog loads it, so an early OK press builds a
     * fresh status instead.
     */
    private var assetStatus: AssetStatus? = null
    private lateinit var odometerUnit: OdometerUnits
    private lateinit var selectedVehicle: IAsset
    private lateinit var cancelBtn: MaterialButton
    private lateinit var okBtn: MaterialButton
    private lateinit var odometerUnitTv: TextView
    private lateinit var odometerValueEt: TextInputAutoCompleteTextView

    lateinit var assetStatusDao: AssetStatusDao

    var vbusOdometerInputDialogListener: VbusOdometerInputDialogListener?
        get() = listener
        set(listener) {
            this.listener = listener
        }

    interface VbusOdometerInputDialogListener {
        fun onPositiveClick(dialog: DialogFragment)
        fun onNegativeClick(dialog: DialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // newInstance always supplies this bundle, so a missing one means the dialog was created
        // some other way.
        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")
        selectedVehicle = args.getSerializable(ARG_SELECTED_VEHICLE) as IAsset
        assetStatusDao = appComponent.assetStatusDao
        odometerUnit = userPrefs.odometerUnits

        val builder = AlertDialog.Builder(requireContext())
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_vbus_odometer_input, null)
        cancelBtn = view.findViewById(R.id.vbusDataCancelBtn)
        okBtn = view.findViewById(R.id.vbusDataOkBtn)
        odometerUnitTv = view.findViewById(R.id.odometerUnitTv)
        odometerValueEt = view.findViewById(R.id.odometerValueEt)
        okBtn.setOnClickListener {
            // appState.assetStatus is updated before the callback runs, but the database write
            // launched by updateAssetStatus may not have finished yet.
            setInitialVbusDataValue()
            if (listener != null)
                listener!!.onPositiveClick(this)
            else {
                if (targetFragment != null)
                    targetFragment!!.onActivityResult(targetRequestCode, DialogInterface.BUTTON_POSITIVE, Intent())
                else if (activity is VbusOdometerInputDialogListener)
                    (activity as VbusOdometerInputDialogListener).onPositiveClick(this)
            }
            dialog?.cancel()
        }
        cancelBtn.setOnClickListener {
            if (listener != null)
                listener!!.onNegativeClick(this)
            else if (targetFragment != null)
                targetFragment!!.onActivityResult(targetRequestCode, DialogInterface.BUTTON_NEGATIVE, Intent())
            else if (activity is VbusOdometerInputDialogListener)
                (activity as VbusOdometerInputDialogListener).onNegativeClick(this)
            dialog?.cancel()
        }

        // Prefill the odometer field from the current asset status, shown in the user's units
        lifecycleScope.launch {
            assetStatus = appState.getAssetStatus()
            assetStatus?.let {
                val odoKm = OdometerUtil.getOdometerKmWithOffset(it.totalOdometerKm, selectedVehicle)
                val odo = AppUtils.convertValueToUnit(odoKm, OdometerUnits.KILOMETERS, odometerUnit)
                // The value is rounded to a whole number, so 1234.6 is shown as "1235".
                odometerValueEt.setText(String.format(Locale.ROOT, "%.0f", odo))
                odometerUnitTv.text = odometerUnit.label
            }
        }
        builder.setView(view)
        return builder.create()
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is destroyed on a configuration change.
        if (retainInstance)
            dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    private fun setInitialVbusDataValue() {
        // A new status gets only the vehicle id here, and its id stays 0 so that updateAssetStatus
        // inserts it.
        assetStatus = assetStatus ?: run {
            val status = AssetStatus()
            status.vehicleAssetId = selectedVehicle.id
            status
        }
        val odoVal = odometerValueEt.text.toString()

        // If the vehicle does not use a GPS odometer, or the field is empty, nothing is saved,
        // though the OK callbacks still fire.
        if (selectedVehicle.useGpsOdometer && !TextUtils.isEmpty(odoVal)) {
            // Unparseable text becomes 0.0, and removing the offset turns the displayed value back
            // into the stored kilometres that the prefill step started from.
            val odoKmOffsetVoid = OdometerUtil.getOdometerKmWithoutOffset(odoVal.toDoubleOrNull() ?: 0.0, odometerUnit, selectedVehicle)
            val gpsPos = appState.eldPos

            assetStatus?.let {
                it.eventTime = RDateTime.now()
                it.latitude = gpsPos.latitude
                it.longitude = gpsPos.longitude
                it.totalOdometerKm = odoKmOffsetVoid
                updateAssetStatus(it)
                appState.assetStatus = it
            }
        }
    }

    private fun updateAssetStatus(status: AssetStatus) {
        // The application scope lets the write finish after the dialog is gone.
        applicationScope.launch {
            // A positive id means the row already exists; otherwise the insert's returned id is
            // stored so the next save becomes an update.
            if (status.id > 0)
                assetStatusDao.update(status)
            else
                status.id = assetStatusDao.insertWithReplaceOnConflict(status)
        }
    }

    companion object {
        private const val ARG_SELECTED_VEHICLE = "ARG_SELECTED_VEHICLE"

        fun newInstance(selectedVehicle: IAsset): VbusOdometerInputDialog {
            return VbusOdometerInputDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_SELECTED_VEHICLE, selectedVehicle)
                }
                // The instance is retained across configuration changes, and back presses or
                // outside taps cannot cancel it, so one of the two buttons must be used.
                retainInstance = true
                isCancelable = false
            }
        }
    }
}
