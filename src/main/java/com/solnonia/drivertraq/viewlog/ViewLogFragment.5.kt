package com.solnonia.drivertraq.viewlog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.RadioGroup
import android.widget.Toast
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.EditReasonDialog
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.hos.model.getCertificationEventForLogDay
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.isChildHistory
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.FragmentViewLogBinding
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.util.DriverLogViolationIcon
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.VtTextWatcher

class ViewLogFragment : VtFragment(), Handler.Callback,
    ExpandableListView.OnGroupClickListener, VtOnItemSelectedListener,
    TimePickerDialogFragment.OnTimeSetDialogListener, GridView.IGridViewListener {

    private var _binding: FragmentViewLogBinding? = null

    private var dlViolationCircle: DriverLogViolationIcon? = null

    private lateinit var regulationMode: RegulationMode

    private lateinit var beginTime: RDateTime
    private lateinit var endTime: RDateTime
    private var editReason: String? = null
    private var editLatitude: Double = HosGlobals.POSITION_NONE
    private var editLongitude: Double = HosGlobals.POSITION_NONE
    private var is24HoursFormat = false
    private lateinit var editDate: RLocalDate
    private var onGridEditing: Boolean = false
    private lateinit var annotationUtil: AnnotationUtil

    private val dayArrowsAtTopOfScreenClickListener = DayArrowsAtTopOfScreenClickListener()
    private val activateCancelSaveOnClickListener = ActivateCancelSaveOnClickListener()
    private val radioGroupCheckChangeListener: RadioGroup.OnCheckedChangeListener = RadioGroupCheckChangeListener()

    private val newEventOnClickListener = NewEventOnClickListener()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ELD mode labels the column as odometer. Every other mode labels it as distance driven.
        binding.headerMileageLabel.text = if (RegulationMode.ELD == regulationMode)
            appContext.getString(R.string.dl_odometer)
        else
            appContext.getString(R.string.dl_distance_driven)

        binding.fabAnnotateIncorrectDrivingButton.setOnClickListener(newEventOnClickListener)
        // Shown only when the account feature is on and the operating zone is the USA.
        binding.fabAnnotateIncorrectDrivingButton.visibility =
            if (acctPropUtils.annotateDrivingFeatureEnabled && isUSA(userPrefs.operatingZone)) View.VISIBLE else View.GONE

        binding.fabChangeCurrentDutyButton.setOnClickListener(newEventOnClickListener)
        // Creating duty needs editing enabled in both the user prefs and the account properties.
        binding.fabCreateDutyButton.visibility =
            if (userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled) View.VISIBLE else View.GONE
        binding.fabCreateDutyButton.setOnClickListener(newEventOnClickListener)
        binding.fabRemarkButton.setOnClickListener(newEventOnClickListener)
        binding.fabExceptionButton.setOnClickListener(newEventOnClickListener)
        binding.fabCanDeferOffDutyHoursButton.setOnClickListener(newEventOnClickListener)
        // Off-duty deferral is offered only in a Canadian operating zone.
        binding.fabCanDeferOffDutyHoursButton.visibility =
            if (isCanada(userPrefs.operatingZone)) View.VISIBLE else View.GONE
        binding.fabMenu.setClosedOnTouchOutside(true)

        updateButtonVisibilityForDaily(dailyForEditDate)

        binding.viewLogLeftArrowIB.setOnClickListener(dayArrowsAtTopOfScreenClickListener)
        binding.viewLogRightArrowIB.setOnClickListener(dayArrowsAtTopOfScreenClickListener)
        binding.gridView.setGridViewListener(this)
        dlViolationCircle = DriverLogViolationIcon()
        binding.list.isClickable = true

        binding.showAllEventsCheckbox.isChecked = userPrefs.isShowAllEvents
        binding.showAllEventsCheckbox.setOnClickListener {
            // The choice is saved before the list is rebuilt, because updateUI reads it back.
            userPrefs.isShowAllEvents = (it as CheckBox).isChecked
            updateUI()
        }

        binding.historyChangeReasonSp.onItemSelectedListener = this

        binding.editOnGridLeftHandleTimeTv.setOnClickListener {
            val dialogFragment = TimePickerDialogFragment.newInstance(
                "Begin Time",
                leftHandleTs.hourOfDay,
                leftHandleTs.minuteOfHour,
                is24HoursFormat,
            )
            // Request codes 3 and 4 tell the begin-time picker apart from the end-time picker.
            dialogFragment.setTargetFragment(this@ViewLogFragment, 3)
            dialogFragment.show(parentFragmentManager, null)
        }

        binding.editOnGridRightHandleTimeTv.setOnClickListener {
            val dialogFragment = TimePickerDialogFragment.newInstance(
                "End Time",
                rightHandleTs.hourOfDay,
                rightHandleTs.minuteOfHour,
                is24HoursFormat,
            )
            dialogFragment.setTargetFragment(this@ViewLogFragment, 4)
            dialogFragment.show(parentFragmentManager, null)
        }

        binding.editEventLocationEt.addTextChangedListener(object : VtTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Typing a location marks both coordinates as manually entered, unless either one
                // already holds the malfunction marker, which is then kept.
                if (editLatitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                    && editLongitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                ) {
                    editLatitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    editLongitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                }
            }
        })

        binding.statusRadioGroup.setOnCheckedChangeListener(radioGroupCheckChangeListener)

        binding.editHistoryCancelBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistorySaveBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistoryDeActivateBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistoryDeleteBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistoryReActivateBtn.setOnClickListener(activateCancelSaveOnClickListener)

        annotationUtil = appComponent.getAnnotationUtil()
        annotationUtil.initAnnotations(
            null,
            binding.annotationOneATV,
            binding.annotationTwoATV,
            binding.annotationTwoWrapper,
        )
    }

    /**
     * Only enabled reasons are offered.
     */
    private fun getDriverHistoryReasonCodes(): MutableList<EditReason> =
        acctPropUtils.historyEditReasons
                .filter { it.isEnabled }
                .toMutableList()

    private fun updateUI() {
        // Nothing is redrawn until the view model holds a history list.
        val historyList = logFragmentViewModel.historyList.value ?: return
        // This must run before the filter below and before getTodaysViolations, because both read
        // beginTime and endTime.
        setBeginAndEndTime(dailyForEditDate)

        val hideBorderCrossingRemarks =
            appComponent.accountPropertyUtil.hideBorderCrossingRemarks
        var filteredHistoryList = historyList.getFilteredHistoryForDriver(
            beginTime,
            endTime,
            hideBorderCrossingRemarks,
            onlyGetDutyEvents = !userPrefs.isShowAllEvents,
            includeTrailerEvents = userPrefs.isShowAllEvents,
        ).filter {
            // Active records are always kept. Inactive ones are kept only when they are not child
            // histories.
            it.recordStatus == RecordStatus.Active || !rHosAlg.isChildHistory(it)
        }

        // For a Canadian cycle, the day's certification rows are rebuilt: every Certify event and
        // every note containing the re-certify label is dropped, then the certification events for
        // this log day are added back from the full HOS list.
        if (isCanada(userPrefs.cycle)) {
            // filter returns a read-only list, so it is copied to a mutable one before addAll and
            // sortWith.
            filteredHistoryList = filteredHistoryList
                .filter { it.eventType != Certify && !it.note.contains(appContext.getString(R.string.Re_Certify_label)) }
                .toMutableList()

            filteredHistoryList.addAll(
                rHosAlg.hosList.getCertificationEventForLogDay(dailyForEditDate.logDate)
            )

            // Sorting is skipped for zero or one entry.
            if (filteredHistoryList.size > 1) {
                filteredHistoryList.sortWith(com.solnonia.vtlib.util.comparators.HistoryComparator())
            }
            // Turns the list back into a read-only copy once sorting is done.
            filteredHistoryList = filteredHistoryList.toList()
        }

        updateDisplayItems(regulationMode, dailyForEditDate, filteredHistoryList)

        if (onGridEditing) {
            updateValuesForOnGridEditing()
            toggleGridEditableFieldsAvailability()
        }

        updateButtonVisibilityForDaily(dailyForEditDate)
        setDisplayOrEditMode()
        setPreviousDaysToDisplay()
        updateGridView()
        updateCoDriverForDay(dailyForEditDate)
        // Rows are keyed by id. If two rows share an id, the later one wins.
        val map = filteredHistoryList.associateBy { history -> history.id }
        updateListViewAdapter(map)
        updateViolationsForDay()
        loadExceptions(filteredHistoryList)
    }

    /**
     * Depends on updateUI having set beginTime and endTime. Reading them before that throws,
     * because they are lateinit.
     */
    fun getTodaysViolations(list: List<RDriverViolation>): List<RDriverViolation> {
        val dateInterval = RInterval(beginTime, endTime)
        return list.filter { dateInterval.contains(it.timestamp) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding must not be touched after the view is destroyed.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        updateUI()
        startTimer()
        // The handles are restored after updateUI, so they are drawn on the refreshed grid.
        updateEditingHandles(onGridEditing, leftHandleTs, rightHandleTs)
    }

    override fun onPause() {
        super.onPause()
        // The timer runs only while the fragment is resumed.
        stopTimer()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        if (parent != null && parent.id == R.id.historyChangeReasonSp) {
            val reasonItem = parent.getItemAtPosition(pos) as EditReason
            editReason = reasonItem.reason
            // Picking the "other" reason opens a dialog for free text.
            if (editReason.equals(appContext.getString(R.string.other_reason), ignoreCase = true)) {
                showEditReasonDialog()
            }
        }
    }

    /**
     * Returns true when Back was used to leave grid editing. Returns false so the caller can
     * handle Back itself.
     */
    fun onBackPressed(): Boolean {
        if (onGridEditing) {
            onSelectedHistoryChanged(null)
            updateEditingHandles(false, leftHandleTs, rightHandleTs)
            updateUI()
            return true
        }
        return false
    }

    private fun setSelectedStatusButton() {
        binding.statusRadioGroup.check(
            when (editEventType) {
                Driving -> binding.drivingEventCv.id
                OnDuty -> binding.onDutyEventCv.id
                OffDuty -> binding.offDutyEventCv.id
                Sleeper -> binding.sleeperEventCv.id
                WaitingAtSite -> binding.waitingAtWellEventCv.id
                else -> -1
            }
        )
    }

    private fun showEditReasonDialog() {
        // An already shown dialog is reused, so it gets a fresh listener after recreation.
        val dialog = (parentFragmentManager.findFragmentByTag("EditReasonDialog")
            ?: EditReasonDialog.newInstance()) as EditReasonDialog

        dialog.setEditReasonDialogListener(object : EditReasonDialog.EditReasonDialogListener {
            override fun onPositiveClick(editReason: String) {
                updateHistoryChangeReasonSp(editReason)
            }

            override fun onNegativeClick() {
                // Cancelling stores an empty reason.
                updateHistoryChangeReasonSp("")
            }
        })
        // Shows the dialog only when it is not already showing, so it never appears twice.
        if (parentFragmentManager.findFragmentByTag("EditReasonDialog") == null) {
            dialog.show(parentFragmentManager, "EditReasonDialog")
        }
    }

    private fun uncertifyLog() {
        ConfirmUncertifyDialog.newInstance(editDate)
            .show(parentFragmentManager, "ConfirmUncertifyDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 1 is the target code the new-event dialogs are given below.
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(activity, getString(R.string.alert_exception_saved), Toast.LENGTH_LONG).show()
                }
            }

            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // If the intent or the extra is missing, the id is -1.
                    val historyId = data?.getLongExtra("history_to_delete", -1L) ?: -1L
                    eldEventActions.deleteHistory(userSession, historyId)
                    Toast.makeText(activity, getString(R.string.deleted_event), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private inner class NewEventOnClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The FAB menu is closed before any dialog opens.
            binding.fabMenu.close(true)
            val editEventDialogFragment = when (v.id) {
                R.id.fab_annotate_incorrect_driving_button -> {
                    AnnotateDrivingDialogFragment.newInstance(editDate.toDateStr())
                }

                R.id.fab_can_deferOffDutyHours_button -> {
                    OffDutyHoursDeferralDialogFragment.newInstance(editDate.toDateStr())
                }

                R.id.fab_remark_button -> {
                    EditEventDialogFragment.newInstance(RegulationMode.NONE, EditMode.RemarkEvent, editDate)
                }

                R.id.fab_exception_button -> {
                    HosExceptionFragment.newInstance(editDate)
                }

                R.id.fab_create_duty_button -> {
                    EditEventDialogFragment.newInstance(RegulationMode.NONE, EditMode.EditDutyEvents, editDate)
                }

                R.id.fab_change_current_duty_button -> {
                    EditEventDialogFragment.newInstance(RegulationMode.NONE, EditMode.ChangeDutyStatus, editDate)
                }

                else -> {
                    // Unknown ids open no dialog.
                    return
                }
            }

            // Code 1 routes a RESULT_OK to the "exception saved" toast in onActivityResult.
            editEventDialogFragment.setTargetFragment(this@ViewLogFragment, 1)
            editEventDialogFragment.show(
                this@ViewLogFragment.parentFragmentManager,
                null
            )
        }
    }

    private inner class RadioGroupCheckChangeListener : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            editEventType = when (checkedId) {
                R.id.driving_event_cv -> Driving
                R.id.sleeper_event_cv -> Sleeper
                R.id.off_duty_event_cv -> OffDuty
                R.id.on_duty_event_cv -> OnDuty
                R.id.waiting_at_well_event_cv -> WaitingAtSite
                else -> return
            }
        }
    }

    private inner class ActivateCancelSaveOnClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.edit_history_cancelBtn -> {
                    onSelectedHistoryChanged(null)
                    updateEditingHandles(false, leftHandleTs, rightHandleTs)
                    updateUI()
                }
                R.id.edit_history_deActivateBtn -> {
                    // Deactivate and reactivate share the same step: switch to child 2 and clear
                    // both annotation fields.
                    binding.errorSwitcher.setDisplayedChild(2)
                    binding.annotationOneATV.setText("")
                    binding.annotationTwoATV.text.clear()
                }
                R.id.edit_history_reActivateBtn -> {
                    binding.errorSwitcher.setDisplayedChild(2)
                    binding.annotationOneATV.setText("")
                    binding.annotationTwoATV.text.clear()
                }
                R.id.edit_history_deleteBtn -> {
                    // Spinner position 0 counts as no reason chosen.
                    if (editReason?.isBlank() == true || binding.historyChangeReasonSp.selectedItemPosition == 0) {
                        createSnackBar(getString(R.string.alert_reason_needed))
                    } else {
                        // The reason is read now, so the confirm callback uses the value from the
                        // moment of the tap.
                        val localEditReason = editReason
                        activity?.let { activity ->
                            negativePrompt(
                                getString(R.string.alert_are_you_sure_confirm_delete_event),
                                DialogInterface.OnClickListener { _, _ ->
                                    eldEventActions.deleteHistory(
                                        userSession,
                                        historyToEdit,
                                        localEditReason,
                                        annotationUtil.firstAnnotationCode.orEmpty(),
                                        annotationUtil.secondAnnotationCode.orEmpty()
                                    )
                                    Toast.makeText(
                                        activity,
                                        getString(R.string.deleted_event),
                                        Toast.LENGTH_LONG
                                    ).show()
                                    // The selection is cleared only after the user confirms.
                                    onSelectedHistoryChanged(null)
                                }, activity = activity
                            )
                        }
                    }
                }
                R.id.edit_history_saveBtn -> {
                    // Checks run in order: editing permission first, then the reason, then a
                    // non-empty location. Only the first failure is reported.
                    if (!userPrefs.isDriverEditingEnabled || !acctPropUtils.driverEditingEnabled) {
                        createSnackBar(getString(R.string.alert_editing_disabled))
                    } else if (editReason?.isBlank() == true || binding.historyChangeReasonSp.selectedItemPosition == 0) {
                        createSnackBar(getString(R.string.alert_reason_needed))
                    } else if (binding.editEventLocationEt.text.isEmpty()) {
                        createSnackBar(getString(R.string.error_msg_location_empty))
                    } else {
                        // Saves while the selection is still set, then clears it.
                        updateEditHistory()
                        onSelectedHistoryChanged(null)
                        createSnackBar(getString(R.string.alert_changes_saved))
                    }
                }
            }
        }
    }

    private inner class DayArrowsAtTopOfScreenClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.viewLogLeftArrowIB -> {
                    // Moves one day from the shown log date. Clearing the selection stops an edit
                    // from carrying over into another day.
                    setEditDate(dailyForEditDate.logDate.minusDays(1))
                    onSelectedHistoryChanged(null)
                    updateUI()
                }
                R.id.viewLogRightArrowIB -> {
                    setEditDate(dailyForEditDate.logDate.plusDays(1))
                    onSelectedHistoryChanged(null)
                    updateUI()
                }
            }
        }
    }
}
