package com.solnonia.drivertraq.viewlog

import android.os.Handler
import android.view.View
import android.widget.ExpandableListView
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isDay2
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.getHours
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.formatTime

class ViewLogFragment : VtFragment(), Handler.Callback, ExpandableListView.OnGroupClickListener,
    VtOnItemSelectedListener, TimePickerDialogFragment.OnTimeSetDialogListener, GridView.IGridViewListener {

    private lateinit var country: RCountry

    private lateinit var editDate: RLocalDate

    private lateinit var beginTime: RDateTime
    private lateinit var endTime: RDateTime
    private var allViolations: List<RDriverViolation>? = null

    private var editLocation: String? = null
    private var editReason: String? = null
    private var editNote: String? = null
    private var editNote2: List<String>? = null
    private var onGridEditing = false

    private var historyToEdit: IDriverHistory? = null

    private var is24HoursFormat: Boolean = false

    // Launches relevant dialog to defer off duty hours based on cycle and other limits
    private fun launchCanDeferOffDutyHours(daily: IDriverDaily) {
        val limits = RDriveLimits.getDriveLimits(userPrefs.getCargo(), userPrefs.getCycle())
        // Deferral is offered only for Canadian cycles. Otherwise the call returns without showing
        // any dialog.
        if (!userPrefs.getCycle().isCanada()) return

        // The cast relies on the Canada check above. During split sleeper the driver is first
        // asked whether to pair sleeper periods. Only answering no goes on to the deferral dialog.
        if ((rHosAlg as RHosAlgCan).isDoingSplitSleeper()) {
            val title = appContext.getString(R.string.will_pair_sb)
            val dialog = ConfirmationDialog.newInstance(
                title, getString(R.string.will_pair_deferral_confirmation),
                appContext.getString(R.string.yes), appContext.getString(R.string.no)
            )

            dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    super.onPositiveClick(dialog)
                    updateWillPairPreference(true)
                }

                override fun onNegativeClick(dialog: DialogFragment) {
                    super.onNegativeClick(dialog)
                    updateWillPairPreference(false)
                    CanOffDutyDeferralDialog.newInstance(daily.getLogDate())
                        .show(parentFragmentManager, "CanOffDutyDeferralDialog")
                }

            })

            dialog.show(parentFragmentManager, null)

        } else if (!limits.isAbleToDeferOffDuty()) {
            val title = appContext.getString(R.string.error_no_ability_to_defer_off_duty)
            ErrorDialog.newInstance(title).show(parentFragmentManager, null)
        } else {
            CanOffDutyDeferralDialog.newInstance(daily.getLogDate()).show(parentFragmentManager, "CanOffDutyDeferralDialog")
        }
    }

    private fun updateWillPairPreference(willPairOffSbPeriods: Boolean) {
        userPrefs.setWillPairOffSbPeriods(willPairOffSbPeriods)
        appComponent.getSyncHelper().syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        // The preference is saved and synced first, then HOS results are recalculated from the
        // start of the edited day so they reflect the new pairing choice.
        userSession.getHosAlgUpdateManager().recalcAfterPreferenceChanges(dailyForEditDate.toStartOfDay())
    }

    private fun launchGridViewEdit(daily: IDriverDaily) {
        // Clears the previous selection and edit fields so nothing carries into the new edit
        // session before the handles are placed.
        historyToEdit = null
        editEventType = null
        onSelectedHistoryChanged(null)
        editReason = appContext.getString(R.string.select_reason_for_edit)
        editLocation = ""
        editNote = ""
        editNote2 = listOf()
        val driverDailyUtil = DrivingRuleUtil(daily, country)
        binding.waitingAtWellEventCv.setVisibility(
            if (driverDailyUtil.isUsaOilFieldOperations() && userPrefs.isUse5thLineForException()) View.VISIBLE
            else View.GONE
        )
        // A current day ends at the present moment, so handles are never placed in the future. A
        // past day ends at its end-of-day timestamp.
        val dayEndTime = if (isCurrentDay(daily)) RDateTime.now() else daily.toEndOfDay()
        val mins = dayEndTime.millis - daily.toStartOfDay().millis

        var beginTime: RDateTime
        var endTime: RDateTime

        if (mins >= 2.getHours().millis) {
            // Put handles around the middle of log day
            val distFromLeft = (mins / 2 - 1.getHours().millis).toInt()
            beginTime = daily.toStartOfDay().plusMillis(distFromLeft)
            endTime = beginTime.plusMillis(2.getHours().millis.toInt())

            // Put handles in the first third of the log day
        } else {
            // When less than two hours of the day exist, the window covers the middle third. At
            // 01:30 on the current day, mins is 90 minutes and thirdDay is 30 minutes, giving
            // 00:30 to 01:00. Values stay within Int range because a log day is far below
            // Int.MAX_VALUE milliseconds.
            val thirdDay = (mins / 3).toInt()
            beginTime = daily.toStartOfDay().plusMillis(thirdDay)
            endTime = beginTime.plusMillis(thirdDay)
        }
        binding.editEventLocationIl.setVisibility(View.VISIBLE)
        binding.statusRadioGroup.setVisibility(View.VISIBLE)
        binding.warningMessage.setVisibility(View.GONE)

        updateEditingHandles(true, beginTime, endTime)

        updateUI()
        
    }

    private fun launchChangeStatusDialog() {
        val currentEventType = rHosAlg.getCurrentDutyStatusEvent().getEventType()
        DutyStatusChangeDialog.newInstance(currentEventType).show(parentFragmentManager, "DutyStatusChangeDialog")
    }

    private fun toggleGridEditableFieldsAvailability() {
        val isEditing = userPrefs.isDriverEditingEnabled() && acctPropUtils.getDriverEditingEnabled()
        binding.editOnGridLeftHandleTimeTv.isEnabled = isEditing
        // Exclude-drive-time events have no editable right handle.
        binding.editOnGridRightHandleTimeTv.isEnabled = isEditing && editEventType != ExcludeDriveTime
        binding.editEventLocationEt.isEnabled = isEditing
        binding.editHistoryDeActivateBtn.isEnabled = isEditing
        binding.editHistoryDeleteBtn.isEnabled = isEditing
        binding.editHistoryReActivateBtn.isEnabled = isEditing

        // Only RadioButton children are toggled. Any other views in the group keep their state.
        for (i in 0..<binding.statusRadioGroup.childCount) {
            val radioButton = binding.statusRadioGroup.getChildAt(i)
            if (radioButton is RadioButton) {
                radioButton.isEnabled = isEditing
            }
        }
    }

    private fun updateButtonVisibilityForDaily(daily: IDriverDaily) {
        if (isCurrentDay(daily)) {
            // INVISIBLE keeps the button's layout space while the menu is closed. On past days the
            // duty change button is removed entirely.
            binding.fabChangeCurrentDutyButton.setVisibility(if (binding.fabMenu.isOpened) View.VISIBLE else View.INVISIBLE)
            binding.fabExceptionButton.setVisibility(if (binding.fabMenu.isOpened) View.VISIBLE else View.INVISIBLE)
        } else {
            binding.fabChangeCurrentDutyButton.setVisibility(View.GONE)
        }
        // Uses the same conditions as the off-duty deferral label, so the button and the label
        // enable together.
        binding.fabCanDeferOffDutyHoursButton.isEnabled = isCurrentDay(daily) &&
                !isDay2(daily.getCanOffDutyDeferDay()) && !rHosAlg.isCan14DayFertilizer()
    }

    private fun setBeginAndEndTime(daily: IDriverDaily) {
        beginTime = daily.toStartOfDay()

        // If we have a cert that covers the day, just use the end of that day, not current timestamp
        endTime = if (!daily.getCertified() && isCurrentDay(daily)) RDateTime.now() else daily.toEndOfDay()
    }

    private fun updateDisplayItems(eldMode: RegulationMode, daily: IDriverDaily, history: List<IDriverHistory>) {
        binding.historyEditLegendsLL.setVisibility(if (eldMode == RegulationMode.ELD) View.VISIBLE else View.GONE)
        // Violations are limited to the beginTime to endTime interval, so setBeginAndEndTime must
        // run before this.
        allViolations = getAllViolations(history, userPrefs.getWillPairOffSbPeriods(), RInterval(beginTime, endTime))
        binding.viewLogDateTV.text = DateTimeUtil.formatDayOfWeekMmDdYy(editDate, devicePrefs.getAppVtLanguage().getLocale())

        // Set log start hour information
        val startHourFormat = resources.getString(R.string.dl_start_hour_default)
        val startHourLabelFormat = getString(if (is24HoursFormat) R.string.dl_start_hour_24hours_format else R.string.dl_start_hour_format)

        val cycleName = daily.getCycle(userPrefs.getCountry()).getLabel()
        binding.cycleTV.text = cycleName
        binding.startHourTV.text = String.format(startHourFormat, beginTime.toString(startHourLabelFormat))

        if (userPrefs.getOperatingZone().isCanada()) {
            var canLastOffDutyDeferEvent = rHosAlg.getCanLastOffDutyDeferEvent(editDate)
            // With no earlier deferral event the label shows 0 min.
            val canOffDutyDeferTime = canLastOffDutyDeferEvent?.canOffDutyTimeDeferred ?: RDuration.ZERO

            binding.tvOffDutyDeferral.text = when (daily.getCanOffDutyDeferDay()) {
                CanOffDutyDeferDay.None -> {
                    String.format(resources.getString(R.string.dl_off_duty_deferral), getString(R.string.day_none), "")
                }

                CanOffDutyDeferDay.Day1 -> {
                    String.format(resources.getString(R.string.dl_off_duty_deferral), getString(R.string.day_1), "(${canOffDutyDeferTime.standardMinutes} min)")
                }

                CanOffDutyDeferDay.Day2 -> {
                    String.format(resources.getString(R.string.dl_off_duty_deferral), getString(R.string.day_2), "(${canOffDutyDeferTime.standardMinutes} min)")
                }
            }
            binding.tvOffDutyDeferral.setVisibility(View.VISIBLE)
            binding.tvOffDutyDeferral.setOnClickListener {
                // This uses dailyForEditDate rather than the daily passed in, so the dialog opens
                // for the date being viewed.
                launchCanDeferOffDutyHours(dailyForEditDate)
            }
            // Deferral can be changed only on the current day, only before day 2 has been reached,
            // and never under the 14-day fertilizer rule.
            binding.tvOffDutyDeferral.isEnabled = !isDay2(daily.getCanOffDutyDeferDay()) && !rHosAlg.isCan14DayFertilizer() && isCurrentDay(daily)
        }

        // Only show the PU/YM legend if its needed (legend will be set to null if the range does not contain PU/YM events)
        // This also sets its visibility back to gone in the case where the previous range has PU/YM, but the current one does not
        binding.puYmLegendTv.setVisibility(View.GONE)
        val legend = appComponent.getAppUtils().generateYmPmLegend(history)

        if (null != legend) {
            binding.puYmLegendTv.setVisibility(View.VISIBLE)
            binding.puYmLegendTv.text = legend
        }
    }

    private fun updateValuesForOnGridEditing() {
        // MAX_DATE_TIME marks an open-ended right handle. Substituting now keeps the duration
        // finite and makes the displayed time real.
        val rightHandleTs = if (rightHandleTs == DateTimeUtil.MAX_DATE_TIME) RDateTime.now() else rightHandleTs
        val duration = RInterval(leftHandleTs, rightHandleTs).toRDuration()
        val driverDailyUtil = DrivingRuleUtil(dailyForEditDate, country)

        binding.editOnGridDurationHandleEt.setText(DateTimeUtil.format(duration))
        binding.editOnGridLeftHandleTimeTv.text = leftHandleTs.formatTime(
            is24HoursFormat,
            userPrefs.isDisplayTimeWithSeconds() == true
        )
        binding.editOnGridRightHandleTimeTv.text = rightHandleTs.formatTime(
            is24HoursFormat,
            userPrefs.isDisplayTimeWithSeconds() == true
        )
        setSelectedStatusButton()

        binding.waitingAtWellEventCv.setVisibility(
            if (driverDailyUtil.isUsaOilFieldOperations() && userPrefs.isUse5thLineForException()) View.VISIBLE
            else View.GONE
        )
    }

    /**
     * Based on the current editing mode, display correct elements
     */
    private fun setDisplayOrEditMode() {
        binding.editEventsOnGridLL.setVisibility(if (onGridEditing) View.VISIBLE else View.GONE)
        binding.logsViewLL.setVisibility(if (onGridEditing) View.GONE else View.VISIBLE)
        // Exclude-drive-time edits have no location or duty status, so the warning is shown in
        // their place.
        if (editEventType == ExcludeDriveTime) {
            binding.editEventLocationIl.setVisibility(View.GONE)
            binding.statusRadioGroup.setVisibility(View.GONE)
            binding.warningMessage.setVisibility(View.VISIBLE)
        } else {
            binding.editEventLocationIl.setVisibility(View.VISIBLE)
            binding.statusRadioGroup.setVisibility(View.VISIBLE)
            binding.warningMessage.setVisibility(View.GONE)
        }
    }

    private fun setPreviousDaysToDisplay() {
        val driverDailyCache = userSession.getDriverDailyCache()
        // Today's daily, not the edited one, determines how many log days may be browsed.
        val daily = driverDailyCache.getDaily(RDateTime.now())

        // Limit how far back the user can navigate through the log days
        val logDays = DriverDailyUtil.calcLogDays(daily, userPrefs.getCountry(), acctPropUtils.getHosLogDays())

        // Navigating forward stops at today's log date.
        binding.viewLogRightArrowIB.setEnabled(editDate != rHosAlg.toRLocalDate(RDateTime.now()))
        // The window includes today. With logDays = 8, the oldest reachable date is today minus 7
        // days.
        binding.viewLogLeftArrowIB.setEnabled(editDate >= rHosAlg.toRLocalDate(RDateTime.now()).minusDays(logDays - 1))
    }
}
