/*
 * Closes the vehicle selection dialog on either transfer result. It then shows the message as a
 * snackbar on the given view, using empty text when the message is null.
 */
package com.solnonia.drivertraq.logreview

import android.app.Dialog
import android.view.View

import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.vtlib.util.SnackBarHelper

class VehicleTransferResultListener(private val fragment: RoadsideInspectionStartFragment, private val view: View) :
    SelectVehicleToTransferDialog.DataTransferResultListener {
    override fun onFail(message: String?, dialog: Dialog) {
        dialog.dismiss()
        // No snackbar is shown if the fragment is no longer attached when the result arrives.
        val context = fragment.context ?: return
        SnackBarHelper(context, view, message.orEmpty()).showSnackBar()
    }

    override fun onSuccess(message: String?, dialog: Dialog) {
        // The dialog is dismissed before the attachment check, so it closes even when no snackbar
        // can be shown.
        dialog.dismiss()
        val context = fragment.context ?: return
        SnackBarHelper(context, view, message.orEmpty()).showSnackBar()
    }
}
