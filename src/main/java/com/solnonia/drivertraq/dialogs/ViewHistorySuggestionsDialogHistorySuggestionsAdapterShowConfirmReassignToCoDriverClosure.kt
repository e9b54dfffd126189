/*
 * Handles the answer to the co-driver reassignment confirmation: confirming passes the history,
 * co-driver id and name to the adapter's acceptReassignToCoDriver. Declining deletes the history
 * entry right away, without any server request.
 */
package com.solnonia.drivertraq.dialogs

import androidx.fragment.app.DialogFragment
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.dialogs.ConfirmationDialog

class ViewHistorySuggestionsDialogHistorySuggestionsAdapterShowConfirmReassignToCoDriverClosure(
    private val adapter: ViewHistorySuggestionsDialog.HistorySuggestionsAdapter,
    private val history: IDriverHistory,
    private val coDriverId: Long,
    private val coDriverName: String,
    private val parentDialog: ViewHistorySuggestionsDialog
) :
    ConfirmationDialog.ConfirmationDialogListener {

    override fun onPositiveClick(dialog: DialogFragment) {
        adapter.acceptReassignToCoDriver(history, coDriverId, coDriverName)
    }

    override fun onNegativeClick(dialog: DialogFragment) {
        parentDialog.appComponent.eldEventActions.deleteHistory(
            parentDialog.userSession,
            history.id
        )
    }
}
