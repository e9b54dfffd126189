/*
 * Shows a recap dialog of hours-of-service cycle totals, with one row per day and columns for
 * hours worked, a rolling total over the cycle, hours gained, available time and any cycle reset.
 * onViewCreated loads today's daily record and sets up the header. It then starts
 * generateCycleRecap, which builds one HosRecapViewModel per day on a computation thread. The rows
 * are rendered on the main thread by addPreviousDayRecapView. Its per-row helpers share the
 * mutable hoursWorkedLastCycleDaysOrReset total, so the rows must be handled in index order, and
 * updateViewForLastCycleDays must run after each row's hours are added.
 */
package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogHosRecapBinding
import com.solnonia.vtlib.databinding.HosRecapRowItemBinding
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.RecapHelper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

open class CycleRecapDialog : VtDialogFragment() {

    private var _binding: DialogHosRecapBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, when _binding is set; reading it outside
     * that span throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var daily: IDriverDaily
    private lateinit var drivingRuleUtil: DrivingRuleUtil

    private var generateRecapSubscription: Disposable? = null

    /**
     * Rolling hours total carried from one row to the next in addPreviousDayRecapView. It is
     * zeroed at reset rows, grows by each row's hours, and is trimmed by
     * updateViewForLastCycleDays.
     */
    private var hoursWorkedLastCycleDaysOrReset = RDuration.ZERO

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogHosRecapBinding.inflate(dialogActivityLayoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The daily record and drivingRuleUtil must be set before generateCycleRecap runs, because
        // both the background work and the row rendering read them.
        daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        drivingRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry())

        // The additional-hours summary is shown only for Canada.
        binding.additionalHoursRecap.visibility =
            if (userPrefs.country == RCountry.Canada) View.VISIBLE else View.GONE

        val cycle = rHosAlg.currentDutyStatusEvent.driverCalc.cycle
        val cycleDays = RDriveLimits.getDriveLimits(userPrefs.cargo, cycle).cycleDays.days

        // The column header embeds the day count of the current cycle's drive limits, for example
        // 7 for a 7-day cycle.
        val tp =
            String.format(appContext.getString(R.string.hos_recap_previous_total_hours_column), cycleDays)
        binding.lastDaysColumn.text =
            String.format(tp, cycleDays)
        // Notifies the close listener before dismissing the dialog.
        binding.recapCycleOkBtn.setOnClickListener {
            dialogClosedListener?.onFinish(this)
            dismiss()
        }

