/*
 * Shows the daily recap dialog for the row's date on the adapter's fragment manager whether or not
 * the log is certified, reading the date from the holder at click time.
 */
package com.solnonia.drivertraq.driverlogs

import android.view.View
import com.solnonia.drivertraq.dialogs.DailyRecapDialog
import com.solnonia.vtlib.util.extensions.VtOnClickListener

/**
 * Click listener for the daily recap button.
 */
class DriverLogAdapterExpandableLogViewHolderClosure6 internal constructor(
    private val holder: DriverLogAdapter.ExpandableLogViewHolder,
    private val adapter: DriverLogAdapter
) : VtOnClickListener {
    override fun onVtButtonClick(v: View) {
        DailyRecapDialog.Companion.newInstance(holder.driverLogVM.date)
            .show(adapter.fragmentManager, "DailyRecapDialog")
    }
}
