/*
 * Builds a daily recap dialog for one day. It reads that day's record from the session cache,
 * picks a recap instant, and asks RecapHelper for cycle hours worked, hours available tomorrow and
 * on-duty hours for the day, then puts the formatted values into the inflated layout. The cycle
 * setting and the oil-field permit rule decide which header, row and note are shown. The day
 * reaches onCreateDialog only as a string argument set by newInstance, so the dialog has to be
 * built through newInstance.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.RecapHelper

class DailyRecapDialog : VtDialogFragment() {

    companion object {
        private const val ARG_RECAP_DAY = "ARG_RECAP_DAY"

        /**
         * The day is stored with toString and parsed back by RLocalDate's string constructor in
         * onCreateDialog, so both must use the same text form.
         */
        fun newInstance(recapDay: RLocalDate): DailyRecapDialog {
            val frag = DailyRecapDialog()
            Bundle().let { args ->
                args.putString(ARG_RECAP_DAY, recapDay.toString())
                frag.arguments = args
            }
            return frag
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val recapDialogView = dialogActivityLayoutInflater.inflate(
            R.layout.dialog_drivertraq_recap, null
        )
        // A dialog created without newInstance fails here; a bundle that lacks the day key fails
        // later at the !! when the day is parsed.
        val args = arguments ?: throw IllegalArgumentException("Arguments required")

        val dailyRecapOkBtn = recapDialogView.findViewById<MaterialButton>(R.id.dailyRecapOkbtn)
        val recapHeaderStrRes = resources.getString(R.string.recapHeader)
        val totalHoursWithinStrRes = resources.getString(R.string.recapTotalHoursWithin)

        val recapDay = RLocalDate(args.getString(ARG_RECAP_DAY)!!)
        val daily = userSession.driverDailyCache.getDaily(recapDay)
        val country = rHosAlg.operatingZone.toRCountry()
        val limits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        val drivingRule = DrivingRuleUtil(daily, country)

        val daysInCycle = limits.cycleDays.days
        val maxWorkdayDuration = limits.cycleDutyLimit.standardHours
        // A certified or past day is recapped at its last millisecond, so totals cover the whole
        // day without reaching the next one; only the current, uncertified day is recapped at the
        // present instant.
        val recapTime = if (daily.certified || !daily.isCurrentDay()) {
            // This is the last millisecond of the day
            daily.toEndOfDay().minusMillis(1)
        } else {
            RDateTime.now()
        }

        val hoursAvailableTomorrowLL =
            recapDialogView.findViewById<LinearLayout>(R.id.hoursAvailTomorrowLL)
        val etHoursAvailTomorrow =
            recapDialogView.findViewById<EditText>(R.id.etHoursAvailableTomorrow)
        val etTotalHoursWithin =
            recapDialogView.findViewById<EditText>(R.id.etTotalHoursWithin)
        val etOnDutyHoursToday =
            recapDialogView.findViewById<EditText>(R.id.etOnDutyHoursToday)
        val tvRecapHeader = recapDialogView.findViewById<TextView>(R.id.tvRecapHeader)
        val tvTotalHoursWithin = recapDialogView.findViewById<TextView>(R.id.tvTotalHoursWithin)
        val tvConsecutiveHoursTV = recapDialogView.findViewById<TextView>(R.id.consecutiveHoursTV)

        // Under the oil-field permit the window is set here: with a 7-day cycle it starts 6 days
        // before this day's start and ends at recapTime, spanning 7 calendar days; otherwise
        // RecapHelper picks the window from recapTime alone.
        val totalHoursWorked = if (drivingRule.isCanOilFieldServicePermit()) {
            val startTime = daily.toStartOfDay().minusDays(daysInCycle - 1)
            RecapHelper.getTotalHoursWorkedByRange(rHosAlg, startTime, recapTime)
        } else {
            RecapHelper.getTotalHoursWorkedTilThisInstant(rHosAlg, recapTime)
        }
        // Hours available tomorrow are computed from the same recapTime, so for a past day they
        // are as of that day's end, not as of now.
        val hoursAvailableTomorrow =
            RecapHelper.getTotalHoursAvailableTomorrow(userSession, rHosAlg, recapTime)

        etHoursAvailTomorrow.setText(DateTimeUtil.format(hoursAvailableTomorrow))
        etTotalHoursWithin.setText(DateTimeUtil.format(totalHoursWorked))

        // Show on duty hours for this day
        //===================================================================================
        val startTime = daily.toStartOfDay()
        // For the current uncertified day this counts only up to now; for any other day it counts
        // the whole day.
        val onDutyHoursForThisDay = RecapHelper.getTotalHoursWorkedByRange(rHosAlg, startTime, recapTime)
        val onDutyHoursForThisDayStr = DateTimeUtil.format(onDutyHoursForThisDay)
        etOnDutyHoursToday.setText(onDutyHoursForThisDayStr)
        //===================================================================================

        tvRecapHeader.text = String.format(recapHeaderStrRes, maxWorkdayDuration, daysInCycle)
        tvTotalHoursWithin.text = String.format(totalHoursWithinStrRes, (daysInCycle - 1))

        // Alberta and the permit case hide the header, the tomorrow row and the note, whatever the
        // cycle.
        if (userPrefs.cycle == RCycle.Alberta || drivingRule.isCanOilFieldServicePermit()) {
            tvRecapHeader.visibility = View.GONE
            hoursAvailableTomorrowLL.visibility = View.GONE
            tvConsecutiveHoursTV.visibility = View.GONE
        } else {
            when {
                // Cycle 1 and cycle 2 differ only in the note string, each filled with the cycle
                // duty hours.
                userPrefs.cycle.isCycle1 -> {
                    tvRecapHeader.visibility = View.VISIBLE
                    hoursAvailableTomorrowLL.visibility = View.VISIBLE
                    tvConsecutiveHoursTV.visibility = View.VISIBLE
                    tvConsecutiveHoursTV.text = String.format(
                        appContext.getString(R.string.recapBottomNoteCanCycle1), maxWorkdayDuration
                    )
                }

                userPrefs.cycle.isCycle2 -> {
                    tvRecapHeader.visibility = View.VISIBLE
                    hoursAvailableTomorrowLL.visibility = View.VISIBLE
                    tvConsecutiveHoursTV.visibility = View.VISIBLE
                    tvConsecutiveHoursTV.text = String.format(
                        appContext.getString(R.string.recapBottomNoteCanCycle2), maxWorkdayDuration
                    )
                }

                else -> {
                    // Other cycles show all three views but leave the note with the text set in
                    // the layout.
                    tvRecapHeader.visibility = View.VISIBLE
                    hoursAvailableTomorrowLL.visibility = View.VISIBLE
                    tvConsecutiveHoursTV.visibility = View.VISIBLE
                }
            }
        }

        // The layout's own button is the only close action added here, since the builder gets no
        // buttons; if no target fragment is set, the dialog closes and no result is sent.
        dailyRecapOkBtn.setOnClickListener {
            dialog?.dismiss()
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.daily_recap_title)).setView(recapDialogView)
        return builder.create()
    }


}
