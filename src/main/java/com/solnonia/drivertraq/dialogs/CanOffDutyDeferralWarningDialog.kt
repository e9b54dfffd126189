/*
 * Shows a blocking warning with yesterday's on-duty time and the off-duty time still needed today,
 * both passed in through newInstance as millisecond arguments. When the driver presses OK, it
 * looks for a Canadian off-duty Defer Day 2 event in today's deferral history. If there is none,
 * it starts creating one on a background coroutine, then dismisses. The view binding is created in
 * onCreateDialog and cleared in onDestroyView.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogOffdutyDeferralWarningMessageBinding
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import kotlinx.coroutines.launch

class CanOffDutyDeferralWarningDialog : VtDialogFragment() {

    private var _binding: DialogOffdutyDeferralWarningMessageBinding? = null
    /**
     * Non-null only between onCreateDialog and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogOffdutyDeferralWarningMessageBinding.inflate(dialogActivityLayoutInflater)
        // Bundle.getLong returns 0 for a missing key, so an absent argument shows as a zero
        // duration.
        val yesterdayOnDutyDuration = RDuration(requireArguments().getLong(ARG_TOTAL_YEST_HRS))
        val remainingOffDutyDuration = RDuration(requireArguments().getLong(ARG_REMAIN_OFF_HRS))

        // The same seconds preference formats both durations, so the two lines always match in
        // precision.
        val displaySeconds = userPrefs.isDisplayTimeWithSeconds
        val yesterdayTime = DateTimeUtil.formatHhMmSsWithSuffix(yesterdayOnDutyDuration, displaySeconds)
        val remainingTime = DateTimeUtil.formatHhMmSsWithSuffix(remainingOffDutyDuration, displaySeconds)

        val messageYesterday = String.format(appContext.getString(R.string.off_duty_deferral_hours_yesterday_message), yesterdayTime)
        val messageToday = String.format(appContext.getString(R.string.off_duty_deferral_hours_today_message), remainingTime)

        // With cancel disabled here and on the fragment in newInstance, OK is the only way to
        // close the dialog.
        val builder = AlertDialog.Builder(requireContext()).setCancelable(false)
        binding.apply {
            canOffDutyDeferralMessageYesterday.text = messageYesterday
            canOffDutyDeferralMessageToday.text = messageToday
        }

        builder.setView(binding.root)

        binding.okBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                //Capture present rDateTime
                val now = RDateTime.now()

                //Deferral histories recorded during the current day
                val todayOffDutyDeferralList = rHosAlg.canOffDutyDeferralList.filter {
                    // The day window is half-open: an event stamped exactly at end-of-day belongs
                    // to the next day, while one at start-of-day counts for today.
                    rHosAlg.toStartOfDayDateTime(now) <= it.eventTime && it.eventTime < rHosAlg.toEndOfDayDateTime(now)
                }

                //If today's list already contains a Defer Day 2 event, do nothing;
                // otherwise create a Defer Day 2 event with the last recorded deferred time
                if (todayOffDutyDeferralList.isEmpty() || todayOffDutyDeferralList.none { it.eventType.isCanOffDutyDeferDay2() }) {

                    val vbusData = vbusChangedEvents.value.vbusData
                    // The deferred total comes from the last entry of the whole list, not today's
                    // filtered list, and falls back to zero when the list is empty.
                    val totalDeferredHours = rHosAlg.canOffDutyDeferralList.lastOrNull()?.canOffDutyTimeDeferred ?: RDuration.ZERO

                    // The launch returns at once, so dismiss() below runs without waiting for the
                    // event to be created.
                    applicationScope.launch {
                        appComponent.eventFactory.createCanOffDutyDeferDay2Event(
                            userSession, vbusData, now, totalDeferredHours
                        )
                    }
                }
                dismiss()
            }
        })

        return builder.create()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the destroyed view hierarchy is not kept alive.
        _binding = null
    }

    companion object {


        private const val ARG_TOTAL_YEST_HRS = "ARG_YEST_TIME"
        private const val ARG_REMAIN_OFF_HRS = "ARG_REMAIN_TIME"

        /**
         * The first value is shown as yesterday's on-duty total and the second as the remaining
         * off-duty time; both are stored as milliseconds.
         */
        fun newInstance(offDutyLimits: Pair<RDuration, RDuration>): CanOffDutyDeferralWarningDialog {
            val dialog = CanOffDutyDeferralWarningDialog()

            val args = Bundle().apply {
                putLong(ARG_TOTAL_YEST_HRS, offDutyLimits.first.millis)
                putLong(ARG_REMAIN_OFF_HRS, offDutyLimits.second.millis)
            }

            dialog.arguments = args
            dialog.isCancelable = false
            return dialog
        }
    }
}
