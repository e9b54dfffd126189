/*
 * Confirmation listener whose positive click makes the duty status dialog go on with its save; no
 * other callback is overridden here.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import androidx.fragment.app.DialogFragment

import com.solnonia.vtlib.dialogs.ConfirmationDialog

class DutyStatusChangeDialogOnCreateDialogClosure1x1(
    private val dialog: DutyStatusChangeDialog,
) : ConfirmationDialog.ConfirmationDialogListener {
    override fun onPositiveClick(dialog: DialogFragment) {
        this.dialog.proceedWithSave()
    }
}
