package com.solnonia.drivertraq.viewlog

import android.os.Handler
import android.widget.ExpandableListView
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import kotlinx.serialization.Serializable

/**
 * The fragment itself is the callback for handler messages, list group clicks, item selection,
 * time picker results and grid view events.
 */
class ViewLogFragment : VtFragment(), Handler.Callback,
    ExpandableListView.OnGroupClickListener, VtOnItemSelectedListener,
    TimePickerDialogFragment.OnTimeSetDialogListener, GridView.IGridViewListener {

    // Serializable holder for the flag that says whether a driving event is being reassigned.
    @Serializable
    data class ReassignDriveTimeEventTypeSpecificData (
        val reassigningDrivingEvent: Boolean = false
    )
}
