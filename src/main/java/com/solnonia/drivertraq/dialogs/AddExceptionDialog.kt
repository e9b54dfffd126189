/*
 * Lets a driver choose hours-of-service exceptions for one log day, enter remarks and, for a past
 * day, pick the time of the resulting events; on confirm it stores the choice on the daily and in
 * user preferences, emits remark and duty events, requests a sync and, when the set changed, a
 * recalculation. onCreateDialog loads the daily from the session cache and wires row clicks to
 * per-exception validators, and onStart wires the OK and Cancel buttons. Two sets drive the work:
 * dailyExceptions holds what the daily already had, and selectedExceptions holds the current
 * picks, so their differences give the added and removed exceptions. Confirmation dialogs targeted
 * at this fragment report back through onActivityResult by request code, while a DataChangeHelper
 * observer, active only between onResume and onPause, reloads the daily when the database copy
 * changes.
 */
package com.solnonia.drivertraq.dialogs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.getLastActiveDuty
import com.solnonia.hos.model.getPrevStatus
import com.solnonia.hos.model.isCanOffDutyDeferDay1
import com.solnonia.hos.model.isCanOffDutyDeferDay2
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.hours
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerAddExceptionDialogComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.HosExceptionUtil
import com.solnonia.vtlib.util.format
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Receives picked times through onTimeSet and database changes for the shown daily through
 * onDataChanged.
 */
