/*
 * Handles the certify button on a log row. An unidentified-driver session gets an error dialog and
 * stops there; otherwise the holder either uncertifies or certifies the row's date, depending on
 * the daily's state.
 */
package com.solnonia.drivertraq.driverlogs

import android.util.Log
import android.view.View
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.VtOnClickListener

/**
 * Certifies the log, or uncertifies it when it is already certified and has no newly accepted history events.
 */
class DriverLogAdapterExpandableLogViewHolderClosure7 internal constructor(
    private val adapter: DriverLogAdapter,
    private val holder: DriverLogAdapter.ExpandableLogViewHolder
) : VtOnClickListener {
    override fun onVtButtonClick(v: View) {
        Log.i("DoubleTapButtonHelper", "clicked")
        if (adapter.userSession.isUnidentifiedDriver) {
            ErrorDialog.Companion.newInstance(adapter.activity.getString(R.string.error_log_certification_only_authenticated_drivers))
                .show(adapter.fragmentManager, "UnidentifiedDriverError")
            return
        }
        val driverLogVM = holder.driverLogVM
        // Uncertify only when the day is certified and has no newly accepted history events; a
        // certified day with such events is certified again, as is any uncertified day.
        if (driverLogVM.driverDaily.certified && !DriverDailyUtil.Companion.hasNewlyAcceptedHistoryEvents(
                adapter.userSession.rHosAlg,
                driverLogVM.driverDaily
            )
        ) {
            holder.uncertifyLog()
        } else {
            holder.certifyLog(driverLogVM.date)
        }
    }
}
