/*
 * Reacts to a start-hour spinner selection. When the chosen text differs from the shared
 * driverStartTimeOfDay, it copies the old values, updates that same object in place, and hands
 * both to the fragment for confirmation. Picking the item that is already shown does nothing.
 */
package com.solnonia.vtlib.preferences

import android.view.View
import android.widget.AdapterView
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

class HosPreferenceFragmentPopulateStartHourOfDaySpinnerClosure(private val driverStartTimeOfDay: HosPreferenceFragment.StartTimeOfDay,
                                             private val fragment: HosPreferenceFragment) : VtOnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

        val selectedItem = parent.getItemAtPosition(position) as String

        if (driverStartTimeOfDay.timeString != selectedItem) {
            // The copy must be taken before the mutation below, because driverStartTimeOfDay is
            // updated in place and shared with the fragment.
            val oldStartTimeOfDay = fragment.StartTimeOfDay(
                driverStartTimeOfDay.timeString, driverStartTimeOfDay.hourOfDay)
            driverStartTimeOfDay.timeString = selectedItem
            // The position is used directly as the hour, so item 0 must be hour 0, item 1 hour 1,
            // and so on.
            driverStartTimeOfDay.hourOfDay = position

            fragment.confirmStartTimeOfDay(oldStartTimeOfDay, driverStartTimeOfDay)
        }
    }
}
