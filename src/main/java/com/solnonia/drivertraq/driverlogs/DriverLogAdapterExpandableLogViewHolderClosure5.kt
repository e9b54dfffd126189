/*
 * Click handler that opens the log form dialog when the row's daily is uncertified and otherwise
 * uncertifies it through the holder.
 */
package com.solnonia.drivertraq.driverlogs

import android.view.View
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog
import com.solnonia.vtlib.util.extensions.VtOnClickListener

/**
 * Opens the log form dialog for an uncertified log, otherwise uncertifies the log.
 */
class DriverLogAdapterExpandableLogViewHolderClosure5 internal constructor(
    private val holder: DriverLogAdapter.ExpandableLogViewHolder,
    private val adapter: DriverLogAdapter

) : VtOnClickListener {
    override fun onVtButtonClick(v: View) {
        if (!holder.driverLogVM.driverDaily.certified) {
            // The dialog is built from the row's date alone and shown on the adapter's fragment
            // manager under the tag LogFormDialog.
            DriverLogFormDialog.newInstance(holder.driverLogVM.date)
                .show(adapter.fragmentManager, "LogFormDialog")
        } else {
            holder.uncertifyLog()
        }
    }
}
