/*
 * Shows one log day as a grid, an expandable list of events, and panels for violations, exceptions
 * and co-drivers, and lets the driver create or change duty events by moving the grid handles or
 * picking times. Day arrows, menu buttons and grid callbacks all end in updateEditingHandles and
 * updateUI. updateUI re-reads the view model's history list and the daily cache for editDate, then
 * rebuilds every section in a fixed order. Edit state lives in historyToEdit and the edit* fields;
 * the save, deactivate and delete listener passes that state to LogFragmentViewModel and then
 * leaves edit mode. While the fragment is resumed, a Handler sends message 0 every minute to
 * refresh the view, and the list adapter looks rows up in a map keyed by history id.
 */
package com.solnonia.drivertraq.viewlog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TableRow
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.chip.Chip
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.AnnotationDialog
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.EditReasonDialog
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.drivertraq.util.EditReasonArrayAdapter
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.getCertificationEventForLogDay
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.model.impl.isFromUnidentifiedDriver
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.getInactiveSubHistory
import com.solnonia.hos.util.isAnnotateEditOnly
import com.solnonia.hos.util.isChildHistory
import com.solnonia.hos.util.label
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isCycleChanged
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExceptionType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isInter
import com.solnonia.hosrules.extensions.isInterRP
import com.solnonia.hosrules.extensions.isLogin
import com.solnonia.hosrules.extensions.isLogout
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerOff
import com.solnonia.hosrules.extensions.isPowerOffRP
import com.solnonia.hosrules.extensions.isPowerOn
import com.solnonia.hosrules.extensions.isPowerOnRP
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.SpecialEvents
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isDay2
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RPeriodFormatter
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.databinding.FragmentViewLogBinding
import com.solnonia.vtlib.databinding.ListRowViewLogBinding
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DriverLogViolationIcon
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.ToolTipText
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import com.solnonia.vtlib.util.extensions.toSpanned
import com.solnonia.vtlib.util.formatTime
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf
import com.solnonia.vtlib.view.WrapContentLinearLayoutManager
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import dagger.android.support.AndroidSupportInjection
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlin.properties.Delegates
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Shows one day's log and lets the driver create, modify, deactivate, reactivate or delete events.
 * Implements the grid, handler, group-click, item-selection and time-set callbacks so the fragment
 * itself can be registered as each of those listeners.
 */
