/*
 * Confirmation listener that, on a positive click, reads the input dialog's current values and
 * passes them to the dialog's presenter to publish. A null currentCanAdlHours makes the presenter
 * create a new event instead of updating a record.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.dialogs.ConfirmationDialog

class CanAdlHoursInputDialogListener(
    private val inputDialog: CanAdlHoursInputDialog,
) : ConfirmationDialog.ConfirmationDialogListener {

    override fun onPositiveClick(dialog: DialogFragment) {
        super.onPositiveClick(dialog)

        // The fields are read at click time, so the values sent are whatever the input dialog
        // holds when the driver confirms.
        inputDialog.additionalHoursPresenter.publishAdlHoursEvent(
            history = inputDialog.currentCanAdlHours,
            workShiftStart = inputDialog.workShiftStart,
            workShiftEnd = inputDialog.workShiftEnd,
            driveTime = inputDialog.drivingDuration,
            offDutyTime = inputDialog.offDutyDuration,
            onDutyTime = inputDialog.onDutyDuration,
            sleepTime = inputDialog.sleeperDuration,
            isOptionOne = inputDialog.isOptionOne,
        )
    }
}
