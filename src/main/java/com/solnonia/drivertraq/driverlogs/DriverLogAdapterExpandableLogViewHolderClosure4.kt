/*
 * Click handler for an expanded log row that branches on the daily's certified flag. An
 * uncertified day launches the DVIR form selection screen for the row's date, and a certified day
 * is uncertified in place through the view holder.
 */
package com.solnonia.drivertraq.driverlogs

import android.content.Intent
import android.view.View
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.vtlib.util.extensions.VtOnClickListener

/**
 * Opens the DVIR form selection for an uncertified log, otherwise uncertifies the log.
 */
class DriverLogAdapterExpandableLogViewHolderClosure4 internal constructor(
    private val holder: DriverLogAdapter.ExpandableLogViewHolder,
    private val adapter: DriverLogAdapter
) : VtOnClickListener {
    override fun onVtButtonClick(v: View) {
        if (!holder.driverLogVM.driverDaily.certified) {
            // The date travels as its string form under ARG_EDIT_DATE, with the force-close
            // boolean extra always set to true.
            adapter.activity.startActivity(
                Intent(adapter.activity, SelectDvirFormActivity::class.java)
                    .putExtra(
                        "ARG_EDIT_DATE",
                        holder.driverLogVM.date.toString()
                    )
                    .putExtra("ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED", true)
            )
        } else {
            holder.uncertifyLog()
        }
    }
}
