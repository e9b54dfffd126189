/*
 * One listener is built for each row's history. A click stores that history's id under
 * "history_to_delete" in the dialog extras and shows a confirmation dialog aimed at the view log
 * fragment.
 */
package com.solnonia.drivertraq.viewlog

import android.os.Bundle
import android.view.View
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog

/**
 * Delete button of a view log row (shown in internal debug mode only): asks for confirmation and
 * hands the history id back to the fragment, whose onActivityResult deletes it on request code 2.
 */
class DeleteEventClickListener(
    private val history: IDriverHistory,
    private val fragment: ViewLogFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        val extras = Bundle().apply {
            // This key must match the one the fragment reads back from the dialog's result.
            putLong("history_to_delete", history.id)
        }
        val dialog = ConfirmationDialog.newInstance(
            fragment.getString(R.string.delete),
            fragment.getString(R.string.alert_are_you_sure_confirm_delete_event),
            extras
        )
        // The target fragment and request code 2 are what route the dialog's answer back into
        // fragment.onActivityResult.
        dialog.setTargetFragment(fragment, 2)
        dialog.show(fragment.parentFragmentManager, "ConfirmDeleteEventDialog")
    }
}
