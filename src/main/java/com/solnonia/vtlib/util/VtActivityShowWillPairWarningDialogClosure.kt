/*
 * Confirmation dialog listener whose callbacks defer to the interface defaults; the positive
 * choice also dismisses the dialog.
 */
package com.solnonia.vtlib.util

import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.dialogs.ConfirmationDialog

class VtActivityShowWillPairWarningDialogClosure internal constructor() :
    ConfirmationDialog.ConfirmationDialogListener {

    override fun onNegativeClick(fragment: DialogFragment) {
        super.onNegativeClick(fragment)
    }

    override fun onNeutralClick(fragment: DialogFragment) {
        super.onNeutralClick(fragment)
    }

    override fun onPositiveClick(dialog: DialogFragment) {
        super.onPositiveClick(dialog)
        // Dismissal comes only after the default positive handling has run.
        dialog.dismiss()
    }
}