open class AddExceptionDialog : VtDialogFragment(), TimePickerDialogFragment.OnTimeSetDialogListener,
    DataChangeHelper.DataChangedListener {

    private lateinit var cancelBtn: Button
    /**
     * Log day being edited, from ARG_DATE or today when the argument is missing or blank.
     */
    private lateinit var date: RLocalDate
    /**
     * Country from the algorithm's operating zone, read once at creation and used by the oil field
     * check.
     */
    private lateinit var country: RCountry
    private lateinit var daily: IDriverDaily
    /**
     * Mutable copy of the daily's exceptions, refreshed in onDataChanged; prepareListViewException
     * may add Agricultural to it.
     */
    private lateinit var dailyExceptions: MutableSet<RHosException>
    private lateinit var dataChangeHelper: DataChangeHelper<IDriverDaily>
    private lateinit var dialogView: View
    private lateinit var dvOptionCargoTypeSp: Spinner
    private lateinit var dvOptionStartHourOfDay: Spinner
    private lateinit var etCoDriver: EditText
    private lateinit var etEditDate: EditText
    private lateinit var etExceptionRemarks: EditText
    /**
     * Starts at the daily's start of day and only changes through onTimeSet; used as the time of
     * added-exception events for past days.
     */
    private lateinit var eventDateTime: RDateTime
    /**
     * Exceptions offered as list rows; toggleExceptionCheckbox looks up row positions in this set.
     */
    private lateinit var exceptions: MutableSet<RHosException>
    private lateinit var inputValidationTv: TextView
    private lateinit var lvExceptions: ListView
    private lateinit var okBtn: Button

    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var driverDailyDbHelper: DriverDailyDbHelper

    @Inject
    internal lateinit var eldEventActions: EldEventActions

    @Inject
    internal lateinit var eventFactory: EventFactory

    @Inject
    internal lateinit var syncHelper: SyncHelper

    /**
     * Current checked state; seeded from dailyExceptions, changed by row clicks and validators,
     * and saved as the daily's new exception set.
     */
    private val selectedExceptions = mutableSetOf<RHosException>()

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        val addExceptionDialogComponent = DaggerAddExceptionDialogComponent.builder()
            .applicationComponent(applicationComponent)
            .fragment(this)
            .build()

        addExceptionDialogComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflates against a throwaway LinearLayout with attachToRoot false, so layout params
        // resolve without attaching the view.
        dialogView = dialogActivityLayoutInflater.inflate(
            R.layout.dialog_driver_option_add_exception,
            LinearLayout(activity),
            false
        )

        val title = arguments?.getString(ARG_TITLE)
        dialogView.findViewById<TextView>(R.id.addExceptionTitle).text = title

        val dateStr = arguments?.getString(ARG_DATE) ?: ""
        // ARG_DATE holds RLocalDate.toString() from newInstance, parsed back here with the String
        // constructor.
        date = if (dateStr.isNotBlank()) RLocalDate(dateStr) else RLocalDate.now()

        // The daily from the session cache; later replaced only by onDataChanged.
        daily = userSession.driverDailyCache.getDaily(date)
        dailyExceptions = daily.exceptions.toMutableSet()
        eventDateTime = daily.toStartOfDay()
        country = rHosAlg.operatingZone.toRCountry()
        dataChangeHelper =
            DataChangeHelper(appContext.contentResolver, driverDailyDbHelper, daily, this)

        cancelBtn = dialogView.findViewById(R.id.exceptionCancelBtn)
        okBtn = dialogView.findViewById(R.id.exceptionOkBtn)
        lvExceptions = dialogView.findViewById(R.id.lvExceptions)
        // A click flips both the checkbox and selectedExceptions; only checking runs a validator,
        // which may uncheck the row again through toggleExceptionCheckbox, while unchecking is
        // never validated.
        lvExceptions.setOnItemClickListener { parent, view, position, _ ->
            val selectCheckBox = view.findViewById<CheckBox>(R.id.cbException)
            val adapter = parent.adapter as ExceptionAdapter
            val exception = adapter.getItem(position) ?: throw RuntimeException("AddExceptionDialog")

            if (selectCheckBox.isChecked) {
                selectCheckBox.isChecked = false
                selectedExceptions.remove(exception)
            } else {
                selectCheckBox.isChecked = true
                selectedExceptions.add(exception)
                when (exception) {
                    RHosException.OilFieldOperations -> validateOilFieldOperationException()
                    RHosException.DrivingWindow16Hour -> validateDrivingWindow16Hour()
                    RHosException.Agricultural -> validateAgriculturalException()
                    RHosException.AbReducedRestOption -> validateReducedRestOption()
                    RHosException.Can14DayFertilizer -> validate14DayFertilizer()
                    else -> {}
                }
            }
        }

        etExceptionRemarks = dialogView.findViewById(R.id.etExceptionRemarks)
        inputValidationTv = dialogView.findViewById(R.id.input_validation)
        etEditDate = dialogView.findViewById(R.id.editDateET)
        // The time field is hidden for the current day because its events use the current time at
        // save instead of eventDateTime.
        dialogView.findViewById<TextInputLayout>(R.id.editDateWrapper).visibility = if (daily.isCurrentDay()) View.GONE else View.VISIBLE
        etEditDate.setOnClickListener {
            val timePicker = TimePickerDialogFragment.newInstance(
                "Event Time",
                eventDateTime.hourOfDay,
                eventDateTime.minuteOfHour,
                userPrefs.isDisplayTimeWithSeconds
            )

            // onTimeSet handles the result without checking the request code.
            timePicker.setTargetFragment(this, REQUEST_CODE_SET_EVENT_TIME)
            timePicker.show(parentFragmentManager, null)
        }

        etEditDate.setText(eventDateTime.format(locale = devicePrefs.appVtLanguage.locale))

        // The debug-only views are assigned only in this branch, so every later use of these
        // lateinit fields must sit behind the same isDebugModeInternal check, as updateUi and
        // saveDebugOnlyPreferences do.
        if (devicePrefs.isDebugModeInternal) {
            dialogView.findViewById<LinearLayout>(R.id.dvOptionRulesLl).visibility = View.VISIBLE
            dvOptionCargoTypeSp = dialogView.findViewById(R.id.dvOptionCargoTypeSp)
            dvOptionStartHourOfDay = dialogView.findViewById(R.id.dvOptionStartHourOfDay)
            etCoDriver = dialogView.findViewById(R.id.dvOptionCoDriverEt)

            dialogView.findViewById<View>(R.id.deleteAllEventsBtn).setOnClickListener {
                val logDayStr = DateTimeUtil.formatFullDayOfWeekMmDD(date, devicePrefs.appVtLanguage.locale)
                val singleLogDeleteQuestionTitle = appContext.getString(R.string.warning)
                val singleLogDeleteQuestionBody = String.format(
                    appContext.getString(R.string.except_warning_message_delete_all_events),
                    logDayStr
                )
                val dialog = ConfirmationDialog.newInstance(
                    singleLogDeleteQuestionTitle,
                    singleLogDeleteQuestionBody,
                    appContext.getString(R.string.yes),
                    appContext.getString(R.string.no)
                )

                // A Yes answer reaches onActivityResult as CONFIRM_DELETE_ALL_EVENTS; this dialog
                // stays open either way.
                dialog.setTargetFragment(this, CONFIRM_DELETE_ALL_EVENTS)
                dialog.show(parentFragmentManager, "DeleteEvents")
            }
        }

        updateUi()

        // The AlertDialog has no buttons of its own; the layout's buttons get their listeners in
        // onStart.
        return AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()
    }

    /**
     * Fills the views from the current daily; runs at creation and again after onDataChanged,
     * rebuilding the list each time.
     */
    private fun updateUi() {
        if (devicePrefs.isDebugModeInternal) {
            etCoDriver.setText(
                daily.coDrivers.joinToString(", ", transform = AddExceptionDialogUpdateUiClosure)
            )

            populateCargoSpinner()
            populateStartHourOfDay()
        }

        etExceptionRemarks.setText(daily.exceptionRemarks)
        prepareListViewException()
    }

    override fun onStart() {
        super.onStart()
        // The listeners are attached only when the fragment has a dialog, and are set again each
        // time onStart runs.
        if ((dialog as AlertDialog?) != null) {
            okBtn.setOnClickListener {
                val exceptionRemarksText = etExceptionRemarks.text.toString()

                // If exceptions are selected without remarks, show the validation message and focus the remarks field.
                if (selectedExceptions.size > 0 && exceptionRemarksText.isBlank()) {
                    // Clears whitespace-only remarks so the field is truly empty before focusing
                    // it.
                    etExceptionRemarks.setText("")
                    inputValidationTv.visibility = View.VISIBLE
                    etExceptionRemarks.requestFocus()
                } else if (!selectedExceptions.contains(RHosException.OilFieldOperations) && hasWaitingAtWellSite()) {
                    val dialogTitle = appContext.getString(R.string.warning)
                    val dialogBody =
                        appContext.getString(R.string.except_warning_message_convert_waitingAtSite)
                    val dialog = ConfirmationDialog.newInstance(
                        dialogTitle,
                        dialogBody,
                        appContext.getString(R.string.yes),
                        appContext.getString(R.string.no)
                    )
                    dialog.setTargetFragment(this, CONFIRM_CHANGE_EXCEPTION)
                    dialog.show(parentFragmentManager, "ChangeException")
                }

                else {
                    saveData()
                }
            }

            // Cancel notifies the listener and closes without writing anything.
            cancelBtn.setOnClickListener {
                dialogClosedListener?.onFinish(this)
                dismiss()
            }
        }
    }

    /**
     * Scans the algorithm's HOS list, filtered for this daily's start and end of day, for an event
     * whose type is the WaitingAtSite object, compared by identity.
     */
    private fun hasWaitingAtWellSite(): Boolean {
        val hosList = rHosAlg.hosList
        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()
        val logsForDay = hosList.getFilteredHistoryForFmcsa(startOfDay, endOfDay)

        return logsForDay.any { it.eventType === WaitingAtSite }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Yes saves at once; any other result checks OilFieldOperations instead and leaves the
            // dialog open, so the next OK skips the waiting-at-site question and saves, provided
            // remarks are filled in (they are required because a selection now exists).
            CONFIRM_CHANGE_EXCEPTION -> {
                if (resultCode == Activity.RESULT_OK) {
                    saveData()
                } else {
                    toggleExceptionCheckbox(RHosException.OilFieldOperations, true)
                }
            }
            CONFIRM_DELETE_ALL_EVENTS -> {
                // Deletes every history event of this daily; the dialog stays open and its state
                // is not reloaded here.
                if (resultCode == Activity.RESULT_OK) eldEventActions.deleteAllHistoryEventsByDaily(userSession, daily)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Changes made while paused are not observed, since the observer is only registered
        // between onResume and onPause.
        dataChangeHelper.registerObserver()
    }

    override fun onPause() {
        super.onPause()
        dataChangeHelper.unregisterObserver()
    }

    /**
     * Persists first, then reports RESULT_OK to the target fragment, notifies the close listener
     * and dismisses, so the caller sees the result after the data is written.
     */
    private fun saveData() {
        updateUserWithExceptionChanges()
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
        dialogClosedListener?.onFinish(this)
        dismiss()
    }

    private fun updateUserWithExceptionChanges() {
        // One vehicle bus snapshot is shared by every event created during this save.
        val vbusData =
            vbusChangedEvents.value.vbusData
        // Added exceptions are the picks not already on the daily; for original {A, B} and picks
        // {B, C}, added is {C} and, in createLogEventsForRemovedEvents, removed is {A}.
        val addedExceptions = selectedExceptions.toMutableSet()
        addedExceptions.removeAll(dailyExceptions)

        saveDebugOnlyPreferences()
        saveExceptionSpecificPreferences(addedExceptions)
        // Added events are created before removed ones; createLogEventsForAddedEvents changes
        // addedExceptions in place.
        createLogEventsForAddedEvents(addedExceptions, vbusData)
        createLogEventsForRemovedEvents(vbusData)

        // save the exceptions to the database and to user prefs.
        val isExceptionChanged = dailyExceptions != selectedExceptions
        daily.exceptions = selectedExceptions
        daily.exceptionRemarks = etExceptionRemarks.text.toString()
        driverDailyUtil.updateDaily(userSession, daily)
        // Preferences get the same selection, and an incremental sync of user preferences is
        // requested.
        userPrefs.hosExceptions = selectedExceptions
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        if (isExceptionChanged) {
            // Recalculation starts from the daily's start of day.
            hosAlgUpdateManager.recalcAfterPreferenceChanges(daily.toStartOfDay())
        }
    }

    /**
     * Spinner positions are read as indexes: cargo position picks RCargo.values() in declaration
     * order, and start-hour position is the hour, so position 6 gives 06:00:00.
     */
    private fun saveDebugOnlyPreferences() {
        if (!devicePrefs.isDebugModeInternal) return

        val cargoList = RCargo.values()
        val cargo = cargoList[dvOptionCargoTypeSp.selectedItemPosition]
        val startHourOfDayHours = dvOptionStartHourOfDay.selectedItemPosition
        daily.cargo = cargo
        daily.startTimeOfDay = RLocalTime(startHourOfDayHours, 0, 0, 0)

        // Preferences change only when the edited day is today by the algorithm's date; past days
        // update just the daily.
        if (rHosAlg.toRLocalDate(RDateTime.now()) == date) {
            userPrefs.cargo = cargo
            userPrefs.startTimeOfDay = RLocalTime(startHourOfDayHours, 0, 0, 0)
        }
    }

    private fun saveExceptionSpecificPreferences(addedExceptions: Set<RHosException>) {
        // Stored exception coordinates are reset to 0.0 only when MinnesotaConstruction is newly
        // added, not when it was already on the daily.
        if (addedExceptions.contains(RHosException.MinnesotaConstruction)) {
            userPrefs.exceptionLatitude = 0.0
            userPrefs.exceptionLongitude = 0.0
        }
    }

    /**
     * Event time is now, adjusted with the daily's start of day, for the current day, and the
     * picked eventDateTime for past days. Agricultural and StateOfEmergency are taken out of
     * addedExceptions so each gets its own event; the rest share one generic remark event. Each
     * event is launched in applicationScope, so the save does not wait for it.
     */
    private fun createLogEventsForAddedEvents(
        addedExceptions: MutableSet<RHosException>,
        vbusData: VbusData
    ) {
        val exceptionRemark = etExceptionRemarks.text.toString()
        val dateTime =
            if (daily.isCurrentDay()) DriverDailyUtil.adjustWithStartOfDay(daily, daily.logDate.toRDateTimeAtCurrentTime()) else eventDateTime
        val shouldAddAgriculturalException = addedExceptions.remove(RHosException.Agricultural)
        val shouldAddStateOfEmergencyException = addedExceptions.remove(RHosException.StateOfEmergency)

        if (addedExceptions.isNotEmpty()) {
            applicationScope.launch {
                eventFactory.createAddedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    dateTime,
                    addedExceptions,
                    exceptionRemark
                )
            }
        }

        // Any current duty status other than OffDuty is passed to the agricultural and emergency
        // events as true.
        val isDriverDrivingDriver =
            rHosAlg.currentDutyStatusEvent.eventType != OffDuty

        if (shouldAddAgriculturalException) {
            var agricultureText = ""

            // A remark such as "harvest" becomes "(harvest)"; an empty remark leaves the text
            // empty.
            if (exceptionRemark.isNotEmpty()) {
                agricultureText = "($exceptionRemark)"
            }

            applicationScope.launch {
                eventFactory.createAgriculturalOperationsRemarkEvent(
                    userSession,
                    vbusData,
                    dateTime,
                    agricultureText,
                    isDriverDrivingDriver
                )
            }
        }

        if (shouldAddStateOfEmergencyException) {
            applicationScope.launch {
                eventFactory.createStateOfEmergencyRemarkEvent(
                    userSession,
                    vbusData,
                    dateTime,
                    exceptionRemark,
                    isDriverDrivingDriver
                )
            }
        }

        // A newly added NotCmv adds an on-duty status unless Agricultural was also added in this
        // save.
        if (addedExceptions.contains(RHosException.NotCmv) && !shouldAddAgriculturalException) {
            forwardToAddOnDutyEvent(dateTime, vbusData)
        }
    }

    /**
     * Removed-exception events always use the current time adjusted with the start of day, even
     * for a past day where added events use the picked time.
     */
    private fun createLogEventsForRemovedEvents(vbusData: VbusData) {
        val dateTime =
            DriverDailyUtil.adjustWithStartOfDay(daily, daily.logDate.toRDateTimeAtCurrentTime())
        // removedExceptions is the same set object as dailyExceptions, so removing the picks below
        // also changes dailyExceptions for every later read.
        val removedExceptions = dailyExceptions
        removedExceptions.removeAll(selectedExceptions)

        if (removedExceptions.isNotEmpty()) {
            applicationScope.launch {
                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    dateTime,
                    removedExceptions.toSet()
                )
            }
        }
    }

    /**
     * Looks up the status in force before dateTime through getPrevStatus; when it is not OnDuty,
     * an on-duty event with an empty remark is created at dateTime.
     */
    private fun forwardToAddOnDutyEvent(dateTime: RDateTime, vbusData: VbusData) {
        val hosList = rHosAlg.hosList
        val last = hosList[hosList.getPrevStatus(dateTime)]
        val isDriverOnDutyNotDriving = last.eventType == OnDuty

        if (!isDriverOnDutyNotDriving) {
            applicationScope.launch {
                eventFactory.createDriverOnDutyEvent(userSession, vbusData, "", dateTime)
            }
        }
    }

    private fun prepareListViewException() {
        // Rows start as the account's exceptions that are also in the user's available exceptions
        // and in the cycle's exceptions; debug mode replaces this with every exception for the
        // cycle.
        exceptions = acctPropUtils.exceptionsToShowForThisAccount.toMutableSet()
        exceptions.retainAll(userPrefs.availableExceptions)
        val exceptionsForCycle = RHosException.getExceptionsForCycle(userPrefs.cycle)

        if (devicePrefs.isDebugModeInternal) {
            exceptions = exceptionsForCycle.toMutableSet()
        } else {
            exceptions.retainAll(exceptionsForCycle)
        }

        handleHos3Exceptions()

        // Keep the agricultural exception while the last active duty's agriculture span reaches this day.
        val hosList = rHosAlg.hosList
        val activeDuty = hosList.getLastActiveDuty(daily)

        if (!dailyExceptions.contains(RHosException.Agricultural) &&
            activeDuty != null &&
            activeDuty.agricultureSpans.isNotEmpty() &&
            !activeDuty.agricultureSpans.last().isBefore(daily.toEndOfDay())
        ) {
            dailyExceptions.add(RHosException.Agricultural)
        }

        // Exceptions already on the daily are always listed, even when the filters above dropped
        // them, and they start out checked.
        exceptions.addAll(dailyExceptions)
        selectedExceptions.addAll(dailyExceptions)

        // Only exempt drivers can see the no-log exceptions.
        if (!userPrefs.isExemptDriver) {
            // Removed after the daily's exceptions were added, so a no-log exception on the daily
            // of a non-exempt driver stays selected but gets no row.
            exceptions.remove(RHosException.ShortHaulNoLog)
            exceptions.remove(RHosException.CanLocalNoLog)
        }

        // Row order follows the set's iteration order; exceptions must not change after this
        // point, because toggleExceptionCheckbox finds rows through exceptions.indexOf.
        val exceptionList = exceptions.toList()
        val adapter = ExceptionAdapter(exceptionList)
        lvExceptions.adapter = adapter

        // With nothing to offer, the list and remarks field are hidden and the empty message is
        // shown.
        if (exceptions.isNullOrEmpty()) {
            lvExceptions.visibility = View.GONE
            dialogView.findViewById<TextInputLayout>(R.id.etExceptionRemarksWrapper).visibility =
                View.GONE
            dialogView.findViewById<TextView>(R.id.listEmpty).visibility = View.VISIBLE
        }
    }

    /**
     * HOS3 restricts the available exceptions to the ones for the user's
     * cargo type. Additionally, some cycles only allow one specific
     * user-selectable exception.
     */
    private fun handleHos3Exceptions() {
        if (!devicePrefs.appTypeIntegration.isHos3()) return
        // First keeps only the exceptions allowed for the user's cargo.
        val exceptionsForCargo = RHosException.getExceptionsForCargo(userPrefs.cargo)
        exceptions.retainAll(exceptionsForCargo)
        // The cycle comes from the daily for userPrefs.country, not from the country field.
        val cycle = daily.getCycle(userPrefs.country)

        /*
         * Void all user-selectable exceptions except one based on the user's cycle.
         */
        exceptions = when (cycle) {
            // For California the result is {AdverseDrivingConditions} if it survived the cargo
            // filter and empty otherwise; exceptions already on the daily are added back
            // afterwards by prepareListViewException.
            RCycle.California80hr8days -> exceptions
                .filter { it == RHosException.AdverseDrivingConditions }
                .toMutableSet()

            RCycle.Texas70hr7days -> exceptions
                .filter { it == RHosException.OilFieldOperations }
                .toMutableSet()

            else -> exceptions
        }
    }

    /**
     * Updates the visible checkbox when the row is on screen and always updates
     * selectedExceptions; rows that are off screen pick up the state when the adapter binds them
     * again.
     */
    private fun toggleExceptionCheckbox(exception: RHosException, checked: Boolean) {
        val exceptionIndex = exceptions.indexOf(exception)
        // ListView children are indexed from the first visible row.
        val selectedExceptionView = lvExceptions
            .getChildAt(exceptionIndex - lvExceptions.firstVisiblePosition)
            ?.findViewById<CheckBox>(R.id.cbException)

        selectedExceptionView?.isChecked = checked

        if (checked) {
            selectedExceptions.add(exception)
        } else {
            selectedExceptions.remove(exception)
        }
    }

    /**
     * US 70/8, Texas 70/7 and North Dakota 70/7 accept the oil field exception as is. Any other
     * cycle asks whether to switch: No unchecks the row; Yes switches country, cycle and zone to
     * the USA ones in preferences and on the daily, but only when the edited day is today. On Yes
     * for a past day nothing is switched and the row stays checked from the click.
     */
    private fun validateOilFieldOperationException() {
        val cycle = daily.getCycle(country)

        if (
            cycle == RCycle.US70hr8days ||
            cycle == RCycle.Texas70hr7days ||
            cycle == RCycle.NorthDakota70hr7days
        ) {
            // allow oil field exception
        } else {
            val dialogTitle = appContext.getString(R.string.except_warning_title_70hours8days)
            val dialogBody =
                appContext.getString(R.string.except_warning_message_70hours8days)
            val dialog = ConfirmationDialog.newInstance(
                dialogTitle,
                dialogBody,
                appContext.getString(R.string.yes),
                appContext.getString(R.string.no)
            )

            dialog.setConfirmationDialogListener(object :
                    ConfirmationDialog.ConfirmationDialogListener {
                override fun onNegativeClick(dialog: DialogFragment) {
                    toggleExceptionCheckbox(RHosException.OilFieldOperations, false)
                }

                override fun onPositiveClick(dialog: DialogFragment) {
                    val todaysLocalDate = rHosAlg.toRLocalDate(RDateTime.now())
                    val isSelectedDateCurrentDate = todaysLocalDate == date

                    if (isSelectedDateCurrentDate) {
                        toggleExceptionCheckbox(RHosException.OilFieldOperations, true)
                        // The cycle is read before and after the switch; for example, from a
                        // Canadian cycle to US70hr8days the two differ and the follow-up work is
                        // launched with both values.
                        val initialCycle = userPrefs.cycle
                        devicePrefs.currentCountry = RCountry.USA
                        userPrefs.cycleUsa = RCycle.US70hr8days
                        userPrefs.operatingZone = USAZone
                        daily.cycle = userPrefs.cycleUsa
                        daily.operatingZone = USAZone
                        val newCycle = userPrefs.cycle

                        if (initialCycle != newCycle) {
                            val vbusData = vbusChangedEvents.value.vbusData

                            applicationScope.launch(
                                block = AddExceptionDialogValidateOilFieldOperationExceptionOnPositiveClickClosure1x1(
                                    this@AddExceptionDialog,
                                    vbusData,
                                    initialCycle,
                                    newCycle
                                )
                            )
                        }
                    }
                }
            })
            dialog.show(parentFragmentManager, "ChangeException")
        }
    }

    /**
     * The row is already checked by the click; Cancel unchecks it and OK checks it again.
     */
    private fun validateAgriculturalException() {
        val dialogTitle = appContext.getString(R.string.except_warning_title_70hours8days)
        val dialogBody =
            appContext.getString(R.string.except_warning_message_Agricultural_Operations)
        val dialog = ConfirmationDialog.newInstance(
            dialogTitle,
            dialogBody,
            appContext.getString(R.string.ok),
            appContext.getString(R.string.cancel)
        )

        dialog.setConfirmationDialogListener(object :
                ConfirmationDialog.ConfirmationDialogListener {
            override fun onNegativeClick(dialog: DialogFragment) {
                toggleExceptionCheckbox(RHosException.Agricultural, false)
            }

            override fun onPositiveClick(dialog: DialogFragment) {
                toggleExceptionCheckbox(RHosException.Agricultural, true)
            }
        })
        dialog.show(parentFragmentManager, "ChangeException")
    }

    /**
     * Canadian 14-day fertilizer is refused on a day that is the first or second day of an
     * off-duty deferral, with an error shown and the row unchecked.
     */
    private fun validate14DayFertilizer() {
        val exception = RHosException.Can14DayFertilizer

        if (daily.isCanOffDutyDeferDay1() || daily.isCanOffDutyDeferDay2()) {
            val errorMessage =
                String.format(getString(R.string.except_error_message_Can_Fertilizer_Exception))
            ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, "")
            selectedExceptions.remove(exception)
            toggleExceptionCheckbox(exception, false)
        }
    }

    /**
     * Allowed when the daily already had it, which covers re-checking after an uncheck, or when it
     * has not been used within the cycle days; otherwise an error is shown and the row is
     * unchecked.
     */
    private fun validateDrivingWindow16Hour() {
        val exception = RHosException.DrivingWindow16Hour
        val exceptionAlreadyUsed =
            HosExceptionUtil(rHosAlg).isExceptionAlreadyUsedWithinCycleDays(exception)

        if (dailyExceptions.contains(exception) || !exceptionAlreadyUsed) {
            return
        }

        val errorMessage = String.format(
            getString(R.string.except_error_message_already_used),
            RHosExceptionExtensions.getInfo(exception, appContext).description
        )

        ErrorDialog.newInstance(errorMessage)
            .show(parentFragmentManager, "ErrorExceptionAlreadyUsed")
        selectedExceptions.remove(exception)
        toggleExceptionCheckbox(exception, false)
    }

    /**
     * The shift-duty clock is evaluated at the current time, even when a past day is edited.
     */
    private fun validateReducedRestOption() {
        val exception = RHosException.AbReducedRestOption
        val exceptionAlreadyUsed =
            HosExceptionUtil(rHosAlg).isExceptionAlreadyUsedWithinCycleDays(exception)
        val drivingWindowClocks =
            rHosAlg.calcShiftDutyRClock(RDateTime.now())

        // Reduced rest option is not allowed once more than 15 hours of the shift are used
        if (drivingWindowClocks.used > 15.hours) {
            val reduceRestOptionNotAllowMessage =
                appContext.getString(R.string.except_error_message_reduced_rest)
            ErrorDialog.newInstance(reduceRestOptionNotAllowMessage)
                .show(parentFragmentManager, "ErrorExceptionNotAllowed")
            selectedExceptions.remove(exception)
            toggleExceptionCheckbox(exception, false)

        } else {
            // Same already-used rule as validateDrivingWindow16Hour.
            if (dailyExceptions.contains(exception) || !exceptionAlreadyUsed) return

            val errorMessage = appContext.getString(R.string.except_error_message_already_used)
            ErrorDialog.newInstance(
                String.format(
                    errorMessage,
                    RHosExceptionExtensions.getInfo(exception, appContext).description
                )
            ).show(parentFragmentManager, "ErrorExceptionAlreadyUsed")
            selectedExceptions.remove(exception)
            toggleExceptionCheckbox(exception, false)
        }
    }

    /**
     * Labels come from a resource array whose positions are matched to RCargo.values() by index;
     * with no matching cargo, setSelection is never called.
     */
    private fun populateCargoSpinner() {
        val cargoList = RCargo.values()
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.hos_cargo_options,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        dvOptionCargoTypeSp.adapter = adapter

        val cargo = daily.cargo
        cargoList.indices.forEach {
            if (cargo == cargoList[it]) dvOptionCargoTypeSp.setSelection(it)
        }
    }

    /**
     * The label array depends on the device's 24-hour setting; the selected position equals the
     * hour of day, matching how saveDebugOnlyPreferences reads it.
     */
    private fun populateStartHourOfDay() {
        val is24HourFormat = DateFormat.is24HourFormat(appContext)
        val adapter = ArrayAdapter.createFromResource(
            requireContext(), if (is24HourFormat) {
            R.array.hos_start_hour_options_24hours_format
        } else R.array.hos_start_hour_options,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        dvOptionStartHourOfDay.adapter = adapter
        dvOptionStartHourOfDay.setSelection(daily.startTimeOfDay.hourOfDay)
    }

    /**
     * Reloads the daily by id and keeps the old one if the lookup returns null. It always warns
     * the driver and resets the picks and remarks to the daily's values, discarding unsaved edits.
     */
    override fun onDataChanged(modelId: Long, versionNum: Long) {
        val updatedDaily = driverDailyDbHelper[modelId]

        if (updatedDaily != null) {
            daily = updatedDaily
            dailyExceptions = daily.exceptions.toMutableSet()
        }

        MessageDialog.newInstance(
            getString(R.string.warning_driver_daily_updated_title),
            getString(R.string.warning_driver_daily_updated_message),
            getString(R.string.ok),
            null
        ).show(parentFragmentManager, null)

        selectedExceptions.clear()
        updateUi()
    }

    override fun onDestroyView() {
        // With retainInstance set by newInstance, clearing the dismiss message keeps the retained
        // dialog from being dismissed when its view is torn down on recreation.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    /**
     * Keeps the date and replaces the time: picking 14 and 5 gives the daily's date at 14:05:00.
     */
    override fun onTimeSet(requestCode: Int, picker: TimePicker?, hour: Int, minute: Int) {
        eventDateTime = eventDateTime.withTime(RLocalTime(hour, minute, 0, 0))
        etEditDate.setText(eventDateTime.format(locale = devicePrefs.appVtLanguage.locale))
    }

    /**
     * Inner class so each bind can read selectedExceptions; rows are reused through convertView.
     */
    private inner class ExceptionAdapter(private val exceptionsAll: List<RHosException>) :
        ArrayAdapter<RHosException>(requireActivity(), R.layout.exception_list_row, exceptionsAll) {

        @SuppressLint("SetTextI18n")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var localConvertView = convertView

            if (localConvertView == null) {
                val inflater = requireActivity().layoutInflater
                localConvertView = inflater.inflate(R.layout.exception_list_row, parent, false)
            }

            val selectCheckboxView = localConvertView!!.findViewById<View>(R.id.cbException) as CheckBox
            val exceptionDescription =
                localConvertView.findViewById<View>(R.id.tvException) as TextView
            val exception = exceptionsAll[position]
            val exceptionInfo = RHosExceptionExtensions.getInfo(exception, appContext)
            val exceptionText = exceptionInfo.description
            val exceptionSummary = exceptionInfo.summary
            val exceptionReference = exceptionInfo.regulation
            selectCheckboxView.text = exceptionText
            // Rows are recycled, so the checked state is recomputed for every bind from the
            // selection.
            selectCheckboxView.isChecked =
                selectedExceptions.contains(exception)
            // Row subtitle reads "regulation  -  summary".
            exceptionDescription.text = "$exceptionReference  -  $exceptionSummary"
            return localConvertView
        }
    }

    companion object {
        const val ARG_TITLE = "title"
        const val ARG_DATE = "date"
        /**
         * Request codes let onActivityResult tell the two confirmations apart; 3 targets the time
         * picker.
         */
        private const val CONFIRM_CHANGE_EXCEPTION = 1
        private const val CONFIRM_DELETE_ALL_EVENTS = 2
        private const val REQUEST_CODE_SET_EVENT_TIME = 3

        /**
         * The date travels as its string form and is parsed back in onCreateDialog; retainInstance
         * is set here.
         */
        fun newInstance(title: String, date: RLocalDate): AddExceptionDialog {
            return AddExceptionDialog().apply {
                val bundle = Bundle()
                bundle.putString(ARG_TITLE, title)
                bundle.putString(ARG_DATE, date.toString())
                arguments = bundle
                retainInstance = true
            }
        }
    }
}
