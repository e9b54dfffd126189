/*
 * Adapts duty-status event types for a spinner. It disables an entry that would repeat the
 * driver's current duty status. The restriction applies only when the daily log is the current
 * day, and it then reads the HOS algorithm state of the foreground session. Drop-down rows show
 * each type's label and mirror isEnabled on their text. The selected view shows only the label.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.UserSession

class EventTypeArrayAdapter(
    context: Context,
    private var timestamp: RDateTime?,
    private val layoutId: Int,
    private val textViewId: Int,
    private val eventTypes: List<REventType>,
    private val daily: IDriverDaily
) : ArrayAdapter<REventType>(context, layoutId, textViewId, eventTypes) {

    /**
     * Read once at construction. isEnabled dereferences it with !! on current-day logs, so a null
     * session there throws.
     */
    private val userSession: UserSession? = VtApplication.getApplicationState(context).foregroundSession

    override fun isEnabled(position: Int): Boolean {

        // An entry stays enabled if it differs from the current duty status, if that status began
        // after timestamp, or if the last active event is personal conveyance or yard moves.
        // timestamp is dereferenced only when the entry matches the current status. For example,
        // with the current status beginning at 10:00 and timestamp at 11:00, that status is
        // disabled.
        val isEnabled =
            if (daily.isCurrentDay()) {
                val alg = userSession!!.rHosAlg
                val lastActiveEvent = alg.lastActiveEvent
                val currentDutyStatusEvent = alg.currentDutyStatusEvent
                currentDutyStatusEvent.eventType != getItem(position) ||
                        currentDutyStatusEvent.eventTime > timestamp!! ||
                        lastActiveEvent.isPersonalConveyance || lastActiveEvent.isYardMoves
            } else {
                true
            }

        return isEnabled
    }

    override fun getItem(position: Int): REventType {
        return eventTypes[position]
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        val tvEventType = view.findViewById<TextView>(textViewId)

        // getLabel yields a string resource id, which is resolved through the context.
        val eventType = context.getString(getItem(position).getLabel())
        tvEventType.text = eventType
        tvEventType.isEnabled = isEnabled(position)

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled view or inflates a new one without attaching it to the parent.
        val view: View = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        val tvEventType = view.findViewById<TextView>(textViewId)
        val eventType = context.getString(getItem(position).getLabel())
        tvEventType.text = eventType

        return view
    }
}
