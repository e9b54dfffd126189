/*
 * Listens for the user's answer to the start-time-of-day confirmation. Confirming saves the chosen
 * hour as the user's start time and records a remark. Declining clears the changed flag and moves
 * the spinner back to the saved hour.
 */
package com.solnonia.vtlib.preferences

import androidx.fragment.app.DialogFragment
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.dialogs.ConfirmationDialog

class HosPreferenceFragmentConfirmStartTimeOfDayClosure(private val newStartTimeOfDay: HosPreferenceFragment.StartTimeOfDay,
                                             private val fragment: HosPreferenceFragment) :
        ConfirmationDialog.ConfirmationDialogListener {

    override fun onPositiveClick(dialog: DialogFragment) {
        // Keeps only the hour, so hourOfDay 6 becomes 06:00:00.000.
        val newStartTimeOfDay = RLocalTime(newStartTimeOfDay.hourOfDay, 0, 0, 0)
        fragment.userPrefs.startTimeOfDay = newStartTimeOfDay
        fragment.createRemarkForStartHourOfDayChange(newStartTimeOfDay)
    }

    override fun onNegativeClick(dialog: DialogFragment) {
        fragment.isStartHoursOfDayChanged = false
        // This relies on spinner positions matching hours of the day.
        fragment.spinnerStartHourOfDay.setSelection(fragment.userPrefs.startTimeOfDay.hourOfDay)
    }
}
