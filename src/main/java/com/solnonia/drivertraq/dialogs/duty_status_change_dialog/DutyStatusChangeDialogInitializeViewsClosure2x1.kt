/*
 * Watches the odometer text: once it differs from the starting value, the model's odometer becomes
 * a manual entry, converted to kilometres without offset using the dialog's unit and selected
 * vehicle.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher

class DutyStatusChangeDialogInitializeViewsClosure2x1(
    private val odometerValue: Double,
    private val dialog: DutyStatusChangeDialog,
) : VtTextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Text that does not parse gives null, which never equals the starting value, so it counts
        // as a change.
        if (odometerValue != s.toString().toDoubleOrNull()) {
            val enteredValue = dialog.binding.odometerET.text.toString().toDoubleOrNull()
            dialog.model.odometerSource = OdometerSource.Manual
            dialog.model.odometerKm = if (enteredValue != null) {
                OdometerUtil.getOdometerKmWithoutOffset(
                    enteredValue,
                    dialog.odometerUnit,
                    dialog.appState.selectedVehicle,
                )
            } else {
                // Empty or non-numeric text stores NaN in place of a reading.
                Double.NaN
            }
        }
    }
}
