package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.solnonia.hosrules.extensions.isCycleChanged
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.operatingZoneForCycle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.extensions.TAG

class CycleListAdapter(
    context: Context,
    private val cycles: List<RCycle>,
    private val userSession: UserSession,
    private val layoutResId: Int = android.R.layout.simple_spinner_dropdown_item,
    private val textViewResId: Int = android.R.id.text1
) : ArrayAdapter<RCycle>(context, layoutResId, textViewResId, cycles) {
    /**
     * Use this method to work out at what indexes do you disable and enable options.
     *
     * @param position index of the item
     * @return Whether the item is enabled or disabled
     */
    override fun isEnabled(position: Int): Boolean {
        // isEnabled is also called from createItemView, so each row draw reruns the full zone and
        // cycle validation.
        val cycle = getItem(position)
            ?: throw RuntimeException("$TAG null value")
        return validateZoneCycleRequirements(cycle)
    }

    /**
     * This method is called when the Spinner is clicked. This will be called whenever the dropdown list is created.
     *
     * @param position index of the item
     * @param convertView View
     * @param parent ViewGroup
     * @return view
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup) : View {
        return createItemView(position, convertView, parent)
    }

    /**
     * This method is called whenever the spinner item is selected.
     *
     * @param position index of the item
     * @param convertView View
     * @param parent ViewGroup
     * @return view
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    /**
     * Creates each item view
     *
     * @param position index of the item
     * @param convertView View
     * @param parent ViewGroup to inflate from
     * @return view for item
     */
    private fun createItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        // First check to see if the view is null. if so, we have to inflate it.
        // to inflate it basically means to render, or show, the view.
        val v = convertView ?: LayoutInflater.from(context).inflate(layoutResId, parent, false)

        // Text and enabled state are set on every call because a recycled convertView may still
        // hold another row's values.
        v.findViewById<TextView>(textViewResId).apply {
            text = cycles[position].desc

            // Enable/disable option
            isEnabled = this@CycleListAdapter.isEnabled(position)
        }

        return v
    }

    /**
     * @param newCycle The new duty status cycle
     * @return false if the current zone and cycle does not match the selected zone and cycle
     */
    private fun validateZoneCycleRequirements(newCycle: RCycle): Boolean {
        val rHosAlg = userSession.rHosAlg
        val now = RDateTime.now()
        val currentStatus = rHosAlg.currentDutyStatusEvent

        // The comparison cycle comes from the preference for the new cycle's country, falling back
        // to the general cycle for any other country.
        val currentCycle = when {
            newCycle.isCanada -> userSession.userPrefs.cycleCan
            newCycle.isMexico -> userSession.userPrefs.cycleMex
            newCycle.isUSA -> userSession.userPrefs.cycleUsa
            else -> userSession.userPrefs.cycle
        }

        val currentZone = currentCycle.operatingZoneForCycle

        // Alberta and British Columbia count as the Canada south zone
        val newZone = if (newCycle == RCycle.Alberta ||
            newCycle == RCycle.BritishColumbia
        ) {
            CanSouthZone
        } else {
            newCycle.operatingZoneForCycle
        }

        // Limits follow the current cycle, not the new one, so the look-back window and reset
        // limit are those the driver is under now.
        val limits = RDriveLimits.getDriveLimits(userSession.userPrefs.cargo, currentCycle)
        val lookBackDate = now.minusDays(limits.cycleDays.days)
        val resetDate = rHosAlg.checkForCycleReset(lookBackDate, now)
        val events = rHosAlg.hosList.asReversed()

        // Starts true; only when the current status has no cycle reset timestamp does it depend on
        // consecutive time off exceeding the reset limit.
        var timeOffInLookBackWindow = true
        if (currentStatus.driverCalc.cycleResetTs == null) {
            timeOffInLookBackWindow = rHosAlg.calcConsecutiveTimeOff() > limits.cycleResetLimit
        }

        // Cycle changes since the later of the last reset or the look-back start; each note is
        // parsed to its cycle and paired with the change time.
        val transitionsToNC = events
            .filter { it.eventType.isCycleChanged && it.eventTime > (resetDate ?: lookBackDate) }
            .map { RCycle.fromNote(it.note).first to it.eventTime }

        val c1 = currentCycle.isCycle1
        val c2 = currentCycle.isCycle2
        // True only for a switch between cycle 1 and cycle 2, in either direction.
        val isCanPathChange = (c1 && newCycle.isCycle2) || (c2 && newCycle.isCycle1)

        // The cycle is selectable if any one clause holds; the third clause counts current duty
        // time only while the status is an off-duty type, and zero otherwise.
        val valid = newCycle === currentCycle || // they are the same
                    userSession.userPrefs.country.isUSA() && newCycle.isUSA || // moving from one US zone to another US zone
                    (transitionsToNC.isEmpty() && !timeOffInLookBackWindow && (if (currentStatus.eventType.isOffDutyType) {currentStatus.calcDuration(RDateTime.now())} else RDuration.ZERO) > limits.cycleResetLimit) || // currently off duty for longer than the cycle reset limit
                    timeOffInLookBackWindow || // Or cycle already reset, or consecutive time off exceeds the cycle reset limit
                    (currentZone != newZone && !isCanPathChange) // changing zone without switching between cycle 1 and cycle 2

        return valid
    }
}
