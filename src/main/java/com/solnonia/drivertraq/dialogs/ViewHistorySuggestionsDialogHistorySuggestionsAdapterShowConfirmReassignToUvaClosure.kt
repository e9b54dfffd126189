/*
 * Handles the answer to the UVA reassignment confirmation by forwarding the history to the
 * adapter. Confirming calls acceptReassignToUva and declining calls rejectReassign, so the adapter
 * decides what happens next.
 */
package com.solnonia.drivertraq.dialogs

import androidx.fragment.app.DialogFragment
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.dialogs.ConfirmationDialog

class ViewHistorySuggestionsDialogHistorySuggestionsAdapterShowConfirmReassignToUvaClosure(
    private val adapter: ViewHistorySuggestionsDialog.HistorySuggestionsAdapter,
    private val history: IDriverHistory
) :
    ConfirmationDialog.ConfirmationDialogListener {

    override fun onPositiveClick(dialog: DialogFragment) {
        adapter.acceptReassignToUva(history)
    }

    override fun onNegativeClick(dialog: DialogFragment) {
        adapter.rejectReassign(history)
    }
}
