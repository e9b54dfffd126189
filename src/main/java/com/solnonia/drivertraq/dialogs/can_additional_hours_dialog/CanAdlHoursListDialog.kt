/*
 * Lists the extra driving, on-duty, off-duty and sleeper time recorded for each day of the current
 * cycle, newest day first, and lets the user open an input dialog to add or edit those hours. The
 * list is filled once when the view is built and again each time the shared algorithm flow emits,
 * with updates held back until the fragment is resumed. Every refill clears the one backing list
 * and hands it to a fresh adapter. Tapping a row opens the input dialog for that row's date, and
 * the add button opens it for today.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.hosrules.util.CanAdlHoursUtil.AdlHours
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogAdditionalHoursInfoBinding
import com.solnonia.vtlib.util.DateTimeUtil
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CanAdlHoursListDialog : VtDialogFragment() {

    companion object {
        fun newInstance(): CanAdlHoursListDialog {
            return CanAdlHoursListDialog()
        }
    }

    private var _binding: DialogAdditionalHoursInfoBinding? = null
    /**
     * These limits are read once, when the attached dialog first builds its view, so a cargo or
     * cycle change made while the dialog is open does not change the number of days shown.
     */
    private val driveLimits by lazy { RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle) }
    /**
     * Cycle length as a whole number of days; it sets both the count in the title and how many
     * rows updateUI builds.
     */
    private val cycleDays get() = driveLimits.cycleDays.days
    /**
     * Shared with each adapter that updateUI creates, so it is cleared and refilled in place,
     * never replaced.
     */
    private val canAdlHistoryList = mutableListOf<CanAdlHoursUtil.AdlHours>()
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogAdditionalHoursInfoBinding.inflate(dialogActivityLayoutInflater, container, false)

        // The cycle length is formatted into this string, and the result fills the placeholder in
        // the dialog title.
        val weekDaysText = appContext.getString(R.string.hos_recap_previous_total_hours_column).format(cycleDays)

        binding.additionalHoursInfoTitle.text = getString(R.string.additional_hours_dialog_title).format(weekDaysText)

        // Fills the list from the current algorithm at once, so rows show before the flow emits
        // anything.
        updateUI(rHosAlg)

        hosAlgUpdateManager.rHosAlgSharedFlow
            .onEach {
                // Suspends until the fragment is resumed, so an emission that arrives while paused
                // is applied only after resuming.
                whenResumed {
                    updateUI(it)
                }
            }
            .launchIn(lifecycleScope)

        binding.adlOkBtn.setOnClickListener {
            dialog?.dismiss()
        }

        binding.adlHoursAddBtn.setOnClickListener {
            // Opens the input dialog for today's date and passes no fragment tag.
            CanAdlHoursInputDialog.newInstance(RLocalDate.now())
                .show(parentFragmentManager, null)
        }

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Asks for no title bar on the dialog window, so the layout's own title view is the
            // only heading.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the view hierarchy once the views are destroyed.
        _binding = null
    }

    /**
     * Builds one AdlHours per day, counting back from today. For example, a cycle of 7 days
     * starting on a Friday gives rows from that Friday back to the Saturday before it. A day with
     * no stored record still gets a row, with all four durations set to zero.
     */
    fun updateUI(alg: RHosAlg<IDriverHistory>) {
        canAdlHistoryList.clear()

        val today = RLocalDate.now()

        // One row per day of the current cycle, starting with today
        repeat(cycleDays) { i ->
            val date = today.minusDays(i)
            val adlHourData = CanAdlHoursUtil.retrieveCanAdlHourHistory(date, alg.hosList)

            canAdlHistoryList.add(
                AdlHours(
                    date,
                    adlHourData?.canAdlHoursDriving ?: RDuration.ZERO,
                    adlHourData?.canAdlHoursOffDuty ?: RDuration.ZERO,
                    adlHourData?.canAdlHoursOnDuty ?: RDuration.ZERO,
                    adlHourData?.canAdlHoursSleeper ?: RDuration.ZERO
                )
            )
        }

        // A new adapter is set on every update, which makes the list view redraw from the refilled
        // list.
        binding.additionalHoursLV.adapter = AdditionalHoursHistoryAdapter(requireContext(), canAdlHistoryList)
    }

    private inner class AdditionalHoursHistoryAdapter(context: Context, canAdlHoursList: List<AdlHours>) :
        ArrayAdapter<AdlHours>(
            context,
            R.layout.dialog_additional_hours_info_row,
            canAdlHoursList
        ) {
        private val layoutInflater = LayoutInflater.from(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row view when the list offers one and inflates a new row only when
            // it doesn't.
            val row = convertView ?: layoutInflater.inflate(
                R.layout.dialog_additional_hours_info_row, parent, false
            )

            // The holder is cached in the row's tag, so each row view looks up its child views
            // only once.
            val holder = (row.tag ?: Holder(row)) as Holder
            row.tag = holder

            val item = getItem(position)!!
            val date = item.workShiftLogDate

            with(holder) {
                dateRow.text = DateTimeUtil.formatDayOfWeekMmDdYy(
                    date,
                    appComponent.devicePrefs.appVtLanguage.locale
                )

                // Each duration is formatted the same way, and the total column shows the item's
                // dur value.
                onDrivingRow.text = DateTimeUtil.format(item.driveTime)
                onDutyRow.text = DateTimeUtil.format(item.onDutyTime)
                offDutyRow.text = DateTimeUtil.format(item.offDutyTime)
                sleeperRow.text = DateTimeUtil.format(item.sleepTime)
                totalHours.text = DateTimeUtil.format(item.dur)
            }

            // Tapping a row opens the input dialog for that row's date, tagged with the dialog's
            // simple class name.
            row.setOnClickListener {
                CanAdlHoursInputDialog.newInstance(date)
                    .show(parentFragmentManager, CanAdlHoursInputDialog::class.java.simpleName)
            }
            val listViewUtil = ListViewUtil(appContext)
            // Sets the row background by its position, so the style is applied again each time a
            // view is recycled.
            listViewUtil.applyAlternateRowColors(row, position)
            return row
        }

        private inner class Holder(row: View) {
            val dateRow: TextView = row.findViewById(R.id.dateRow)
            val onDutyRow: TextView = row.findViewById(R.id.addedOnDutyHoursRow)
            val onDrivingRow: TextView = row.findViewById(R.id.addedDrivingHoursRow)
            val offDutyRow: TextView = row.findViewById(R.id.addedOffDutyHoursRow)
            val sleeperRow: TextView = row.findViewById(R.id.addedSleeperHoursRow)
            val totalHours: TextView = row.findViewById(R.id.totalAddedHoursRow)
        }
    }
}