class ViewLogFragment : VtFragment(), GridView.IGridViewListener, Handler.Callback,
        ExpandableListView.OnGroupClickListener, VtOnItemSelectedListener, TimePickerDialogFragment.OnTimeSetDialogListener {


    /**
     * Injected in onAttach. Its isDebugModeInternal flag decides whether the deactivate and
     * reactivate buttons appear, whether the auto-driving overlap check runs, and whether auto
     * driving rows open the normal editor.
     */
    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    /**
     * Read lazily by the viewModels delegate. It must be injected before logFragmentViewModel is
     * first used, which is why onAttach injects before it registers the observer.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Looks up the vehicle of each history so the ELD odometer column can apply that vehicle's
     * offset.
     */
    @Inject
    lateinit var equipmentUtil: EquipmentUtil

    /**
     * Handles the missing-location diagnostic before an existing event is modified, and deletes a
     * history when request code 2 returns OK.
     */
    @Inject
    lateinit var eldEventActions: EldEventActions

    /**
     * Its historyList LiveData drives updateUI, and its button methods persist the created,
     * modified, deactivated, reactivated or deleted events.
     */
    private val logFragmentViewModel: LogFragmentViewModel by viewModels { viewModelFactory }

    /**
     * Built with the fragment as its Handler.Callback, so each delayed message lands in
     * handleMessage. It is tied to the looper of the thread that constructs the fragment.
     */
    private val handler = Handler(this)

    /**
     * Reset to now each time editing starts, and left unchanged when editing ends. Save validation
     * passes it to isBetweenAutoDriving together with the handle times.
     */
    private var onGridEditingTimestamp = RDateTime.now()

    /**
     * Captured once in onCreate from userPrefs.country and passed to each DrivingRuleUtil built
     * here.
     */
    private lateinit var country: RCountry

    /**
     * Taken from the selected vehicle, or ELD when no vehicle is selected. It decides the save
     * rules, the legend, the header label and how the odometer column is computed.
     */
    private lateinit var regulationMode: RegulationMode

    /**
     * Filled by updateDisplayItems and read by updateViolationsForDay. updateUI calls them in that
     * order, so it is set before it is read.
     */
    private lateinit var allViolations: List<RDriverViolation>
    private lateinit var annotationUtil: AnnotationUtil
    private lateinit var dlViolationCircle: DriverLogViolationIcon
    private lateinit var editReasonAdapter: EditReasonArrayAdapter
    /**
     * A new adapter is created on every updateUI. launchAnnotateIncorrectDriving and
     * onSelectedHistoryChanged read it, so updateUI must have run at least once before either is
     * called.
     */
    private lateinit var logExpandableAdapter: ViewLogRecyclerAdapter

    /**
     * Set through onSelectedHistoryChanged and cleared by the day arrows. The grid and list are
     * redrawn when it changes.
     */
    override var selectedHistory: IDriverHistory? = null
        private set
    /**
     * When null, Save creates a new event; when set, Save modifies this record. Every branch of
     * the edit listener clears it on the way out, and so do both day arrows.
     */
    private var historyToEdit: IDriverHistory? = null

    /**
     * Every assignment runs updateUI, even when the value does not change. Setting it therefore
     * refreshes the whole screen, and it needs a live view binding.
     */
    private var editEventType: REventType? by Delegates.observable(null) { _, _, _ -> updateUI() }
    /**
     * The log day on screen. onCreate sets it from the "viewDate" argument or to today, and each
     * arrow press moves it by one day.
     */
    private lateinit var editDate: RLocalDate
    /**
     * Start of the shown day, set by setBeginAndEndTime on each updateUI. Row binding and the
     * annotate launcher clip events to it.
     */
    private lateinit var beginTime: RDateTime
    /**
     * Always held in kilometres; the odometer watcher converts typed values from the user's units.
     * For example, typing 100 with miles selected stores about 160.9.
     */
    private var editOdometerKm: Double = 0.0
    /**
     * NaN until an existing history is loaded. Typing in the location field replaces both
     * coordinates with the manual-entry marker, unless they already hold the e-malfunction marker.
     */
    private var editLatitude = Double.NaN
    private var editLongitude = Double.NaN
    /**
     * Filled from a loaded history, or cleared when a new edit starts. On a successful save check
     * it takes the trimmed text of the location field.
     */
    private var editLocation = ""
    /**
     * The chosen reason text. It can also hold the placeholder prompt, which the ELD validation
     * rejects.
     */
    private var editReason: String = ""
    private var editNote: String = ""
    /**
     * Second annotation line, as a list. It is read back from annotationUtil before each
     * deactivate or save.
     */
    private var editNote2: List<String> = emptyList()

    /**
     * Now, for an uncertified current day; otherwise the end of the shown day. updateUI sets it on
     * every refresh.
     */
    private lateinit var endTime: RDateTime

    private var editOdometerSource: OdometerSource? = null

    /**
     * True while the edit panel replaces the list. It decides what back press, updateUI and
     * setDisplayOrEditMode do.
     */
    private var onGridEditing: Boolean = false

    /**
     * Read once in onCreate from the system setting. It is used for the time pickers and for every
     * time label.
     */
    private var is24HoursFormat = false

    /**
     * Non-null only between onCreateView and onDestroyView; the fragment is retained, so it
     * outlives its view.
     */
    private var _binding: FragmentViewLogBinding? = null

    /**
     * Throws outside the view lifetime. This includes the handle properties below, which read the
     * grid view.
     */
    private val binding get() = _binding!!

    /**
     * Stored only in the grid view, so the grid and the time labels cannot disagree about the
     * handle positions.
     */
    private var leftHandleTs: RDateTime
        get() = binding.gridView.leftHandleTs
        set(value) {
            binding.gridView.leftHandleTs = value
        }

    /**
     * Same as the left handle: every read and write goes through binding.gridView.
     */
    private var rightHandleTs: RDateTime
        get() = binding.gridView.rightHandleTs
        set(value) {
            binding.gridView.rightHandleTs = value
        }

    /**
     * editDate must be set before this is read, or lateinit access throws.
     */
    private val dailyForEditDate: IDriverDaily
        get() = userSession.driverDailyCache.getDaily(editDate)


    /**
     * One listener for the deactivate, reactivate, delete, cancel and save buttons. A branch that
     * fails validation returns early, so the edit panel stays open with its error. Every other
     * branch falls through to the shared tail, which clears historyToEdit, leaves edit mode with
     * the current handles and refreshes.
     */
    private val activateCancelSaveOnClickListener = object : View.OnClickListener{
        override fun onClick(v: View) {
            when (v.id) {
                R.id.editHistoryDeActivateBtn -> {
                    // Deactivation needs valid annotations and, in ELD mode, a real edit reason.
                    if(validateAnnotationOrEditReason()) {
                        editNote = annotationUtil.getAnnotationOne()
                        editNote2 = annotationUtil.getAnnotationTwo()
                        // Annotations are read back from annotationUtil just before the call, so
                        // the text on screen is what gets stored.
                        logFragmentViewModel.deActivateBtnPushed(editReason,
                            historyToEdit,
                            editNote, editNote2)
                        Toast.makeText(appContext,
                            getString(R.string.alert_event_made_inactive),
                            Toast.LENGTH_SHORT).show()
                    }else{
                        // Skips the shared tail so the driver can fix the reason or annotation.
                        return
                    }
                }

                R.id.editHistoryReActivateBtn -> {
                    // Reactivation passes only the record, with no validation step.
                    logFragmentViewModel.reActivateBtnPushed(historyToEdit)
                    Toast.makeText(appContext, getString(R.string.alert_event_made_active),
                        Toast.LENGTH_SHORT).show()
                }

                R.id.editHistoryDeleteBtn -> {
                    logFragmentViewModel.deleteBtnPushed(historyToEdit)
                    // Delete shows the same message text as deactivation.
                    Toast.makeText(appContext,
                        getString(R.string.alert_event_made_inactive), Toast.LENGTH_SHORT).show()
                }

                R.id.editHistoryCancelBtn -> {
                    // Cancel only clears the target; the shared tail below leaves edit mode.
                    historyToEdit = null
                }

                R.id.editHistorySaveBtn -> {
                    // On success, validateFieldsForSave also copies the annotations and the
                    // trimmed location into the edit fields, so both calls below use the latest
                    // input.
                    if (!validateFieldsForSave(editOdometerKm)) return

                    if (historyToEdit != null) {
                        // Gives eldEventActions the new location text and the record being changed
                        // before the modification is saved.
                        eldEventActions.handleClearMissingLocDiagnostic(userSession,
                            editLocation,
                            historyToEdit!!)
                        // The event span comes from the grid handles, the source is always Manual
                        // and the edit time is now. editEventType must be non-null here or the !!
                        // throws.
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
                        // The create path sends no latitude or longitude, unlike the modify path.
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
            // Shared tail, reached by every branch that did not return early.
            historyToEdit = null
            // Keeps the current handle times while switching the grid and panel out of edit mode.
            updateEditingHandles(false, leftHandleTs, rightHandleTs)
            updateUI()
        }

        // First checks the annotations (the rule depends on a Canada flag). In ELD mode it then
        // needs a non-blank reason that is not the placeholder prompt; other modes skip the reason
        // check.
        private fun validateAnnotationOrEditReason(): Boolean {
            // validate annotation
            if (!annotationUtil.validateAnnotations(userPrefs.country.isCanada())) return false

            if (regulationMode == RegulationMode.ELD) {
                // validate edit reason
                if (editReason.isBlank() ||
                    editReason == appContext.getString(R.string.select_reason_for_edit)) {
                    // A blank reason gets the "missing reason" message; the placeholder prompt
                    // gets the "not selected" message.
                    val errorMsg = if (editReason.isBlank()) R.string.scd_reason_error
                    else R.string.scd_reason_not_selected

                    ErrorDialog.newInstance(appContext.getString(errorMsg)).show(parentFragmentManager,
                        null)
                    return false
                }
            }
            return true
        }

        // Runs the checks in a fixed order, and the first failure shows its error and returns
        // false. Only when all pass are the annotations and trimmed location copied into the edit
        // fields.
        private fun validateFieldsForSave(
            odometer: Double
        ): Boolean {
            val type = editEventType
            val locEditText = binding.editEventLocationEt
            val location = locEditText.text?.toString() ?: ""
            val valid: Boolean

            // The location is trimmed before counting: "  ab  " counts as 2 characters and fails
            // in ELD mode. ExcludeDriveTime is exempt.
            if (regulationMode == RegulationMode.ELD &&
                location.trim().length < 5 &&
                type != ExcludeDriveTime
            ) {
                locEditText.error = getString(R.string.es_error_message_location_too_short)
                locEditText.requestFocus()
                return false
            } else if ((regulationMode.isAOBRD || userPrefs.isExemptDriver) && type == Driving && odometer == 0.0) {
                binding.editOdometerEt.error = getString(R.string.es_error_odometer_empty)
                binding.odometerLabel.requestFocus()
                return false
            } else if (
                // the edited span must not overlap automatically recorded driving
                !devicePrefs.isDebugModeInternal &&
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
                valid = validateAnnotationOrEditReason()
                if (!valid) return false
            }

            // Reached only after every check above passed.
            if (valid) {
                editNote = annotationUtil.getAnnotationOne()
                editNote2 = annotationUtil.getAnnotationTwo()
                // Read directly from the field, because typing does not update editLocation.
                editLocation = binding.editEventLocationEt.text.toString()
                    .trim()
            }

            return valid
        }
    }

    /**
     * Shared by all menu buttons. On a certified day it only asks to uncertify. In Canada, while
     * the current status is personal conveyance or yard move, every action is blocked: with a
     * vehicle connection the driver is offered the dialog that clears that status, without one a
     * toast explains why.
     */
    private val newEventOnClickListener = object : VtOnClickListener {
        override fun onVtButtonClick(v: View) {
            if (dailyForEditDate.certified) {
                uncertifyLog()
                return
            }

            // Only decides which message the PC/YM block shows.
            val vbusIsConnected =
                vbusConnectionChangedEvents.value.connectionStatus.isConnected
            val currentEventType = rHosAlg.currentDutyStatusEvent.eventType


            if (currentEventType.isPcOrYmType() && userPrefs.operatingZone.isCanada()) {
                if (vbusIsConnected) {
                    appComponent.appUtils.showDisableYmPcDialog(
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

            // Closes the menu without animation before the chosen dialog or edit mode opens.
            binding.fabMenu.close(false)

            when (v.id) {
                // Each launcher gets the daily for editDate, so actions apply to the day on screen
                // rather than today.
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
                    // Request code 1 is the code onActivityResult checks before it shows the
                    // "exception saved" toast.
                    dialog.setTargetFragment(this@ViewLogFragment, 1)
                    dialog.show(parentFragmentManager, "AddException")
                }
            }
        }
    }


    /**
     * Left goes back one day and leaves edit mode. Right goes forward but is clamped to today in
     * the algorithm's time: on today, pressing right computes tomorrow and sets it back to today,
     * and the edit state stays as it was.
     */
    private val dayArrowsAtTopOfScreenClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.viewLogLeftArrowIB -> {
                    // No lower limit is checked here; setPreviousDaysToDisplay disables the left
                    // arrow at the oldest reachable day.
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
                        // Only the forward path hides the grid handles explicitly.
                        binding.gridView.setShowHandles(false)
                    }
                }
            }

            // Whatever branch ran, the menu button is shown again and the screen is rebuilt for
            // the new date.
            binding.fabMenu.showMenuButton(true)
            updateUI()
        }
    }


    /**
     * The central switch into and out of edit mode. It stores the flag, stamps the start time when
     * entering, pushes the handles to the grid and hides the menu while editing. It sets the
     * action buttons for historyToEdit, refills the form from the edit fields and rebuilds the
     * reason list. Last, it calls onEditingHandlesChanged to refresh the labels.
     */
    private fun updateEditingHandles(
        onGridEditing: Boolean,
        leftHandleTs: RDateTime,
        rightHandleTs: RDateTime
    ) {
        this.onGridEditing = onGridEditing
        // Leaving edit mode keeps the previous timestamp.
        onGridEditingTimestamp = if (onGridEditing) RDateTime.now() else onGridEditingTimestamp

        // The last argument is false only for ExcludeDriveTime; that same type also disables the
        // right-hand time picker.
        binding.gridView.setEditingHandles(
            onGridEditing, leftHandleTs, rightHandleTs,
            editEventType != ExcludeDriveTime
        )
        binding.fabMenu.visibility = if (onGridEditing) View.GONE else View.VISIBLE
        // Both buttons are reset here and shown again only when a record is being edited and the
        // debug flag is on.
        binding.editHistoryReActivateBtn.visibility = View.GONE
        binding.editHistoryDeActivateBtn.visibility = View.GONE

        historyToEdit?.let { h ->
            // Only show the delete button for non-ELD records
            binding.editHistoryDeleteBtn.visibility = if (h.regulationMode.isELD) View.GONE else View.VISIBLE

            // Only show the re-activate button for inactive records outside Canada
            val showReactivate = h.recordStatus.isActive().not() && userPrefs.operatingZone.isCanada().not()

            // only show the reactivate button if its a debug menu request.
            binding.editHistoryReActivateBtn.visibility =
                if (showReactivate && devicePrefs.isDebugModeInternal) View.VISIBLE else View.GONE

            // Auto-recorded and ELD system events cannot be deactivated
            val canBeDeActivated = h.recordOrigin.isAuto.not() && !h.eventType.isDiagnostic &&
                    !h.eventType.isDiagnosticClear && !h.eventType.isMalfunction &&
                    !h.eventType.isMalfunctionClear && !h.eventType.isDiagnostic &&
                    !h.eventType.isDiagnosticClear && !h.eventType.isInter &&
                    !h.eventType.isInterRP && !h.eventType.isLogin && !h.eventType.isLogout &&
                    !h.eventType.isPowerOn && !h.eventType.isPowerOnRP && !h.eventType.isPowerOff &&
                    !h.eventType.isPowerOffRP && !userPrefs.operatingZone.isCanada() &&
                    !h.recordStatus.isNotActive()

            // Never shown for Canada or for records that are already inactive
            val showDeactivate = canBeDeActivated

            // only show the de-activate button if its a debug menu request.
            binding.editHistoryDeActivateBtn.visibility =
                if (showDeactivate && devicePrefs.isDebugModeInternal) View.VISIBLE else View.GONE
        }

        // The form is refilled from the edit fields on every call, so text typed but not yet
        // validated is replaced by the stored value.
        binding.editEventLocationEt.setText(editLocation)
        annotationUtil.setText(editNote, editNote2)
        updateHistoryChangeReasonSp(editReason)

        val desiredOdometerUnits = userPrefs.odometerUnits

        // The odometer can be typed in only in AOBRD mode or for exempt drivers; the hint names
        // the user's units.
        binding.odometerLabel.apply {
            isEnabled = regulationMode.isAOBRD || userPrefs.isExemptDriver
            hint = getString(R.string.scd_odometer_with_units, desiredOdometerUnits)
        }

        // Converts the stored kilometres to display units, for example 160.9 km shows as about
        // 100.0 when miles are selected.
        val odometerDesired = AppUtils.convertValueToUnit(
            editOdometerKm,
            OdometerUnits.KILOMETERS, desiredOdometerUnits
        )

        binding.editOdometerEt.apply {
            isEnabled = regulationMode.isAOBRD || userPrefs.isExemptDriver

            if ((OdometerUtil.isZero(editOdometerKm).not() && regulationMode.isELD) || regulationMode.isAOBRD) {
                setText(String.format(Locale.US, "%.1f", odometerDesired))
            }

            if (isEnabled) {
                // Skips when the typed text parses to exactly the stored value. Otherwise it marks
                // the source Manual and stores the parsed value converted from user units to
                // kilometres; unparsable text counts as 0.0.
                addTextChangedListener(object : VtTextWatcher {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                        if(editOdometerKm != s.toString().toDoubleOrNull()) {
                            editOdometerSource = OdometerSource.Manual
                            val newOdometerSetting = binding.editOdometerEt.text.toString().toDoubleOrNull() ?: 0.0
                            editOdometerKm = newOdometerSetting.let {
                                AppUtils.convertValueToUnit(
                                    it,
                                    userPrefs.odometerUnits, OdometerUnits.KILOMETERS
                                )
                            }
                        }
                    }
                })
            }
        }

        // Copies the handles back and refreshes the duration and time labels when editing is on.
        onEditingHandlesChanged(onGridEditing, leftHandleTs, rightHandleTs)
    }

    /**
     * Builds one expandable group per top-level row. A row is an active record, or any record
     * whose active parent cannot be found. Its children are the inactive sub-histories (ELD only),
     * stored as ids. The linked map keeps input order and gives a repeated key a single group. The
     * group title is the id as a string, which the adapter parses back with toLong.
     */
    private fun getHistoryExpandableGroupFromHistoryList(histories: Collection<IDriverHistory>): List<HistoryExpandableGroup> {
        val alg = userSession.rHosAlg
        val recordGroupMap = linkedMapOf<IDriverHistory, List<ParcelableHistory>>()

        histories.forEach { h ->
            if (h.recordStatus == RecordStatus.Active || alg.getActiveParentHistory(h) == null) {
                recordGroupMap[h] =
                    getInactiveSubHistoryList(h.regulationMode, alg, h)
            }

            // Repeats the assignment for the active and inactive-change statuses, writing the same
            // key with the same child list.
            when (h.recordStatus) {
                RecordStatus.Active -> {
                    recordGroupMap[h] =
                        getInactiveSubHistoryList(h.regulationMode, alg, h)
                }
                RecordStatus.InactiveChanged,
                RecordStatus.InactiveChangeRejected,
                RecordStatus.InactiveChangeRequested -> {
                    if (alg.getActiveParentHistory(h) == null) {
                        recordGroupMap[h] =
                            getInactiveSubHistoryList(h.regulationMode, alg, h)
                    }
                }
                else -> {}
            }
        }

        // Group titles are ids, so onBindGroupViewHolder can find each row in dataSet.
        return recordGroupMap.entries.map { entry ->
            HistoryExpandableGroup(entry.key.id.toString(), entry.value)
        }
    }

    /**
     * Grid callback. A double tap is ignored; otherwise it starts new-event editing for the day on
     * screen.
     */
    override fun onCreatingCurrentEvent() {
        if (DoubleTapButtonHelper.isDoubleClicked()) return

        launchGridViewEdit(dailyForEditDate)
    }

    /**
     * A left pick sets the left handle's time of day, caps it at the grid's end time and pushes
     * the right handle up to at least the left. A right pick caps the right handle the same way
     * and pulls the left down to at most the right. For example, with the left at 10:00, picking
     * 09:00 on the right moves both to 09:00.
     */
    private fun handleTimePickerValueSet(
        isLeftPicked: Boolean,
        hourOfDay: Int,
        minute: Int
    ) {
        if (isLeftPicked) {
            leftHandleTs =
                leftHandleTs.withTime(RLocalTime(hourOfDay, minute, 0, 0))
            leftHandleTs = minOf(binding.gridView.endTime, leftHandleTs)

            rightHandleTs = maxOf(rightHandleTs, leftHandleTs)

            if (editEventType == ExcludeDriveTime) {
                // Keeps active driving records that were auto-recorded or come from the
                // unidentified driver.
                val histories = rHosAlg.hosList.filter {
                    !(it.recordStatus != RecordStatus.Active ||
                            !it.recordOrigin.isAuto && !it.recordOrigin.isFromUnidentifiedDriver ||
                            it.eventType != Driving)
                }

                // Takes the first such drive that starts after the right handle or ends after the
                // left. The right handle snaps to its end, or to the day's end time when there is
                // none.
                val nextDrive =
                    histories.find { !(it.eventTime <= rightHandleTs && it.endTimestamp <= leftHandleTs) }
                rightHandleTs = nextDrive?.endTimestamp ?: endTime
                // Keeps the left handle at or before the snapped right handle.
                leftHandleTs = minOf(rightHandleTs, leftHandleTs)
            }
        } else {
            rightHandleTs =
                rightHandleTs.withTime(RLocalTime(hourOfDay, minute, 0, 0))
            rightHandleTs = minOf(binding.gridView.endTime, rightHandleTs)

            leftHandleTs = minOf(rightHandleTs, leftHandleTs)
        }
        // Reapplies the handles so the grid, the labels and the form all update together.
        updateEditingHandles(onGridEditing, leftHandleTs, rightHandleTs)
    }

    /**
     * Starts ExcludeDriveTime editing. It picks the last active auto or unidentified-driver
     * driving row in the adapter's dataSet (values reversed) and resets the edit fields to the
     * placeholder reason. Setting the type refreshes the screen. The handles get a default span
     * that is then replaced by that drive's span, clipped to the day.
     */
    private fun launchAnnotateIncorrectDriving(daily: IDriverDaily) {

        val autoHistory = logExpandableAdapter.dataSet.values
            .reversed()
            .firstOrNull { it -> it.recordStatus == RecordStatus.Active && (it.recordOrigin.isAuto || it.recordOrigin.isFromUnidentifiedDriver) && it.eventType == Driving }

        historyToEdit = null
        onSelectedHistoryChanged(null)

        editReason = appContext.getString(R.string.select_reason_for_edit)
        editLocation = ""
        editNote = ""
        editNote2 = emptyList()

        editEventType = ExcludeDriveTime

        // On the current day, the day ends now, so the default span stays in the past.
        val dayEndTimestamp = if (daily.isCurrentDay()) RDateTime.now() else daily.toEndOfDay()

        val dailyDuration = dayEndTimestamp.millis - daily.toStartOfDay().millis

        var leftHandleTimestamp: RDateTime
        var rightHandleTimestamp: RDateTime

        // Default to a two-hour span centred in the day, or the middle third if the day is shorter
        if (dailyDuration >= 2.hours.millis) {
            // For a full 24-hour day: 24h / 2 − 1h = 11h, so the handles sit at 11:00–13:00 from
            // the day's start. For a 90-minute current day, the else branch uses a third, 30
            // minutes, giving 00:30–01:00.
            val handleStart = (dailyDuration / 2 - 1.hours.millis).toInt()
            leftHandleTimestamp = daily.toStartOfDay().plusMillis(handleStart)
            rightHandleTimestamp = leftHandleTimestamp.plusMillis(2.hours.millis.toInt())
        } else {
            val handleStart = (dailyDuration / 3).toInt()
            leftHandleTimestamp = daily.toStartOfDay().plusMillis(handleStart)
            rightHandleTimestamp = leftHandleTimestamp.plusMillis(handleStart)
        }

        val autoEvent = autoHistory
        if (autoEvent != null) {

            val eventTime = autoEvent.eventTime
            val endTime = autoEvent.endTimestamp

            // Clips the drive to beginTime (from the last updateUI) and to the day end, so a drive
            // that started the previous evening begins at the day's start.
            leftHandleTimestamp = maxOf(eventTime, beginTime)
            rightHandleTimestamp = minOf(endTime, dayEndTimestamp)
        }

        // Enters edit mode with those handles, then refreshes so the ExcludeDriveTime layout
        // applies.
        updateEditingHandles(true, leftHandleTimestamp, rightHandleTimestamp)
        updateUI()
    }

    /**  Handle grid view editing handle changes */

    override fun onEditingHandlesChanged (onGridEditing: Boolean, leftHandleTs: RDateTime, rightHandleTs: RDateTime) {
        // Called by the grid when a handle moves, and by updateEditingHandles. Writing the
        // properties stores the values in the grid view.
        if (onGridEditing) {
            this.leftHandleTs = leftHandleTs
            this.rightHandleTs = rightHandleTs
            updateValuesForOnGridEditing()
        }
    }

    /** Handle Grid History Click */

    override fun onEditingHistory (history: IDriverHistory) {
        // A double tap is ignored. The day is taken from the event's own time, not editDate, so a
        // carried-over event checks the certification of the day it started.
        if (DoubleTapButtonHelper.isDoubleClicked())
            return

        val curDate = history.eventTime.toRLocalDate()

        val dailyRecord = userSession.driverDailyCache.getDaily(curDate)

        // A certified day must be uncertified first; the dialog carries the previous-day message.
        if (dailyRecord.certified) {
            val args = Bundle()
            args.putString("message", resources.getString(R.string.uncertify_log_message_previous_day))
            val alert = ConfirmUncertifyDialog.newInstance(curDate, args)
            alert.show(parentFragmentManager, "ConfirmUncertifyDialog")
        } else {
            forwardToEditHistory(history)

        }
    }

    /**
     * Stores the selection and redraws both the list and the grid.
     */
    override fun onSelectedHistoryChanged (selectedHistory: IDriverHistory?) {
        this.selectedHistory = selectedHistory
        logExpandableAdapter.notifyDataSetChanged()
        binding.gridView.invalidate()
    }


    /**
     * Rebuilds the list as the enabled account reasons with the placeholder at index 0. A
     * non-blank reason not already in the list (case-insensitive) is inserted at index 1. For
     * example, reasons [A, B] with "custom" become [placeholder, custom, A, B], and index 1 is
     * selected.
     */
    private fun updateHistoryChangeReasonSp(theReason: String) {
        val reasonList = getDriverHistoryReasonCodes()
        reasonList.add(0, EditReason(appContext.getString(R.string.select_reason_for_edit)))

        if (theReason.isNotBlank()) {
            if (reasonList.isEmpty() || reasonList.firstOrNull { it.reason.equals(theReason, ignoreCase = true) } == null) {
                reasonList.add(1, EditReason(theReason))
            }
        }

        // A new adapter is built each time, so the list always reflects the current account
        // reasons.
        editReasonAdapter = EditReasonArrayAdapter(
            requireContext(),
            R.layout.lesspadding_spinner_item,
            android.R.id.text1,
            reasonList,
            devicePrefs,
        )

        binding.historyChangeReasonSp.adapter = editReasonAdapter

        // A blank reason selects the placeholder; otherwise the case-insensitive match is
        // selected.
        binding.historyChangeReasonSp.setSelection(
            if (theReason.isBlank()) 0 else reasonList.indexOfFirst { it.reason.equals(theReason, ignoreCase = true) }
        )
    }

    /**
     * Ignores events whose button is missing or hidden, such as the clear that check(-1) causes.
     * In ExcludeDriveTime mode the type is kept and only the annotations are reset up. Otherwise
     * the checked button sets the type, and a real change clears both annotation fields and resets
     * the reason list.
     */
    private val radioGroupCheckChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        val radioButton = group.findViewById<RadioButton>(checkedId)

        if (radioButton != null && radioButton.isShown) {

            if (editEventType == ExcludeDriveTime) {
                annotationUtil.initAnnotations(editEventType, binding.annotationOneATV, binding.annotationTwoATV, binding.annotationTwoWrapper)
            } else {
                val oldEventType = editEventType
                val newEventType = when (checkedId) {
                    R.id.drivingEventCv -> Driving
                    R.id.offDutyEventCv -> OffDuty
                    R.id.onDutyEventCv -> OnDuty
                    R.id.sleeperEventCv -> Sleeper
                    R.id.waitingAtWellEventCv -> WaitingAtSite
                    else -> null
                }

                // Assigning the type refreshes the whole screen through the observable delegate.
                editEventType = newEventType

                if (oldEventType != editEventType) {
                    binding.annotationOneATV.setText(null)
                    binding.annotationTwoATV.setText(null)
                    updateHistoryChangeReasonSp("")
                }

                annotationUtil.initAnnotations(editEventType, binding.annotationOneATV, binding.annotationTwoATV, binding.annotationTwoWrapper)
            }
        }
    }

    /**
     * Request code 3 is the left-handle picker and 4 the right-handle picker, as set in
     * onViewCreated.
     */
    override fun onTimeSet(pickerId: Int, picker: TimePicker?, hour: Int, minute: Int) {
        handleTimePickerValueSet( pickerId == 3, hour, minute)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window resizes above the keyboard, so the edit panel stays reachable, and the
        // keyboard starts hidden.
        requireActivity().window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onAttach(context: Context) {
        // Injection comes first because the view model delegate needs viewModelFactory on first
        // access. The observer is tied to the fragment's own lifecycle.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        logFragmentViewModel.historyList.observe(this) { updateUI() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is retained across configuration changes, so the edit fields and editDate
        // survive a rotation.
        retainInstance = true
        regulationMode = appComponent.applicationState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
        // The argument is parsed with RLocalDate(String); when it is absent, the day is today in
        // the algorithm's time.
        editDate = arguments?.getString("viewDate")?.let { RLocalDate(it) } ?: rHosAlg.toRLocalDate(RDateTime.now())
        country = userPrefs.country
        ToolTipText()
        is24HoursFormat = DateFormat.is24HourFormat(appContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates without attaching to the container and keeps the binding for the view lifetime.
        _binding = FragmentViewLogBinding.bind(inflater.inflate(R.layout.fragment_view_log, container, false))
        return binding.root
    }

    /**
     * Wires every listener and sets which menu buttons appear. The annotation helper is set up
     * last, with no event type.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header matches the odometer column: a reading in ELD mode, distance driven
        // otherwise.
        binding.headerMileageLabel.text = if (RegulationMode.ELD == regulationMode)
            appContext.getString(R.string.dl_odometer)
        else
            appContext.getString(R.string.dl_distance_driven)

        binding.fabAnnotateIncorrectDrivingButton.setOnClickListener(newEventOnClickListener)
        // Shown only when the account feature is on and the operating zone is the USA.
        binding.fabAnnotateIncorrectDrivingButton.visibility =
            if (acctPropUtils.annotateDrivingFeatureEnabled && userPrefs.operatingZone.isUSA()) View.VISIBLE else View.GONE

        binding.fabChangeCurrentDutyButton.setOnClickListener(newEventOnClickListener)
        // Creating events needs driver editing enabled both in the user's settings and on the
        // account.
        binding.fabCreateDutyButton.visibility =
            if (userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled) View.VISIBLE else View.GONE
        binding.fabCreateDutyButton.setOnClickListener(newEventOnClickListener)
        binding.fabRemarkButton.setOnClickListener(newEventOnClickListener)
        binding.fabExceptionButton.setOnClickListener(newEventOnClickListener)
        binding.fabCanDeferOffDutyHoursButton.setOnClickListener(newEventOnClickListener)
        // Off-duty deferral is offered only in the Canada operating zone.
        binding.fabCanDeferOffDutyHoursButton.visibility =
            if (userPrefs.operatingZone.isCanada()) View.VISIBLE else View.GONE
        binding.fabMenu.setClosedOnTouchOutside(true)

        updateButtonVisibilityForDaily(dailyForEditDate)

        binding.viewLogLeftArrowIB.setOnClickListener(dayArrowsAtTopOfScreenClickListener)
        binding.viewLogRightArrowIB.setOnClickListener(dayArrowsAtTopOfScreenClickListener)
        binding.gridView.gridViewListener = this
        dlViolationCircle = DriverLogViolationIcon()
        binding.list.isClickable = true

        // The checkbox state is stored in preferences; updateUI passes it as skipFilterProcess.
        binding.showAllEventsCheckbox.isChecked = userPrefs.isShowAllEvents
        binding.showAllEventsCheckbox.setOnClickListener {
            userPrefs.isShowAllEvents = (it as CheckBox).isChecked
            updateUI()
        }

        binding.historyChangeReasonSp.onItemSelectedListener = this

        binding.editOnGridLeftHandleTimeTv.setOnClickListener {
            // Opens at the left handle's current time. Request code 3 sends the result to the
            // left-handle branch of onTimeSet.
            val dialogFragment = TimePickerDialogFragment.newInstance(
                "Begin Time",
                leftHandleTs.hourOfDay,
                leftHandleTs.minuteOfHour,
                is24HoursFormat,
            )
            dialogFragment.setTargetFragment(this@ViewLogFragment, 3)
            dialogFragment.show(parentFragmentManager, null)
        }

        binding.editOnGridRightHandleTimeTv.setOnClickListener {
            // Request code 4 routes the picked time to the right handle.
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
                // Any typing in the location marks the position as manually entered, unless the
                // e-malfunction marker is already set.
                if (editLatitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                    && editLongitude != HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                ) {
                    editLatitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    editLongitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                }
            }
        })

        // Status buttons change editEventType and the annotation rules through
        // radioGroupCheckChangeListener.
        binding.statusRadioGroup.setOnCheckedChangeListener(radioGroupCheckChangeListener)

        // All five edit buttons share one listener, which dispatches on the view id.
        binding.editHistoryCancelBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistorySaveBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistoryDeActivateBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistoryDeleteBtn.setOnClickListener(activateCancelSaveOnClickListener)
        binding.editHistoryReActivateBtn.setOnClickListener(activateCancelSaveOnClickListener)

        // Must exist before any edit flow runs, because validation and form filling call it.
        annotationUtil = appComponent.getAnnotationUtil()
        annotationUtil.initAnnotations(
            null,
            binding.annotationOneATV,
            binding.annotationTwoATV,
            binding.annotationTwoWrapper,
        )
    }

    /**
     * Returns a new mutable list each time, so updateHistoryChangeReasonSp can insert the
     * placeholder and custom entries.
     */
    private fun getDriverHistoryReasonCodes(): MutableList<EditReason> =
        acctPropUtils.historyEditReasons
                .filter { it.isEnabled }
                .toMutableList()

    private fun updateUI() {
        // Does nothing until the view model has published a history list.
        val historyList = logFragmentViewModel.historyList.value ?: return
        // Sets the day window first; filtering, violations and row binding all read beginTime and
        // endTime.
        setBeginAndEndTime(dailyForEditDate)

        val hideBorderCrossingRemarks =
            appComponent.accountPropertyUtil.hideBorderCrossingRemarks
        // Filters to the day window with the border-crossing option; "show all events" bypasses
        // the filter.
        var filteredHistoryList = historyList.getFilteredHistoryForDriver(
            beginTime,
            endTime,
            hideBorderCrossingRemarks,
            skipFilterProcess = userPrefs.isShowAllEvents,
        ).filter {
            // Inactive child histories are dropped here because they appear as children of their
            // parent group.
            it.recordStatus == RecordStatus.Active || !rHosAlg.isChildHistory(it)
        }

        // On a Canadian cycle, Certify events and re-certify notes are replaced by the
        // certification events found for this log day, then the list is re-sorted.
        if (userPrefs.cycle.isCanada) {
            filteredHistoryList = filteredHistoryList
                .filter { it.eventType != Certify && !it.note.contains(appContext.getString(R.string.Re_Certify_label)) }
                .toMutableList()

            filteredHistoryList.addAll(
                rHosAlg.hosList.getCertificationEventForLogDay(dailyForEditDate.logDate)
            )

            if (filteredHistoryList.size > 1) {
                filteredHistoryList.sortWith(com.solnonia.vtlib.util.comparators.HistoryComparator())
            }
            // Turned back into a read-only list for the steps below.
            filteredHistoryList = filteredHistoryList.toList()
        }

        updateDisplayItems(regulationMode, dailyForEditDate, filteredHistoryList)

        // While editing, refreshes the labels and the enabled state of the edit controls from the
        // new data.
        if (onGridEditing) {
            updateValuesForOnGridEditing()
            toggleGridEditableFieldsAvailability()
        }

        updateButtonVisibilityForDaily(dailyForEditDate)
        setDisplayOrEditMode()
        setPreviousDaysToDisplay()
        updateGridView()
        updateCoDriverForDay(dailyForEditDate)
        // Keyed by id; if two entries share an id, the later one wins.
        val map = filteredHistoryList.associateBy { history -> history.id }
        updateListViewAdapter(map)
        updateViolationsForDay()
        loadExceptions(filteredHistoryList)
    }

    /**
     * Keeps violations whose timestamp falls inside the day window set by the last updateUI.
     */
    fun getTodaysViolations(list: List<RDriverViolation>): List<RDriverViolation> {
        val dateInterval = RInterval(beginTime, endTime)
        return list.filter { dateInterval.contains(it.timestamp) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the retained fragment does not hold the old view.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Refreshes, starts the minute timer, then reapplies the handles so edit mode shows again
        // after resuming.
        updateUI()
        startTimer()
        updateEditingHandles(onGridEditing, leftHandleTs, rightHandleTs)
    }

    override fun onPause() {
        super.onPause()
        // Stops refreshes while the fragment is not in the foreground.
        stopTimer()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // Only the reason list is handled. Picking the "other" entry opens a free-text dialog
        // whose result rebuilds the list around the typed reason.
        if (parent != null && parent.id == R.id.historyChangeReasonSp) {
            val reasonItem = parent.getItemAtPosition(pos) as EditReason
            editReason = reasonItem.reason
            if (editReason.equals(appContext.getString(R.string.other_reason), ignoreCase = true)) {
                showEditReasonDialog()
            }
        }
    }

    /**
     * Returns true when it consumed the press by leaving edit mode without saving; returns false
     * otherwise.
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
        // Types without a button, such as null or ExcludeDriveTime, pass -1, which clears the
        // group.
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
        // Reuses a dialog already present under the tag and re-attaches the listener, so its
        // result reaches this fragment. A new dialog is shown only if none exists.
        val dialog = (parentFragmentManager.findFragmentByTag("EditReasonDialog")
            ?: EditReasonDialog.newInstance()) as EditReasonDialog

        dialog.setEditReasonDialogListener(object : EditReasonDialog.EditReasonDialogListener {
            override fun onPositiveClick(editReason: String) {
                // The typed reason is inserted at index 1 and selected.
                updateHistoryChangeReasonSp(editReason)
            }

            override fun onNegativeClick() {
                // Cancel resets the list to the placeholder selection.
                updateHistoryChangeReasonSp("")
            }
        })
        if (parentFragmentManager.findFragmentByTag("EditReasonDialog") == null) {
            dialog.show(parentFragmentManager, "EditReasonDialog")
        }
    }

    private fun uncertifyLog() {
        // Used by the menu when the day on screen is certified.
        ConfirmUncertifyDialog.newInstance(editDate)
            .show(parentFragmentManager, "ConfirmUncertifyDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 1 matches the target code set on AddExceptionDialog.
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(activity, getString(R.string.alert_exception_saved), Toast.LENGTH_LONG).show()
                }
            }

            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The id defaults to -1 when the extra or the intent is missing.
                    val historyId = data?.getLongExtra("history_to_delete", -1L) ?: -1L
                    eldEventActions.deleteHistory(userSession, historyId)
                    Toast.makeText(activity, getString(R.string.deleted_event), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // Launches relevant dialog to defer off duty hours based on cycle and other limits
    private fun launchCanDeferOffDutyHours(daily: IDriverDaily) {
        // Drive limits are looked up from the user's cargo and cycle.
        val limits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        // Returns without action unless the cycle is Canadian. The cast below requires the
        // algorithm to be RHosAlgCan, or it throws.
        if (!userPrefs.cycle.isCanada) return

        // During a split sleeper, the driver must first choose whether to pair off-duty and
        // sleeper periods. Yes stores true and stops; No stores false and opens the deferral
        // dialog.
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
                    CanOffDutyDeferralDialog.newInstance(daily.logDate)
                        .show(parentFragmentManager, "CanOffDutyDeferralDialog")
                }

            })

            dialog.show(parentFragmentManager, null)

        } else if (!limits.isAbleToDeferOffDuty) {
            val title = appContext.getString(R.string.error_no_ability_to_defer_off_duty)
            ErrorDialog.newInstance(title).show(parentFragmentManager, null)
        } else {
            CanOffDutyDeferralDialog.newInstance(daily.logDate).show(parentFragmentManager, "CanOffDutyDeferralDialog")
        }
    }

    /**
     * Stores the choice, syncs user preferences incrementally and recalculates from the start of
     * the shown day.
     */
    private fun updateWillPairPreference(willPairOffSbPeriods: Boolean) {
        userPrefs.willPairOffSbPeriods = willPairOffSbPeriods
        appComponent.getSyncHelper().syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        userSession.hosAlgUpdateManager.recalcAfterPreferenceChanges(dailyForEditDate.toStartOfDay())
    }

    /**
     * Starts new-event editing. Clearing the type refreshes the screen and leaves no status button
     * checked until the driver picks one. The waiting-at-site option appears only for US oilfield
     * operations when the fifth-line preference is on. The default handle span is computed the
     * same way as for annotating.
     */
    private fun launchGridViewEdit(daily: IDriverDaily) {
        historyToEdit = null
        editEventType = null
        onSelectedHistoryChanged(null)
        editReason = appContext.getString(R.string.select_reason_for_edit)
        editLocation = ""
        editNote = ""
        editNote2 = listOf()
        val driverDailyUtil = DrivingRuleUtil(daily, country)
        binding.waitingAtWellEventCv.setVisibility(
            if (driverDailyUtil.isUsaOilFieldOperations() && userPrefs.isUse5thLineForException) View.VISIBLE
            else View.GONE
        )
        val dayEndTime = if (daily.isCurrentDay()) RDateTime.now() else daily.toEndOfDay()
        // Despite the name, this value is in milliseconds.
        val mins = dayEndTime.millis - daily.toStartOfDay().millis

        var beginTime: RDateTime
        var endTime: RDateTime

        if (mins >= 2.hours.millis) {
            // Put handles around the middle of log day
            val distFromLeft = (mins / 2 - 1.hours.millis).toInt()
            beginTime = daily.toStartOfDay().plusMillis(distFromLeft)
            endTime = beginTime.plusMillis(2.hours.millis.toInt())

            // Put handles in the first third of the log day
        } else {
            // A 45-minute day gives 15 minutes, so the handles are 00:15–00:30.
            val thirdDay = (mins / 3).toInt()
            beginTime = daily.toStartOfDay().plusMillis(thirdDay)
            endTime = beginTime.plusMillis(thirdDay)
        }
        // Restores the normal editing layout in case an ExcludeDriveTime session hid it.
        binding.editEventLocationIl.setVisibility(View.VISIBLE)
        binding.statusRadioGroup.setVisibility(View.VISIBLE)
        binding.warningMessage.setVisibility(View.GONE)

        // These locals shadow the beginTime and endTime fields, so the day window is not touched.
        updateEditingHandles(true, beginTime, endTime)

        updateUI()
        
    }

    private fun launchChangeStatusDialog() {
        // The dialog opens with the current duty status from the algorithm, whatever day is on
        // screen.
        val currentEventType = rHosAlg.currentDutyStatusEvent.eventType
        DutyStatusChangeDialog.newInstance(currentEventType).show(parentFragmentManager, "DutyStatusChangeDialog")
    }

    private fun toggleGridEditableFieldsAvailability() {
        // Editing needs both the user setting and the account setting. The right time stays fixed
        // for ExcludeDriveTime because it snaps to the drive's end.
        val isEditing = userPrefs.isDriverEditingEnabled && acctPropUtils.getDriverEditingEnabled()
        binding.editOnGridLeftHandleTimeTv.isEnabled = isEditing
        binding.editOnGridRightHandleTimeTv.isEnabled = isEditing && editEventType != ExcludeDriveTime
        binding.editEventLocationEt.isEnabled = isEditing
        binding.editHistoryDeActivateBtn.isEnabled = isEditing
        binding.editHistoryDeleteBtn.isEnabled = isEditing
        binding.editHistoryReActivateBtn.isEnabled = isEditing

        // Only RadioButton children are toggled; other children of the group are left alone.
        for (i in 0..<binding.statusRadioGroup.childCount) {
            val radioButton = binding.statusRadioGroup.getChildAt(i)
            if (radioButton is RadioButton) {
                radioButton.isEnabled = isEditing
            }
        }
    }

    /**
     * On the current day, change-duty and exception buttons follow the menu's open state, using
     * INVISIBLE so they keep their space. On past days change-duty is hidden and the exception
     * button is left as it was. Deferral stays enabled only on the current day, outside deferral
     * day 2 and outside the 14-day fertilizer rule.
     */
    private fun updateButtonVisibilityForDaily(daily: IDriverDaily) {
        if (daily.isCurrentDay()) {
            binding.fabChangeCurrentDutyButton.setVisibility(if (binding.fabMenu.isOpened) View.VISIBLE else View.INVISIBLE)
            binding.fabExceptionButton.setVisibility(if (binding.fabMenu.isOpened) View.VISIBLE else View.INVISIBLE)
        } else {
            binding.fabChangeCurrentDutyButton.setVisibility(View.GONE)
        }
        binding.fabCanDeferOffDutyHoursButton.isEnabled = daily.isCurrentDay() &&
                !daily.canOffDutyDeferDay.isDay2() && !rHosAlg.isCan14DayFertilizer
    }

    private fun setBeginAndEndTime(daily: IDriverDaily) {
        beginTime = daily.toStartOfDay()

        // If we have a cert that covers the day, just use the end of that day, not current timestamp
        endTime = if (!daily.certified && daily.isCurrentDay()) RDateTime.now() else daily.toEndOfDay()
    }

    /**
     * Sets the legend, the day's violations, the date and start-hour header, the cycle label, the
     * Canadian deferral text, and the PU/YM legend.
     */
    private fun updateDisplayItems(eldMode: RegulationMode, daily: IDriverDaily, history: List<IDriverHistory>) {
        binding.historyEditLegendsLL.setVisibility(if (eldMode == RegulationMode.ELD) View.VISIBLE else View.GONE)
        // Violations are collected from the filtered histories over the day window, taking the
        // will-pair preference into account.
        allViolations = history.getAllViolations(userPrefs.willPairOffSbPeriods, RInterval(beginTime, endTime))
        binding.viewLogDateTV.text = DateTimeUtil.formatDayOfWeekMmDdYy(editDate, devicePrefs.appVtLanguage.locale)

        // Set log start hour information
        val startHourFormat = resources.getString(R.string.dl_start_hour_default)
        val startHourLabelFormat = getString(if (is24HoursFormat) R.string.dl_start_hour_24hours_format else R.string.dl_start_hour_format)

        val cycleName = daily.getCycle(userPrefs.country).label
        binding.cycleTV.text = cycleName
        // The start hour is formatted from beginTime in 12- or 24-hour style.
        binding.startHourTV.text = String.format(startHourFormat, beginTime.toString(startHourLabelFormat))

        if (userPrefs.operatingZone.isCanada()) {
            var canLastOffDutyDeferEvent = rHosAlg.getCanLastOffDutyDeferEvent(editDate)
            val canOffDutyDeferTime = canLastOffDutyDeferEvent?.canOffDutyTimeDeferred ?: RDuration.ZERO

            // Day 1 with 120 deferred minutes shows Day 1 with "(120 min)"; None shows no minutes.
            // With no deferral event the minutes are zero.
            binding.tvOffDutyDeferral.text = when (daily.canOffDutyDeferDay) {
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
                launchCanDeferOffDutyHours(dailyForEditDate)
            }
            // The label can be tapped to defer only under the same rules as the menu button.
            binding.tvOffDutyDeferral.isEnabled = !daily.canOffDutyDeferDay.isDay2() && !rHosAlg.isCan14DayFertilizer && daily.isCurrentDay()
        }

        // Only show the PU/YM legend if its needed (legend will be set to null if the range does not contain PU/YM events)
        // This also sets its visibility back to gone in the case where the previous range has PU/YM, but the current one does not
        binding.puYmLegendTv.setVisibility(View.GONE)
        val legend = appComponent.appUtils.generateYmPmLegend(history)

        if (null != legend) {
            binding.puYmLegendTv.setVisibility(View.VISIBLE)
            binding.puYmLegendTv.text = legend
        }
    }

    private fun updateValuesForOnGridEditing() {
        // An open-ended right handle at MAX_DATE_TIME counts as now, so the duration and the label
        // stay finite.
        val rightHandleTs = if (rightHandleTs == DateTimeUtil.MAX_DATE_TIME) RDateTime.now() else rightHandleTs
        val duration = RInterval(leftHandleTs, rightHandleTs).toRDuration()
        val driverDailyUtil = DrivingRuleUtil(dailyForEditDate, country)

        // Shows the handle span as a duration, and each handle time with seconds when that
        // preference is true.
        binding.editOnGridDurationHandleEt.setText(DateTimeUtil.format(duration))
        binding.editOnGridLeftHandleTimeTv.text = leftHandleTs.formatTime(
            is24HoursFormat,
            userPrefs.isDisplayTimeWithSeconds == true
        )
        binding.editOnGridRightHandleTimeTv.text = rightHandleTs.formatTime(
            is24HoursFormat,
            userPrefs.isDisplayTimeWithSeconds == true
        )
        // Checks the status button that matches editEventType.
        setSelectedStatusButton()

        binding.waitingAtWellEventCv.setVisibility(
            if (driverDailyUtil.isUsaOilFieldOperations() && userPrefs.isUse5thLineForException) View.VISIBLE
            else View.GONE
        )
    }

    /**
     * Based on the current editing mode, display correct elements
     */
    private fun setDisplayOrEditMode() {
        // The edit panel and the list are never both visible.
        binding.editEventsOnGridLL.setVisibility(if (onGridEditing) View.VISIBLE else View.GONE)
        binding.logsViewLL.setVisibility(if (onGridEditing) View.GONE else View.VISIBLE)
        // ExcludeDriveTime hides location and status and shows a warning instead, which is why
        // save validation skips its location check.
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
        val driverDailyCache = userSession.driverDailyCache
        // The log-day count is based on today's daily, not the daily on screen.
        val daily = driverDailyCache.getDaily(RDateTime.now())

        // Limit how far back the user can navigate through the log days
        val logDays = DriverDailyUtil.calcLogDays(daily, userPrefs.country, acctPropUtils.getHosLogDays())

        // Right is disabled on today. Left stays enabled while editDate ≥ today − (logDays − 1).
        // For example, with logDays 8 and today the 20th, left is enabled down to the 13th, so the
        // 12th is the oldest day reachable.
        binding.viewLogRightArrowIB.setEnabled(editDate != rHosAlg.toRLocalDate(RDateTime.now()))
        binding.viewLogLeftArrowIB.setEnabled(editDate >= rHosAlg.toRLocalDate(RDateTime.now()).minusDays(logDays - 1))
    }

    override fun onGroupClick(
        expandableListView: ExpandableListView,
        v: View,
        groupPosition: Int,
        id: Long
    ): Boolean {
        // Returning true tells ExpandableListView the click is handled, so it does not expand or
        // collapse the group.
        return true
    }

    private fun updateGridView() {
        // The grid is loaded for the session and date, then redrawn.
        binding.gridView.set(userSession, editDate).invalidate()
        // A certified day disables the list container.
        if (dailyForEditDate.certified) disableButtonForCertified()
    }

    private fun updateListViewAdapter(allHistoryRows: Map<Long, IDriverHistory>) {
        val groups = getHistoryExpandableGroupFromHistoryList(allHistoryRows.values)

        // dataSet is set right after construction and before the adapter is attached, because
        // binding reads it.
        logExpandableAdapter = ViewLogRecyclerAdapter(groups)
        logExpandableAdapter.dataSet = allHistoryRows

        binding.list.apply {
            layoutManager = WrapContentLinearLayoutManager(requireContext())
            adapter = logExpandableAdapter
        }
    }

    private fun getInactiveSubHistoryList(
        regModel: RegulationMode,
        rHosAlg: RHosAlg<IDriverHistory>,
        model: IDriverHistory
    ): List<ParcelableHistory> {

        // Only ELD records get child rows; other modes return none. Children are stored as ids and
        // resolved when bound.
        return if (RegulationMode.ELD == regModel) {
            rHosAlg.getInactiveSubHistory(model).map { ParcelableHistory(it.id) }
        } else {
            emptyList()
        }
    }

    private fun updateCoDriverForDay(daily: IDriverDaily) {
        // Chips are rebuilt from scratch on every refresh.
        binding.chipGroupCoDrivers.removeAllViews()
        if (daily.coDrivers.isEmpty()) {
            binding.llCoDrivers.visibility = View.GONE
            daily.coDrivers.joinToString(", ") { it.fullName }
        } else {
            binding.llCoDrivers.visibility = View.VISIBLE
            // Adds one entry-style chip per co-driver, showing the full name.
            daily.coDrivers.forEach { user ->
                val inflater: CheckBox = Chip(
                    ContextThemeWrapper(
                        requireContext(),
                        R.style.Widget_MaterialComponents_Chip_Entry
                    )
                )
                inflater.text = user.fullName
                binding.chipGroupCoDrivers.addView(inflater)
            }
        }
    }

    private fun updateViolationsForDay() {
        // The panel is hidden when the day has no violations.
        binding.llViolationsParent.visibility =
            if (allViolations.isEmpty()) View.GONE else View.VISIBLE
        prepareViolationCircleArgs(allViolations, binding.llViolationsWrapper)
    }

    private fun prepareViolationCircleArgs(
        violations: List<RDriverViolation>,
        containerWrapper: LinearLayout
    ) {

        // The same icon helper fills both the header panel and each row, using the current
        // algorithm's cycle.
        dlViolationCircle.setup(
            userSession.hosAlgUpdateManager.rHosAlg!!.cycle,
            containerWrapper,
            violations
        )
    }

    /**
     * Combines the exceptions of the previous day (without the 16 hour driving window) with the
     * exceptions added by the given histories. The user's country decides which of these
     * exceptions are displayed; they are then shown as chips.
     * @param exceptionDataSets The histories whose added exceptions are included.
     */
    private fun loadExceptions(exceptionDataSets: List<IDriverHistory>) {
        val driverDailyCache = userSession.driverDailyCache
        // Starts from the previous day's exceptions minus the 16-hour driving window, as a set, so
        // an exception also added by a history counts once.
        val exceptionsFromPreviousDay =
            driverDailyCache.getDaily(editDate.minusDays(1)).exceptions.minus(RHosException.DrivingWindow16Hour).toMutableSet()

        val listOfAddedExceptions = ArrayList<RHosException>()

        // Collects the exceptions added by each filtered history.
        exceptionDataSets.map { listOfAddedExceptions.addAll(it.exceptionsAdded) }

        exceptionsFromPreviousDay.addAll(listOfAddedExceptions)

        // Must cover every RCountry value, because this when is used as an expression without
        // else.
        val exceptions = when (userSession.userPrefs.country) {
            RCountry.USA -> RHosExceptionExtensions.usaExceptions(exceptionsFromPreviousDay)
            RCountry.Canada -> RHosExceptionExtensions.canExceptions(exceptionsFromPreviousDay)
            RCountry.Mexico -> RHosExceptionExtensions.mexExceptions(exceptionsFromPreviousDay)
        }

        binding.apply {
            chipGroupExceptions.removeAllViews()

            llExceptions.visibility = if (exceptions.isEmpty()) View.GONE else View.VISIBLE

            // One chip per remaining exception, showing its summary text.
            exceptions.forEach {
                val summary = RHosExceptionExtensions.getInfo(it, appContext).summary
                val inflater: CheckBox = Chip(
                    ContextThemeWrapper(
                        requireContext(),
                        R.style.Widget_MaterialComponents_Chip_Entry
                    )
                )
                inflater.text = summary
                chipGroupExceptions.addView(inflater)
            }
        }
    }

    private fun disableButtonForCertified() {
        // Only the list container's enabled flag is changed.
        binding.llListView.isEnabled = false
    }

    private fun startTimer() {
        // Clears any pending message first, so repeated resumes do not stack timers; the first
        // refresh comes one minute later.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
    }

    private fun stopTimer() {
        // Removes every pending message and callback on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Refreshes and schedules the next tick, giving one refresh per minute until stopTimer.
        // Returning false also lets the Handler run its own handleMessage.
        updateUI()
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
        return false
    }

    /**
     * Sends a tapped event to the right editor. Outside debug mode, auto or unidentified-driver
     * driving goes to a dialog, and annotate-only types that are not SpecialEvents go to the
     * annotation dialog. Duty types load into the edit fields and open grid editing over the
     * event's span; every other type opens HistoryChangeDialog for editDate.
     */
    fun forwardToEditHistory(
        history: IDriverHistory,
    ) {

        val isAutoRecord = history.recordOrigin == RecordOrigin.Auto ||
            history.recordOrigin == RecordOrigin.FromUnidentifiedDriver

        if (!devicePrefs.isDebugModeInternal &&
            isAutoRecord &&
            Driving == history.eventType
        ) {
            // Decoded with default Json settings, so keys other than reassigningDrivingEvent make
            // decoding throw. For example, {"reassigningDrivingEvent":true} opens the annotation
            // dialog, while a missing key or blank data opens the reassign dialog.
            val shouldReassignDrivingEvent =
                !history.eventTypeSpecificData.isNullOrBlank() &&
                Json {}.decodeFromString(ReassignDriveTimeEventTypeSpecificData.serializer(), history.eventTypeSpecificData!!).reassigningDrivingEvent

            if (shouldReassignDrivingEvent) {
                AnnotationDialog
                    .newInstance(history.id)
                    .show(parentFragmentManager, "AnnotateEvent")
            } else {
                ReassignDrivingTimeDialog
                    .newInstance(history.id)
                    .show(parentFragmentManager, "ReassignDrivingTime")
            }
            return
        } else

        if (!devicePrefs.isDebugModeInternal &&
            history.eventType.isAnnotateEditOnly() &&
            history.eventType !is SpecialEvents
        ) {
            AnnotationDialog
                .newInstance(history.id)
                .show(parentFragmentManager, "AnnotateEvent")
            return
        }

        // Any exclude-drive-time variant is treated as ExcludeDriveTime so it uses the same edit
        // flow.
        val eventType: REventType = when {
            history.eventType.isExcludeDriveTime() -> ExcludeDriveTime
            else -> history.eventType
        }

        when (eventType) {
            OffDuty, Sleeper, Driving, OnDuty, WaitingAtSite, ExcludeDriveTime -> {
                // Setting the target makes Save modify this record instead of creating a new one.
                historyToEdit = history

                // Refreshes the screen before the handles are set below.
                editEventType = eventType
                editLocation = history.location ?: ""
                editOdometerKm = history.odometerKm
                editLatitude = history.latitude
                editLongitude = history.longitude
                editReason = history.editReason ?: ""
                editNote = history.note
                editNote2 = history.note2
                history.odometerSource.let {

                }
                annotationUtil.initAnnotations(
                    editEventType,
                    binding.annotationOneATV,
                    binding.annotationTwoATV,
                    binding.annotationTwoWrapper
                )

                updateHistoryChangeReasonSp(editReason)
                // Uses the event's own start and end; an end at MAX_DATE_TIME is shown as now.
                updateEditingHandles(true, history.eventTime, history.endTimestamp)
                updateUI()
            }
            else -> HistoryChangeDialog
                .newEditInstance(editDate, history.id)
                .show(parentFragmentManager, "HistoryChangeDialog")
        }
    }

    /**
     * Inner class, so row binding can read the fragment's day window, preferences and helpers.
     * Groups are top-level rows whose titles are ids; children are ParcelableHistory ids.
     */
    private inner class ViewLogRecyclerAdapter(groupItems: List<HistoryExpandableGroup>) :
        ExpandableRecyclerViewAdapter<ViewHolder, EditedHistoryViewHolder>(groupItems) {
            /**
             * Must be assigned before the first bind. Group rows are looked up only here; child
             * rows fall back to the algorithm.
             */
            lateinit var dataSet: Map<Long, IDriverHistory>
        private val TAG = "ViewLogRecyclerAdapter"
        /**
         * Hours get an "h " suffix and minutes an "m" suffix, with minutes at least two digits;
         * seconds are appended with "s" when the user shows seconds.
         */
        private val formatTemplate = PeriodFormatterBuilder().appendHours().appendSuffix("h ")
            .printZeroAlways().minimumPrintedDigits(2).appendMinutes().appendSuffix("m")

        private val formatter =
            if (!userPrefs.isDisplayTimeWithSeconds) formatTemplate.toFormatter()
            else formatTemplate
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendSeconds()
                .appendSuffix("s")
                .toFormatter()

        /**
         * Group and child rows use the same row layout.
         */
        override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val viewHolder =
                ListRowViewLogBinding.inflate(inflater, parent, false)
            return ViewHolder(viewHolder)
        }

        override fun onBindChildViewHolder(
            holder: EditedHistoryViewHolder,
            flatPosition: Int,
            group: ExpandableGroup<*>,
            childIndex: Int
        ) {

            // Children are always ParcelableHistory, as built by getInactiveSubHistoryList.
            val model = group.items[childIndex] as ParcelableHistory

            val v = holder.itemView

            // Inactive children are filtered out of dataSet, so they are found through the
            // algorithm.
            val historyModel: IDriverHistory? = dataSet[model.id] ?: rHosAlg.getHistoryById(model.id)

            updateViewHolderForPosition(v, holder, historyModel, childIndex)
            // Child rows are display-only: their edit and delete buttons are hidden after binding.
            holder.editEventBtn.visibility = View.GONE
            holder.deleteEventBtn.visibility = View.GONE
        }

        override fun onBindGroupViewHolder(
            holder: ViewHolder,
            flatPosition: Int,
            group: ExpandableGroup<*>
        ) {
            Log.d(TAG, "Element $flatPosition set.")
            val v = holder.itemView
            // The group title is the id string set when the groups were built.
            val historyModel: IDriverHistory? =
                dataSet[(group as HistoryExpandableGroup).title.toLong()]
            val row = updateViewHolderForPosition(v, holder, historyModel, flatPosition)
            // Numbered from 1 by flat position, which also counts expanded child rows above.
            holder.tvRowNum.text = (flatPosition + 1).toString()
            // Only groups with children show the expand control; INVISIBLE keeps the row layout
            // aligned.
            holder.expandEditHistoryBtn.visibility = if (group.itemCount != 0) View.VISIBLE else View.INVISIBLE
            if (group.itemCount != 0) {
                // Both buttons toggle the group through the view holder's own click handling.
                holder.expandEditHistoryBtn.setOnClickListener { holder.onClick(row) }
                holder.collapseEditHistoryBtn.setOnClickListener { holder.onClick(row) }
            }
        }

        override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): EditedHistoryViewHolder {
            val binding = ListRowViewLogBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)

            // Child rows use the same layout as groups, wrapped in the child holder.
            return EditedHistoryViewHolder(binding)
        }

        /**
         * Fills any row. It adds a cycle-reset line when a reset falls in the day window, and
         * alternating colours by position. Times are clipped to the window, and the duty label
         * marks driver edits and inactive status. It also sets the strike style, location,
         * odometer, notes, violations, and the edit and delete buttons.
         */
        private fun updateViewHolderForPosition(view: View, holder: Holder, historyModel: IDriverHistory?, position: Int):
                View {
            // A child id whose history can no longer be found leaves the row as it is.
            val history = historyModel ?: return view
            // The day on screen, not the event's own day, decides the driving rules used here.
            val docFor = dailyForEditDate
            val util = DrivingRuleUtil(docFor, country)
            val active = history.recordStatus == RecordStatus.Active
            val firstOfCycle = history.driverCalc.cycleResetTs

            // The reset line appears only when the rules require a reset and its timestamp lies
            // inside the shown day.
            val timeToSet = util.isCycleResetRequired() && firstOfCycle != null &&
                    RInterval(beginTime, endTime).contains(firstOfCycle)

            holder.listRegularRow.visibility = View.VISIBLE
            holder.llCycleResetRow.visibility = if (timeToSet) View.VISIBLE else View.GONE

            ListViewUtil(appContext).applyAlternateRowColors(view, position)

            // Replaces the alternating row colour with a theme colour for night or day mode.
            if (timeToSet) {
                val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, history.driverCalc.cycle)
                val limit = driveLimits.getCycleResetLimit(history.driverCalc.exceptions)
                holder.tvCycleResetStatus.text =
                        if (userPrefs.use34HourRestart)
                            getString(R.string.used).uppercase(Locale.ROOT)
                        else
                            getString(R.string.not_used).uppercase(Locale.ROOT)

                holder.tvCycleHours.text = limit.standardHours.toString()
                holder.tvCycleResetTimestamp.text =
                        firstOfCycle?.let {
                            it.formatTime(is24HoursFormat, userPrefs.isDisplayTimeWithSeconds)
                        }
                holder.tvCycleText.text = String.format(getString(R.string.dl_cycle_text), limit.standardHours)

                val isNight = (resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                if (isNight) {
                    view.setBackgroundColor(AppUtils.getAttrColor(requireActivity(), R.attr.colorPrimaryDark))
                } else {
                    view.setBackgroundColor(AppUtils.getAttrColor(requireActivity(), R.attr.colorLight))
                }
            }

            // Shadows the day window with the clipped span. A drive from 22:00 the day before to
            // 02:00 shows 00:00 and two hours.
            val beginTime = maxOf(history.eventTime, beginTime)
            val endTime = minOf(history.endTimestamp, endTime)

            // Canadian certification events added after the day's end show a full date and time
            // instead of a time of day.
            holder.tvBeginTime.text =
                    if (history.eventType.isCertificationType() &&
                            history.eventTime.isAfter(this@ViewLogFragment.endTime) &&
                            userPrefs.operatingZone.isCanada()) {
                        DateTimeUtil.formatMMMddyyyyHHmm(
                                history.eventTime, userPrefs.isDisplayTimeWithSeconds,
                                devicePrefs.appVtLanguage.locale)
                    } else {
                        beginTime.formatTime(is24HoursFormat, userPrefs.isDisplayTimeWithSeconds)
                    }

            // Exclude-drive-time rows measure to their end, capped at the day's end. Other rows
            // show a duration only for calculation types.
            holder.tvDuration.text =
                    if (history.eventType.isExcludeDriveTime()) {
                        val stopTime = history.endTimestamp.coerceAtMost(this@ViewLogFragment.endTime)
                        val duration = RDuration(beginTime, stopTime).toPeriod()
                        formatter.print(duration)
                    } else {
                        if (!history.isCalculationType) "" else {
                            val duration = RDuration(beginTime, endTime).toPeriod()
                            formatter.print(duration)
                        }
                    }

            var tvDutyStr = getString(history.eventType.label)

            // In ELD mode, an active driver-edited ELD record gets a coloured star as HTML;
            // toSpanned renders it.
            if (RegulationMode.ELD == regulationMode) {
                if (RegulationMode.ELD == history.regulationMode && history.isDriverEdit && active) {
                    tvDutyStr = "<font color='#0000EE'>*</font>$tvDutyStr"
                }

                if (!active) {
                    // Inactive rows show their status after the type, for example "Driving/"
                    // followed by the status label.
                    tvDutyStr += "/${history.recordStatus.label}"
                }
            }

            holder.chipDuty.text = tvDutyStr.toSpanned()
            // Green for driving, blue for on duty, grey for every other type.
            holder.chipDuty.setBackgroundResource(
                when (history.eventType) {
                    Driving -> R.color.time_remaining_material_green
                    OnDuty -> R.color.blue500
                    else -> R.color.grey600
                },
            )
            // Each bind sets one style or the other, because recycled rows can carry the previous
            // row's style.
            if (history.recordStatus == RecordStatus.Active) {
                setTypeFaceActive(holder)
            } else {
                setTypeFaceInactive(holder)
            }
            // A drive carried over from the previous day shows no location.
            holder.tvLocation.text =
                    if (history.eventType == Driving && history.eventTime < this@ViewLogFragment.beginTime) {
                        ""
                    } else {
                        history.location
                    }
            val units = userPrefs.odometerUnits.label

            // ELD: the reading plus the vehicle's offset, in user units, rounded, with units
            // appended directly; a manual zero shows blank. Other modes: driving and agricultural
            // rows show the day's distance driven, and other rows show "0" with units.
            holder.tvOdometer.text =
                    if (RegulationMode.ELD == regulationMode) {
                        val eq = equipmentUtil.getEquipmentById(history.vehicleAssetId)
                        val odom = OdometerUtil.getOdometerKmWithOffset(history.odometerKm, eq)
                        val odomInUserUnits =
                            AppUtils.convertValueToUnit(odom, OdometerUnits.KILOMETERS, userPrefs.odometerUnits)
                        if (history.odometerSource == OdometerSource.Manual &&
                            OdometerUtil.isZero(odomInUserUnits)
                        ) ""
                        else String.format(Locale.US, "%d", odomInUserUnits.roundToInt()) + units
                    } else if (history.eventType.isDriving() || history.eventType.isAgriculturalOperations()) {
                        val odometerUnit = OdometerUtil.kmToUnit(
                            OdometerUtil.calculateDistanceDrivenKM(history, dailyForEditDate, rHosAlg.hosList),
                            userPrefs.odometerUnits
                        ).roundToInt().toString() + "  " + units

                        odometerUnit
                    } else {
                        "0 $units"
                    }

            holder.tvNotes.text = history.eventType.getDescription(appContext, history.note)
            // The log-day count is based on the daily at the start of the shown day.
            val beginDaily = userSession.driverDailyCache.getDaily(this@ViewLogFragment.beginTime)
            val logDays = DriverDailyUtil.calcLogDays(beginDaily, rHosAlg.operatingZone.toRCountry(), acctPropUtils.hosLogDays)

            holder.deleteEventBtn.visibility = if (devicePrefs.isDebugModeInternal) View.VISIBLE else View.GONE

            // Cycle-change and exception rows show no violations; other rows show only violations
            // from the shown day.
            val violations = if (history.eventType.isCycleChanged() || history.eventType.isExceptionType())
                emptyList()
            else
                getTodaysViolations(history.getViolations(userPrefs.willPairOffSbPeriods))

            prepareViolationCircleArgs(violations, holder.llViolationsWrapper)

            // Records whose change was requested or rejected cannot be edited.
            val overrideRecordEdit =
                (history.recordStatus == RecordStatus.InactiveChangeRejected ||
                        history.recordStatus == RecordStatus.InactiveChangeRequested)
            // Auto records everywhere, and unidentified-driver records in the Canada operating
            // zone, count as system-originated.
            val overrideRecordOriginEdit = history.recordOrigin == RecordOrigin.Auto ||
                    ((userPrefs.operatingZone.isCanada()) && (history.recordOrigin == RecordOrigin.FromUnidentifiedDriver))
            // An inactive system-originated driving or on-duty row disables the edit button.
            val isEditAllowedForEvent =
                !active && overrideRecordOriginEdit &&
                        ((history.eventType == Driving) || (history.eventType == OnDuty))

            // Rows at the epoch or older than the log-day limit hide the edit button but keep its
            // space.
            holder.editEventBtn.visibility =
                if (shouldEditEventType(
                        history,
                        logDays
                    )
                ) View.INVISIBLE else View.VISIBLE
            // Also disabled for any row on a certified day.
            holder.editEventBtn.isEnabled = (!(dailyForEditDate.certified || isEditAllowedForEvent || overrideRecordEdit))
            // New listeners are made per bind, so each carries the history of the row being bound.
            holder.editEventBtn.setOnClickListener(EditEventClickListener(history, this@ViewLogFragment, util))
            holder.deleteEventBtn.setOnClickListener(DeleteEventClickListener(history, this@ViewLogFragment))

            return view
        }

        // True when the event has no real time (epoch) or ends before the editable log days
        private fun shouldEditEventType(history: IDriverHistory, logDays: Int): Boolean {
            val eventDate = history.eventTime.toRLocalDate()
            val time = history.eventTime.toRLocalTime()
            val epochtime = RDateTime(
                eventDate.year,
                eventDate.monthOfYear,
                eventDate.dayOfMonth,
                time.hourOfDay,
                time.minuteOfHour,
                time.secondOfMinute,
                time.millisOfSecond,
                RTimeZone.UTC.id
            )

            return epochtime == RDateTime.EPOCH ||
                    history.endTimestamp < (dailyForEditDate.toStartOfDay().minusDays(logDays))
        }
        // Plain text without strike-through.
        private fun setTypeFaceActive(holder: Holder) {
            // Clears italic and the strike-through flag on all five text views, leaving other
            // paint flags as they are.
            holder.run {
                tvBeginTime.setTypeface(null, Typeface.NORMAL)
                tvBeginTime.paintFlags = tvBeginTime.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                tvDuration.setTypeface(null, Typeface.NORMAL)
                tvDuration.paintFlags = tvDuration.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                chipDuty.setTypeface(null, Typeface.NORMAL)
                chipDuty.paintFlags = chipDuty.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                tvLocation.setTypeface(null, Typeface.NORMAL)
                tvLocation.paintFlags = tvLocation.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                tvNotes.setTypeface(null, Typeface.NORMAL)
                tvNotes.paintFlags = tvNotes.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }

        // Italic, struck-through text.
        private fun setTypeFaceInactive(holder: Holder) {
            // Sets italic and the strike-through flag on the same five text views the active style
            // clears.
            holder.run {
                tvBeginTime.setTypeface(null, Typeface.ITALIC)
                tvBeginTime.paintFlags = tvBeginTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                tvDuration.setTypeface(null, Typeface.ITALIC)
                tvDuration.paintFlags = tvDuration.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                chipDuty.setTypeface(null, Typeface.ITALIC)
                chipDuty.paintFlags = chipDuty.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                tvLocation.setTypeface(null, Typeface.ITALIC)
                tvLocation.paintFlags = tvLocation.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                tvNotes.setTypeface(null, Typeface.ITALIC)
                tvNotes.paintFlags = tvNotes.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
    }
    /**
     * Shared by the group and child holders, so updateViewHolderForPosition can fill either kind
     * of row.
     */
    interface Holder {
        val tvBeginTime: TextView
        val tvDuration: TextView
        val chipDuty: TextView
        val deleteEventBtn: Button
        val editEventBtn: Button
        val llViolationsWrapper: LinearLayout
        val listRegularRow: TableRow
        val tvLocation: TextView
        val tvNotes: TextView
        val tvCycleResetStatus: TextView
        val tvCycleResetTimestamp: TextView
        val tvCycleText: TextView
        val tvCycleHours: TextView
        val llCycleResetRow: TableRow
        val tvOdometer: TextView
    }

    /**
     * Group row. It adds the row number and the expand and collapse buttons to the shared fields.
     */
    private class ViewHolder(row: ListRowViewLogBinding) : GroupViewHolder(row.root), Holder {
        val tvRowNum: TextView = row.listViewRowNumTV
        override val tvBeginTime: TextView = row.listViewBeginTimeTV
        override val tvDuration: TextView = row.listViewDurationTV
        override val chipDuty: TextView = row.listViewDutyChip
        override val tvLocation: TextView = row.listViewLocationTV
        override val tvOdometer: TextView = row.listViewOdometerTV
        override val tvNotes: TextView = row.listViewNotesTV
        override val tvCycleResetStatus: TextView = row.tvCycleResetStatus
        override val tvCycleResetTimestamp: TextView = row.tvCycleResetTimestamp
        override val tvCycleHours: TextView = row.tvCycleHours
        override val tvCycleText: TextView = row.tvCycleText
        override val deleteEventBtn: Button = row.deleteEventsBtn
        override val editEventBtn: Button = row.editEventsBtn
        val expandEditHistoryBtn: Button = row.expandEditHistoryBtn
        val collapseEditHistoryBtn: Button = row.collapseEditHistoryBtn
        override val llViolationsWrapper: LinearLayout = row.llViolationsWrapper
        override val llCycleResetRow: TableRow = row.listViewCycleResetLL
        override val listRegularRow: TableRow = row.listViewNonCycleResetLL

        /**
         * Swaps the buttons only when expand is visible, so groups with no children (expand
         * INVISIBLE) keep their look.
         */
        override fun expand() {
            super.expand()
            if (expandEditHistoryBtn.visibility == View.VISIBLE) {
                expandEditHistoryBtn.visibility = View.GONE
                collapseEditHistoryBtn.visibility = View.VISIBLE
            }
        }

        /**
         * Swaps back only when expand was hidden by a previous expand.
         */
        override fun collapse() {
            super.collapse()
            if (expandEditHistoryBtn.visibility == View.GONE) {
                expandEditHistoryBtn.visibility = View.VISIBLE
                collapseEditHistoryBtn.visibility = View.GONE
            }
        }
    }


    /**
     * Child row. It uses the same layout without the row number or the expand controls.
     */
    private class EditedHistoryViewHolder(row: ListRowViewLogBinding) :
        ChildViewHolder(row.root), Holder {
        override val tvBeginTime: TextView = row.listViewBeginTimeTV
        override val tvDuration: TextView = row.listViewDurationTV
        override val chipDuty: TextView = row.listViewDutyChip
        override val tvLocation: TextView = row.listViewLocationTV
        override val tvOdometer: TextView = row.listViewOdometerTV
        override val tvNotes: TextView = row.listViewNotesTV
        override val tvCycleResetStatus: TextView = row.tvCycleResetStatus
        override val tvCycleResetTimestamp: TextView = row.tvCycleResetTimestamp
        override val tvCycleHours: TextView = row.tvCycleHours
        override val tvCycleText: TextView = row.tvCycleText
        override val deleteEventBtn: Button = row.deleteEventsBtn
        override val editEventBtn: Button = row.editEventsBtn
        override val llViolationsWrapper: LinearLayout = row.llViolationsWrapper
        override val llCycleResetRow: TableRow = row.listViewCycleResetLL
        override val listRegularRow: TableRow = row.listViewNonCycleResetLL
    }

    /**
     * The title is the history id as a string, and the items are its inactive sub-histories.
     */
    private class HistoryExpandableGroup(title: String, parcelableHistories: List<ParcelableHistory>) :
        ExpandableGroup<ParcelableHistory>(title, parcelableHistories)

    companion object {

        /**
         * A null date is stored as a null string, so onCreate falls back to today.
         */
        fun newInstance(date: RLocalDate?): ViewLogFragment {
            ViewLogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_VIEW_DATE, date?.toString())
                }
                return this
            }
        }

        /**
         *  If the driver is a local non-CDL driver, then some event types should be treated differently.
         */
        fun adjustDutyForNonCdlShortHaulExemption(daily: IDriverDaily, country: RCountry, eventType: REventType): REventType {
            // The app component comes from the application singleton, because this companion has
            // no fragment. For a local no-log driver, Driving becomes OnDuty and WaitingAtSite or
            // Sleeper becomes OffDuty; every other type is returned unchanged.
            val appComponent = VtApplication.getInstance().appComponent
            val util = DrivingRuleUtil(daily, country)
            val accountPropertyUtil = appComponent.accountPropertyUtil

            if (util.isLocalNoLog(accountPropertyUtil)) {

                if (eventType == Driving) {
                    return OnDuty
                } else if (eventType == WaitingAtSite || eventType == Sleeper) {
                    return OffDuty
                }
            }

            return eventType
        }

        /**
         * Same key that onCreate reads back.
         */
        private const val ARG_VIEW_DATE = "viewDate"

        /**
         * Interval between automatic refreshes while the fragment is resumed.
         */
        private val REFRESH_DELAY_MS = RDuration.standardMinutes(1L)
    }

    // Serializable holder for the flag that says whether a driving event is being reassigned.
    @Serializable
    data class ReassignDriveTimeEventTypeSpecificData (
        val reassigningDrivingEvent: Boolean = false
    )
}