        generateCycleRecap()
    }

    /**
     * Holds one recap row. cycleLimit is the cycle's day count minus one, so a 7-day cycle stores
     * 6. It is also the count of leading rows that are computed but not shown.
     */
    private inner class HosRecapViewModel constructor(
        val date: RLocalDate,
        val totalHoursAvailableTomorrow: RDuration,
        val totalHoursWorked: RDuration,
        val hoursWorkedPrevDays: RDuration,
        val isCycleResetOccurred: Boolean,
        val cycleLimit: Int
    ) {
        // Time the cycle reset occurred at, if any
        var cycleResetTimestamp: RDateTime? = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here drops the pending recap callback once the fragment is destroyed.
        generateRecapSubscription?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun generateCycleRecap() {
        // Build the per-day recap rows off the main thread
        generateRecapSubscription = Observable.fromCallable {
            val now = RDateTime.now()
            val cycle = rHosAlg.currentDutyStatusEvent.driverCalc.cycle
            val driveLimits = RDriveLimits.getDriveLimits(
                userPrefs.cargo,
                cycle
            )
            // One less than the cycle length, so the recap range is today plus the previous
            // cycleDays days. For a 7-day cycle, cycleDays is 6 and startOfRecap is today minus 6
            // days.
            val cycleDays = driveLimits.cycleDays.days - 1

            val startOfRecap = daily.toStartOfDay().minusDays(cycleDays)
            val endOfRecap = daily.toStartOfDay()

            val recapData = mutableListOf<HosRecapViewModel>()

            var runningHoursWorked = RDuration.ZERO

            // Rows run from 2×cycleDays days before today through cycleDays days after today. With
            // cycleDays 6, that is today−12 to today+6, which makes 19 rows with today at index
            // 12. The extra earlier rows feed the rolling window of the first visible row.
            val startOfFirstDay = daily.toStartOfDay().minusDays(cycleDays * 2)
            val daysToGenerate = RDays.daysBetween(startOfFirstDay, daily.toStartOfDay().plusDays(cycleDays + 1))
            var cycleReset = false

            for (i in 0 until daysToGenerate.days) {

                var startOfDay = startOfFirstDay.plusDays(i)
                val startOfNextDay = startOfDay.plusDays(1)

                // A reset is applied only if it starts within the recap range and falls before
                // today's date. cycleReset then stays true for every later row.
                val resetStartTime = RecapHelper.checkForCycleReset(rHosAlg, startOfDay, startOfNextDay)
                if (resetStartTime != null && resetStartTime >= startOfRecap
                    && resetStartTime.toRLocalDate() < RLocalDate.now()
                ) {
                    cycleReset = true
                    runningHoursWorked = RDuration.ZERO
                    // After a reset, the day is counted from the reset time
                    startOfDay = resetStartTime
                }

                val availableTime = RecapHelper.getTotalHoursAvailableTomorrow(userSession, rHosAlg, startOfDay)
                // Both ends are capped at now, so future days give an empty range, and today
                // counts only up to the present.
                val hoursWorked = RecapHelper.getTotalHoursWorkedByRange(rHosAlg, minOf(startOfDay, now), minOf(startOfNextDay, now))

                // Only add the time worked if we are inside the recap range
                if (startOfDay >= startOfRecap && startOfDay < endOfRecap) {
                    runningHoursWorked += hoursWorked
                }

                val model = HosRecapViewModel(
                    startOfDay.toRLocalDate(),
                    availableTime,
                    hoursWorked,
                    runningHoursWorked,
                    cycleReset,
                    cycleDays)

                // The reset time is stored even when the range check above rejected it. Such a row
                // still gets the reset banner and zeroes the rolling total.
                model.cycleResetTimestamp = resetStartTime
                // Inserting at i is the same as appending, since i runs in order from 0.
                recapData.add(i, model)
            }

            recapData
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Runs on the main thread, so the views can be changed here.
                    addPreviousDayRecapView(binding.previousDaysRecapContainerLL, it)
                },
                {
                    // On failure no rows are added, and the error is only recorded and logged.
                    crashlytics.recordException(it)
                    Log.e("RecapDialog", "Unknown Error Occurred", it)
                }
            )
    }

    private fun getCycleResetLimitFromRDriveLimits(cycle: RCycle, exceptions: Set<RHosException>): Long {
        val driveLimits = RDriveLimits.getDriveLimits(
            userPrefs.cargo,
            cycle
        )
        // Returns the reset rest period, in whole hours, for this cycle and these exceptions. It
        // fills the reset banner text.
        return driveLimits.getCycleResetLimit(exceptions).standardHours
    }

    private fun addPreviousDayRecapView(
        layout: LinearLayout,
        availableTimeList: List<HosRecapViewModel>
    ) {
        layout.removeAllViews()
        // Every record is processed, including the hidden leading ones, so the rolling total is
        // built up before the first visible row.
        availableTimeList.forEachIndexed { index, record ->
            val viewBinding = HosRecapRowItemBinding.inflate(
                dialogActivityLayoutInflater,
                layout,
                false
            )

            // Only rows at index cycleLimit or above are added. With cycleLimit 6, the visible
            // rows are today−6 through today+6.
            if (index >= availableTimeList[index].cycleLimit) {
                layout.addView(viewBinding.root)
            }

            // Odd rows get a light background. Odd rows dated up to today also get black text.
            if (index % 2 == 1) {
                viewBinding.root.setBackgroundColor(
                    AppUtils.getAttrColor(
                        requireActivity(),
                        R.attr.colorLight
                    )
                )

                if (record.date <= RLocalDate.now()) {
                    val color = ContextCompat.getColor(appContext, R.color.Black)
                    viewBinding.tvRecapDay.setTextColor(color)
                    viewBinding.tvRecapLastDays.setTextColor(color)
                    viewBinding.tvRecapHoursWorked.setTextColor(color)
                    viewBinding.tvRecapAddlHoursWorked.setTextColor(color)
                    viewBinding.tvRecapAvailableTime.setTextColor(color)
                    viewBinding.tvRecapGainTime.setTextColor(color)
                }
            }

            viewBinding.tvRecapAddlHoursWorked.visibility =
                if (userPrefs.country.isCanada()) View.VISIBLE else View.GONE

            if (record.date == RLocalDate.now()) {
                updateViewForCurrentDay(viewBinding, record)
            }

            if (record.cycleResetTimestamp != null) {
                updateViewForCycleReset(viewBinding, record)
                // Zeroed before this row's own hours are added, so the reset day starts the new
                // running total.
                hoursWorkedLastCycleDaysOrReset = RDuration.ZERO

            }

            val totalHoursAvailableTomorrow = record.totalHoursAvailableTomorrow
            val hoursWorkedPrevious = record.totalHoursWorked

            hoursWorkedLastCycleDaysOrReset += hoursWorkedPrevious

            if (userPrefs.country.isCanada()) {
                val history =
                    CanAdlHoursUtil.retrieveCanAdlHourHistory(record.date, rHosAlg.hosList)
                // Without history, both ends are now, and the additional hours show as zero.
                val canAdlBeginTime = history?.canAdlHoursWorkShiftStart ?: RDateTime.now()
                val canAdlEndTime = history?.canAdlHoursWorkShiftEnd ?: RDateTime.now()
                val canAdlDuration = RDuration(canAdlBeginTime, canAdlEndTime)
                viewBinding.tvRecapAddlHoursWorked.text = DateTimeUtil.format(canAdlDuration)
            }

            viewBinding.tvRecapDay.text =
                DateTimeUtil.formatDayOfWeekDd(record.date, appComponent.devicePrefs.appVtLanguage.locale)

            viewBinding.tvRecapHoursWorked.text = DateTimeUtil.format(hoursWorkedPrevious)

            // Must follow the addition above, because it trims the total that already includes
            // this row.
            updateViewForLastCycleDays(viewBinding, index, availableTimeList)

            // Available time is shown only when drivingRuleUtil reports that a reset is required,
            // or when the algorithm's cycle is British Columbia.
            viewBinding.tvRecapAvailableTime.text =
                if (drivingRuleUtil.isCycleResetRequired() ||
                    userSession.hosAlgUpdateManager.rHosAlg.cycle == RCycle.BritishColumbia
                ) {
                    DateTimeUtil.format(totalHoursAvailableTomorrow)
                } else {
                    // Available time is only shown when a cycle reset is required or the cycle is British Columbia
                    getString(R.string.information_not_available)
                }

            updateViewForGainedTime(viewBinding, index, availableTimeList)

            // Blanks the window columns on the leading rows, which have too little history for
            // them.
            if (index < availableTimeList[index].cycleLimit) {
                viewBinding.tvRecapGainTime.visibility = View.INVISIBLE
                viewBinding.tvRecapAvailableTime.visibility = View.INVISIBLE
                viewBinding.tvRecapLastDays.visibility = View.INVISIBLE
            }

            // Grey out future dates
            if (record.date > RLocalDate.now()) {
                // Set after the odd-row colour, so future dates always end up grey.
                viewBinding.root.setBackgroundResource(R.color.grey400)
            }
        }
    }

    private fun updateViewForCurrentDay(
        binding: HosRecapRowItemBinding,
        record: HosRecapViewModel
    ) {
        binding.apply {
            currentDayBarView.visibility = View.VISIBLE
            llTotalHoursWorkPreviousDays.visibility = View.VISIBLE
            var labelText: String
            // Starts from the hours worked on earlier days in range. After a reset, today's hours
            // are added as well, and the label changes to "since cycle reset".
            var durationText = record.hoursWorkedPrevDays
            if (record.isCycleResetOccurred) {
                durationText += record.totalHoursWorked
                labelText =
                    getString(R.string.hos_recap_total_hours_since_cycle_reset_label)
            } else {
                val tpl = resources.getString(R.string.hos_recap_previous_total_hours_label)
                labelText =
                    String.format(tpl, record.cycleLimit)
            }

            val formattedLabelString = String.format(
                "%s %s",
                labelText,
                DateTimeUtil.format(durationText)
            )

            binding.tvTotalHoursWorkPreviousDaysLabel.text = formattedLabelString
        }
    }

    private fun updateViewForCycleReset(viewBinding: HosRecapRowItemBinding, record: HosRecapViewModel) {
        with(viewBinding.llRecapCycleReset) {
            // INVISIBLE keeps the banner's space in the row when no reset is required.
            visibility = if (drivingRuleUtil.isCycleResetRequired()) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            setBackgroundColor(
                AppUtils.getAttrColor(
                    requireActivity(),
                    R.attr.colorPrimaryDark
                )
            )
        }
        val date = DateTimeUtil.formatFullDay(record.date, appComponent.devicePrefs.appVtLanguage.locale)
        val dlCycleText = appContext.getString(R.string.dl_cycle_text)
        // Matches the event whose reset timestamp equals this row's exactly. If there is no such
        // event, a RuntimeException is thrown here, and nothing in this class catches it.
        val event = rHosAlg.hosList.firstOrNull {
            (it.driverCalc.cycleResetTs == record.cycleResetTimestamp)
        } ?: throw RuntimeException("updateViewForCycleReset NO EVENT WITH RESET FOUND")

        val cycleTypeText = String.format(
            dlCycleText,
            getCycleResetLimitFromRDriveLimits(event.driverCalc.cycle, event.driverCalc.exceptions)
        )
        viewBinding.tvRecapCycleReset.text = String.format(
            appContext.getString(R.string.hos_recap_cycle_reset_on),
            cycleTypeText, date
        )
    }

    private fun updateViewForGainedTime(binding: HosRecapRowItemBinding, index: Int, availableTimeList: List<HosRecapViewModel>) {
        if (index < availableTimeList[index].cycleLimit) {
            return
        }

        // Index of the day that drops out of the window one day after this row. With cycleLimit 6,
        // row 12 (today) gains the hours of row 6 (today−6).
        val gainedTimeIndex = index - availableTimeList[index].cycleLimit

        val startOfLookBackWindow = availableTimeList[index].date.minusDays(availableTimeList[index].cycleLimit)
        // Any reset between that day and this row, dated after the row's date minus cycleLimit
        // days, makes the gained time zero.
        val foundReset = (gainedTimeIndex .. index)
            .any { availableTimeList[it].cycleResetTimestamp != null
                    && startOfLookBackWindow < availableTimeList[it].cycleResetTimestamp!!.toRLocalDate() }

        // A reset inside the look-back window means no time is gained
        var gainedTime = if (foundReset)
            RDuration.ZERO
        else
            availableTimeList[gainedTimeIndex].totalHoursWorked

        // The gained value is shown only when a reset is required; otherwise the column shows a
        // not-available string.
        if (drivingRuleUtil.isCycleResetRequired()) {
            binding.tvRecapGainTime.text = DateTimeUtil.format(gainedTime)
        } else {
            binding.tvRecapGainTime.text = getString(R.string.information_not_available)
        }
    }

    private fun updateViewForLastCycleDays(binding: HosRecapRowItemBinding, index: Int, availableTimeList: List<HosRecapViewModel>) {
        if (index < availableTimeList[index].cycleLimit) {
            return
        }

        // Trims the total to the cycleLimit+1 most recent rows. At index 7 with cycleLimit 6, row
        // 0 is subtracted, leaving rows 1–7. At index 6, getOrNull(-1) yields zero.
        val lastCycleDaysIndex = index - availableTimeList[index].cycleLimit

        val foundReset = (lastCycleDaysIndex .. index)
            .any { availableTimeList[it].cycleResetTimestamp != null }

        // When a reset lies in the window, the total was already zeroed at the reset row, so
        // nothing is subtracted.
        val hoursToRemove = if (!foundReset)
            availableTimeList.getOrNull(lastCycleDaysIndex - 1)?.totalHoursWorked ?: RDuration.ZERO
        else
            RDuration.ZERO

        // Clamped so the displayed total never goes below zero.
        hoursWorkedLastCycleDaysOrReset = maxOf(hoursWorkedLastCycleDaysOrReset - hoursToRemove, RDuration.ZERO)

        binding.tvRecapLastDays.text = DateTimeUtil.format(hoursWorkedLastCycleDaysOrReset)
    }

    companion object {
        /**
         * Takes no arguments, so all data comes from the session and preferences when the view is
         * created.
         */
        fun newInstance(): CycleRecapDialog {
            return CycleRecapDialog()
        }
    }
}
