/*
 * Shows when the driver next gains hours-of-service time back, computed by rHosAlg.calcGainTimeAt
 * for the current moment. onCreateDialog inflates the layout and fills it in one of three ways: a
 * notice while on duty or driving, a notice when the result is RESET_COMPLETE, or the detail rows
 * (which limit, when, how much). onStart then wires the OK button, which notifies
 * dialogClosedListener and dismisses. okBtn is only assigned in onCreateDialog, so onStart depends
 * on the dialog having been created first.
 */
package com.solnonia.drivertraq.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.calculations.calcGainTimeAt
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil

open class GainTimeAtDialog : VtDialogFragment() {

    /**
     * Assigned in onCreateDialog and read in onStart; DialogFragment creates its dialog before
     * onStart runs, so the lateinit is set by then.
     */
    private lateinit var okBtn: Button

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val v = dialogActivityLayoutInflater.inflate(R.layout.dialog_gain_time_at, null)

        // One captured instant feeds both the calculation and the today/yesterday/tomorrow
        // comparison below, so the two cannot disagree across midnight.
        val now = RDateTime.now()
        val rGainTimeAt = rHosAlg.calcGainTimeAt(now)
        val eventType = rHosAlg.currentDutyStatusEvent.eventType

        val gainTimeDetailsLayout = v.findViewById<LinearLayout>(R.id.gainTimeDetailsLL)
        val gainTimeNaMessageTv = v.findViewById<TextView>(R.id.gainTimeNaMessage)
        okBtn = v.findViewById(R.id.gainOkBtn)

        // The duty-status check comes before the calculated result: while on duty or driving, the
        // result is never shown, only the notice.
        if (eventType == OnDuty || eventType == Driving) {
            gainTimeDetailsLayout.visibility = View.GONE
            gainTimeNaMessageTv.text = resources.getText(R.string.gain_time_message_on_duty_or_driving)
            gainTimeNaMessageTv.visibility = View.VISIBLE
        } else {

            // A completed reset leaves nothing to wait for, so the not-applicable notice replaces
            // the details.
            if (rGainTimeAt.which == RGainTimeAt.Which.RESET_COMPLETE) {
                gainTimeDetailsLayout.visibility = View.GONE
                gainTimeNaMessageTv.text = resources.getText(R.string.gain_time_message_na)
                gainTimeNaMessageTv.visibility = View.VISIBLE
            } else {

                val whichTv = v.findViewById<TextView>(R.id.gainTimeWhichTv)
                val whenTv = v.findViewById<TextView>(R.id.gainTimeWhenTv)
                val howMuchTv = v.findViewById<TextView>(R.id.gainTimeHowMuchTv)

                whichTv.text = rGainTimeAt.which.getLabel(appContext)

                val is24HFmt = DateFormat.is24HourFormat(appContext)
                val nowDate = now.toRLocalDate()

                // The date of `when` is compared by equality with dates relative to today. For
                // example, if today is the 10th and `when` falls on the 11th, the tomorrow format
                // is used with HH:mm time. Two or more days away, either way, falls to the fixed
                // full-date pattern, which does not consult is24HFmt.
                when (val whenDate = rGainTimeAt.`when`.toRLocalDate()) {
                    nowDate -> {
                        val format = getString(R.string.gain_time_today_at_format)
                        val whenTime = DateTimeUtil.formatHhMm(rGainTimeAt.`when`, is24HFmt)
                        whenTv.text = String.format(format, whenTime)
                    }
                    nowDate.minusDays(1) -> {
                        val format = getString(R.string.gain_time_yesterday_at_format)
                        val whenTime = DateTimeUtil.formatHhMm(rGainTimeAt.`when`, is24HFmt)
                        whenTv.text = String.format(format, whenTime)
                    }
                    nowDate.plusDays(1) -> {
                        val format = getString(R.string.gain_time_tomorrow_at_format)
                        val whenTime = DateTimeUtil.formatHhMm(rGainTimeAt.`when`, is24HFmt)
                        whenTv.text = String.format(format, whenTime)
                    }
                    else -> whenTv.text = RDateTimeFormat.forPattern("dd-MMM-yy hh:mm a").print(rGainTimeAt.`when`)
                }

                howMuchTv.text = DateTimeUtil.format(rGainTimeAt.howMuch)
            }
        }

        return AlertDialog.Builder(requireContext())
            .setView(v)
            .create()
    }

    override fun onStart() {
        super.onStart()
        // The cast holds because onCreateDialog always returns an AlertDialog.
        val dialog = dialog as AlertDialog

        // The listener is told before dismissing, so it runs while the fragment is still attached.
        okBtn.setOnClickListener {
            dialogClosedListener?.onFinish(this)
            dialog.dismiss()
        }
    }

    companion object {
        /**
         * Arguments are an empty Bundle; the dialog reads nothing from them.
         */
        fun newInstance(): GainTimeAtDialog {
            val b = Bundle()
            val f = GainTimeAtDialog()
            f.arguments = b
            return f
        }
    }
}
