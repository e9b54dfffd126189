package com.solnonia.drivertraq.viewlog

import android.os.Handler
import android.view.View
import android.widget.ExpandableListView
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OffDutySB
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import kotlin.properties.Delegates

/**
 * Shows one day's log and lets the driver create, modify, deactivate, reactivate or delete events.
 * It is also the callback target for the time picker, the grid, group clicks and handler messages.
 */
class ViewLogFragment : VtFragment(),
    TimePickerDialogFragment.OnTimeSetDialogListener,
    GridView.IGridViewListener,
    ExpandableListView.OnGroupClickListener,
    Handler.Callback,
    VtOnItemSelectedListener {

    private val logFragmentViewModel: LogFragmentViewModel by viewModels { viewModelFactory }
    /**
     * Handler(this) uses the looper of the thread that constructs the fragment and routes messages
     * to this fragment's handleMessage.
     */
    private val handler = Handler(this)
    private var onGridEditingTimestamp = RDateTime.now()
    private lateinit var regulationMode: RegulationMode
    private lateinit var editDate: RLocalDate
    private var historyToEdit: IDriverHistory? = null

    private var editLocation = ""
    /**
     * NaN rather than 0.0 marks an unset coordinate, because 0.0 is a real position.
     */
    private var editLatitude = Double.NaN
    private var editLongitude = Double.NaN
    private var editReason: String = ""
    private var editNote: String = ""
    private var editNote2: List<String> = emptyList()
    /**
     * Delegates.observable calls updateUI on every assignment, even when the same type is assigned
     * again.
     */
    private var editEventType: REventType? by Delegates.observable(null) { _, _, _ -> updateUI() }
    private var editOdometerKm = 0.0
    private lateinit var annotationUtil: AnnotationUtil
    private var selectedHistory: IDriverHistory? = null


    /**
     * Maps the four duty radio buttons to event types. Any other id throws rather than saving an
     * unintended type.
     */
    private val radioGroupCheckChangeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        val selectedEventType = when (checkedId) {
            R.id.eventDrivingButton -> Driving
            R.id.eventOnDutyButton -> OnDuty
            R.id.eventOffDutyButton -> OffDuty
            R.id.eventSleeperButton -> OffDutySB
            else -> error("Unknown radio button ID $checkedId")
        }
        // The label is set first because assigning editEventType immediately refreshes the UI.
        binding.editEventTypeTV.text = getEventLabel(selectedEventType)
        editEventType = selectedEventType
    }

    private val activateCancelSaveOnClickListener = object : View.OnClickListener{
        override fun onClick(v: View) {
            when (v.id) {
                R.id.editHistoryDeActivateBtn -> {
                    // Deactivation needs valid annotations and, in ELD mode, an edit reason.
                    if(validateAnnotationOrEditReason()) {
                        editNote = annotationUtil.getAnnotationOne()
                        editNote2 = annotationUtil.getAnnotationTwo()
                        logFragmentViewModel.deActivateBtnPushed(editReason,
                            historyToEdit,
                            editNote, editNote2)
                        Toast.makeText(appContext,
                            getString(R.string.alert_event_made_inactive),
                            Toast.LENGTH_SHORT).show()
                    }else{
                        // Returning here skips the reset below, so the selection and entered
                        // values survive for correction.
                        return
                    }
                }

                R.id.editHistoryReActivateBtn -> {
                    logFragmentViewModel.reActivateBtnPushed(historyToEdit)
                    Toast.makeText(appContext, getString(R.string.alert_event_made_active),
                        Toast.LENGTH_SHORT).show()
                }

                R.id.editHistoryDeleteBtn -> {
                    logFragmentViewModel.deleteBtnPushed(historyToEdit)
                    Toast.makeText(appContext,
                        getString(R.string.alert_event_made_inactive), Toast.LENGTH_SHORT).show()
                }

                R.id.editHistoryCancelBtn -> {
                    historyToEdit = null
                }

                R.id.editHistorySaveBtn -> {
                    // A failed check returns before the reset, so the edit stays open.
                    if (!validateFieldsForSave(editOdometerKm)) return

                    // A non-null historyToEdit means an existing event is modified. Otherwise a
                    // new event is created, and no coordinates are passed.
                    if (historyToEdit != null) {
                        eldEventActions.handleClearMissingLocDiagnostic(userSession,
                            editLocation,
                            historyToEdit!!)
                        logFragmentViewModel.saveBtnModifyEvent(
                            historyToEdit!!,
                            editEventType!!,
                            leftHandleTs,
                            rightHandleTs,
                            editReason,
                            editLatitude,
                            editLongitude,
                            editLocation,
                            editNote,
                            editNote2,
                            editOdometerKm,
                            OdometerSource.Manual,
                            editDate,
                            RDateTime.now()
                        )
                        Toast.makeText(appContext,
                            getString(R.string.alert_modified_exiting_event),
                            Toast.LENGTH_SHORT).show()
                    } else {
                        logFragmentViewModel.saveBtnCreateEvent(
                            editEventType!!,
                            leftHandleTs,
                            rightHandleTs,
                            editReason,
                            editLocation,
                            editNote,
                            editNote2,
                            editOdometerKm,
                            OdometerSource.Manual,
                            editDate,
                            RDateTime.now()
                        )
                        Toast.makeText(appContext,
                            getString(R.string.alert_created_new_event),
                            Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Every path that did not return early ends editing: the selection is cleared, the
            // handles are hidden and the screen is redrawn.
            historyToEdit = null
            updateEditingHandles(false, leftHandleTs, rightHandleTs)
            updateUI()
        }

        private fun validateAnnotationOrEditReason(): Boolean {
            // validate annotation
            if (!annotationUtil.validateAnnotations(isCanada(userPrefs.country))) return false

            // An edit reason is required only in ELD mode. The placeholder prompt text counts as
            // no selection and gets its own message.
            if (regulationMode == RegulationMode.ELD) {
                // validate edit reason
                if (editReason.isBlank() ||
                    editReason == appContext.getString(R.string.select_reason_for_edit)) {
                    val errorMsg = if (editReason.isBlank()) R.string.scd_reason_error
                    else R.string.scd_reason_not_selected

                    ErrorDialog.newInstance(appContext.getString(errorMsg)).show(parentFragmentManager,
                        null)
                    return false
                }
            }
            return true
        }

        private fun validateFieldsForSave(
            odometer: Double
        ): Boolean {
            val type = editEventType
            val locEditText = binding.editEventLocationEt
            val location = locEditText.text?.toString() ?: ""
            val valid: Boolean

            // Checks run in order and only the first failure is reported. In ELD mode the trimmed
            // location needs at least 5 characters, so "  Ab  " (2) fails. ExcludeDriveTime is
            // exempt.
            if (regulationMode == RegulationMode.ELD &&
                location.trim().length < 5 &&
                type != ExcludeDriveTime
            ) {
                locEditText.error = getString(R.string.es_error_message_location_too_short)
                locEditText.requestFocus()
                return false
            } else if ((isAOBRD(regulationMode) || userPrefs.isExemptDriver()) && type == Driving && odometer == 0.0) {
                binding.editOdometerEt.error = getString(R.string.es_error_odometer_empty)
                binding.odometerLabel.requestFocus()
                return false
            } else if (
                // the edited span must not overlap automatically recorded driving
                !devicePrefs.isDebugModeInternal() &&
                regulationMode == RegulationMode.ELD &&
                type != Remark &&
                type != ExcludeDriveTime &&
                logFragmentViewModel.isBetweenAutoDriving(
                    leftHandleTs,
                    rightHandleTs,
                    onGridEditingTimestamp
                )
            ) {
                ErrorDialog
                    .newInstance(
                        appContext.getString(R.string.error_shortening_of_prior_driving_message)
                    )
                    .show(parentFragmentManager, "ErrorDialog")
                return false
            } else if (type == ExcludeDriveTime && !logFragmentViewModel.isBetweenAutoDriving(
                    leftHandleTs,
                    rightHandleTs,
                    onGridEditingTimestamp)
            ) {
                ErrorDialog
                    .newInstance(appContext.getString(R.string.error_exclude_drive_time))
                    .show(parentFragmentManager, "ErrorDialog")
                return false
            } else {
                // Annotations and the edit reason are checked only after every field check has
                // passed.
                valid = validateAnnotationOrEditReason()
                if (!valid) return false
            }

            if (valid) {
                editNote = annotationUtil.getAnnotationOne()
                editNote2 = annotationUtil.getAnnotationTwo()
                // The location is stored trimmed, the same form the length check measured.
                editLocation = binding.editEventLocationEt.text.toString()
                    .trim()
            }

            return valid
        }
    }

    private val newEventOnClickListener = object : VtOnClickListener {
        override fun onVtButtonClick(v: View) {
            // A certified day must be uncertified first, and the click does nothing else.
            if (dailyForEditDate.certified) {
                uncertifyLog()
                return
            }

            val vbusIsConnected =
                vbusConnectionChangedEvents.value.connectionStatus.isConnected
            val currentEventType = rHosAlg.getCurrentDutyStatusEvent().eventType


            // While the current status is PC or YM in the Canadian zone, no new events can be
            // added. A connected vehicle bus offers the dialog to end PC/YM; otherwise only a
            // toast explains why.
            if (isPcOrYmType(currentEventType) && isCanada(userPrefs.operatingZone)) {
                if (vbusIsConnected) {
                    appComponent.getAppUtils().showDisableYmPcDialog(
                        appContext, userSession, regulationMode, parentFragmentManager
                    )
                } else {
                    Toast.makeText(
                        activity,
                        getString(R.string.clear_pc_ym_no_connection_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
                return
            }

            // Closes the menu before any dialog or editor opens.
            binding.fabMenu.close(false)

            when (v.id) {
                R.id.fabCanDeferOffDutyHoursButton -> launchCanDeferOffDutyHours(dailyForEditDate)
                R.id.fabAnnotateIncorrectDrivingButton -> launchAnnotateIncorrectDriving(dailyForEditDate)
                R.id.fabChangeCurrentDutyButton -> launchChangeStatusDialog()
                R.id.fabCreateDutyButton -> launchGridViewEdit(dailyForEditDate)
                R.id.fabRemarkButton -> {
                    AddRemarkDialog
                        .newInstance(editDate)
                        .show(parentFragmentManager, null)
                }
                R.id.fabExceptionButton -> {
                    val dialog =
                        AddExceptionDialog.newInstance(getString(R.string.add_exception), editDate)
                    // Request code 1 lets the dialog return its result to this fragment.
                    dialog.setTargetFragment(this@ViewLogFragment, 1)
                    dialog.show(parentFragmentManager, "AddException")
                }
            }
        }
    }


    private val dayArrowsAtTopOfScreenClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.viewLogLeftArrowIB -> {
                    // The selection and handles belong to the previous day, so they are cleared.
                    editDate = editDate.minusDays(1)
                    historyToEdit = null
                    selectedHistory = null
                    updateEditingHandles(false, leftHandleTs, rightHandleTs)
                }

                R.id.viewLogRightArrowIB -> {
                    editDate = editDate.plusDays(1)

                    // don't allow viewing future dates
                    if (editDate > rHosAlg.toRLocalDate(RDateTime.now())) {
                        editDate = rHosAlg.toRLocalDate(RDateTime.now())
                    } else {
                        historyToEdit = null
                        selectedHistory = null
                        updateEditingHandles(false, leftHandleTs, rightHandleTs)
                        binding.gridView.setShowHandles(false)
                    }
                }
            }

            // Navigation in either direction brings back the menu button and redraws the screen.
            binding.fabMenu.showMenuButton(true)
            updateUI()
        }
    }
}
