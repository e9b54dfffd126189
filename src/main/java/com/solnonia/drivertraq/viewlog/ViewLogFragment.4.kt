package com.solnonia.drivertraq.viewlog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ExpandableListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TimePicker
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.drivertraq.util.EditReasonArrayAdapter
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.model.impl.isFromUnidentifiedDriver
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.getHours
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.util.ToolTipText
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf
import com.solnonia.vtlib.databinding.FragmentViewLogBinding
import dagger.android.support.AndroidSupportInjection

class ViewLogFragment : VtFragment(),
    Handler.Callback, ExpandableListView.OnGroupClickListener, VtOnItemSelectedListener,
    TimePickerDialogFragment.OnTimeSetDialogListener,
    GridView.IGridViewListener {

    private var _binding: FragmentViewLogBinding? = null
    private lateinit var annotationUtil: AnnotationUtil
    private lateinit var beginTime: RDateTime
    private lateinit var country: RCountry
    private lateinit var editDate: RLocalDate
    private lateinit var editReasonAdapter: EditReasonArrayAdapter
    private var historyToEdit: IDriverHistory? = null
    private var is24HoursFormat = false
    private lateinit var logExpandableAdapter: ViewLogRecyclerAdapter
    private lateinit var regulationMode: RegulationMode
    private var selectedHistory: IDriverHistory? = null
    private var editLocation: String = ""
    private var editReason: String = ""
    private var editNote: String = ""
    private var editNote2: List<String> = emptyList()

    private fun launchAnnotateIncorrectDriving(daily: IDriverDaily) {

        // Picks the last matching entry in the adapter's order: an active Driving record that was
        // recorded automatically or came from an unidentified driver.
        val autoHistory = logExpandableAdapter.getDataSet().values
            .reversed()
            .firstOrNull { it -> it.recordStatus == RecordStatus.Active && (isAuto(it.recordOrigin) || isFromUnidentifiedDriver(it.recordOrigin )) && it.eventType == Driving }

        // Clears any prior selection so the new exclude-drive-time edit does not modify an
        // existing history.
        historyToEdit = null
        onSelectedHistoryChanged(null)

        editReason = getAppContext().getString(R.string.select_reason_for_edit)
        editLocation = ""
        editNote = ""
        editNote2 = emptyList()

        setEditEventType(ExcludeDriveTime)

        // For the current day the end is now, so the window can never reach into the future.
        val dayEndTimestamp = if (isCurrentDay(daily)) RDateTime.now() else daily.toEndOfDay()

        val dailyDuration = dayEndTimestamp.millis - daily.toStartOfDay().millis

        var leftHandleTimestamp: RDateTime
        var rightHandleTimestamp: RDateTime

        // Default to a two-hour span centred in the day, or the middle third if the day is shorter
        if (dailyDuration >= getHours(2).millis) {
            // Centres a two-hour window in the day. For a 10-hour day the left handle lands 4
            // hours after start and the right one 6 hours after. A full 24-hour day gives 11:00 to
            // 13:00, and its 86,400,000 ms still fits in an Int.
            val handleStart = (dailyDuration / 2 - getHours(1).millis).toInt()
            leftHandleTimestamp = daily.toStartOfDay().plusMillis(handleStart)
            rightHandleTimestamp = leftHandleTimestamp.plusMillis(getHours(2).millis.toInt())
        } else {
            // A day shorter than two hours gets its middle third. For 90 minutes the handles fall
            // at 30 and 60 minutes.
            val handleStart = (dailyDuration / 3).toInt()
            leftHandleTimestamp = daily.toStartOfDay().plusMillis(handleStart)
            rightHandleTimestamp = leftHandleTimestamp.plusMillis(handleStart)
        }

        val autoEvent = autoHistory
        if (autoEvent != null) {

            val eventTime = autoEvent.eventTime
            val endTime = autoEvent.endTimestamp

            // When such a record exists, its span replaces the default window. It is clamped so
            // the handles start no earlier than beginTime and end no later than the day's end.
            leftHandleTimestamp = maxOf(eventTime, beginTime)
            rightHandleTimestamp = minOf(endTime, dayEndTimestamp)
        }

        updateEditingHandles(true, leftHandleTimestamp, rightHandleTimestamp)
        updateUI()
    }

    /**  Handle grid view editing handle changes */

    override fun onEditingHandlesChanged (onGridEditing: Boolean, leftHandleTs: RDateTime, rightHandleTs: RDateTime) {
        if (onGridEditing) {
            setLeftHandleTs(leftHandleTs)
            setRightHandleTs(rightHandleTs)
            updateValuesForOnGridEditing()
        }
    }

    /** Handle Grid History Click */

    override fun onEditingHistory (history: IDriverHistory) {
        // Ignores a second tap arriving too soon, so one tap cannot open two edits.
        if (DoubleTapButtonHelper.isDoubleClicked())
            return

        val curDate = history.eventTime.toRLocalDate()

        val dailyRecord = getUserSession().getDriverDailyCache().getDaily(curDate)

        // A certified day must be uncertified through the confirmation dialog before its history
        // can be edited.
        if (dailyRecord.certified) {
            val args = Bundle()
            args.putString("message", resources.getString(R.string.uncertify_log_message_previous_day))
            val alert = ConfirmUncertifyDialog.newInstance(curDate, args)
            alert.show(parentFragmentManager, "ConfirmUncertifyDialog")
        } else {
            forwardToEditHistory(history)

        }
    }

    override fun onSelectedHistoryChanged (selectedHistory: IDriverHistory?) {
        this.selectedHistory = selectedHistory
        logExpandableAdapter.notifyDataSetChanged()
        getBinding().gridView.invalidate()
    }

    override fun getSelectedHistory(): IDriverHistory? = selectedHistory

    private fun updateHistoryChangeReasonSp(theReason: String) {
        val reasonList = getDriverHistoryReasonCodes()
        // The placeholder sits at index 0, so selection 0 means no reason has been chosen.
        reasonList.add(0, EditReason(getAppContext().getString(R.string.select_reason_for_edit)))

        if (theReason.isNotBlank()) {
            if (reasonList.isEmpty() || reasonList.firstOrNull { it.reason.equals(theReason, ignoreCase = true) } == null) {
                // A reason missing from the code list is inserted right after the placeholder so
                // it can still be shown as selected.
                reasonList.add(1, EditReason(theReason))
            }
        }

        editReasonAdapter = EditReasonArrayAdapter(
            requireContext(),
            R.layout.lesspadding_spinner_item,
            android.R.id.text1,
            reasonList,
            getDevicePrefs(),
        )

        getBinding().historyChangeReasonSp.adapter = editReasonAdapter

        // A non-blank reason is always present by now, so the index lookup finds it.
        getBinding().historyChangeReasonSp.setSelection(
            if (theReason.isBlank()) 0 else reasonList.indexOfFirst { it.reason.equals(theReason, ignoreCase = true) }
        )
    }

    private val radioGroupCheckChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        val radioButton = group.findViewById<RadioButton>(checkedId)

        // Only reacts to a button that is checked and visible on screen.
        if (radioButton != null && radioButton.isShown) {

            // In exclude-drive-time mode the radio buttons do not change the event type; only the
            // annotations are refreshed.
            if (getEditEventType() == ExcludeDriveTime) {
                annotationUtil.initAnnotations(getEditEventType(), getBinding().annotationOneATV, getBinding().annotationTwoATV, getBinding().annotationTwoWrapper)
            } else {
                val oldEventType = getEditEventType()
                val newEventType = when (checkedId) {
                    R.id.drivingEventCv -> Driving
                    R.id.offDutyEventCv -> OffDuty
                    R.id.onDutyEventCv -> OnDuty
                    R.id.sleeperEventCv -> Sleeper
                    R.id.waitingAtWellEventCv -> WaitingAtSite
                    else -> null
                }

                setEditEventType(newEventType)

                // Annotations and the edit reason are cleared only when the type really changed,
                // so re-checking the same button keeps the entered text.
                if (oldEventType != getEditEventType()) {
                    getBinding().annotationOneATV.setText(null)
                    getBinding().annotationTwoATV.setText(null)
                    updateHistoryChangeReasonSp("")
                }

                annotationUtil.initAnnotations(getEditEventType(), getBinding().annotationOneATV, getBinding().annotationTwoATV, getBinding().annotationTwoWrapper)
            }
        }
    }

    override fun onTimeSet(pickerId: Int, picker: TimePicker?, hour: Int, minute: Int) {
        handleTimePickerValueSet( pickerId == 3, hour, minute)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireActivity().window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onAttach(context: Context) {
        // Dagger's Android injection must run before super.onAttach.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        getLogFragmentViewModel().historyList.observe(this) { updateUI() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance and its fields across configuration changes.
        retainInstance = true
        regulationMode = getAppComponent().applicationState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
        // Uses the "viewDate" argument when given, otherwise today's date as computed by the rules
        // algorithm.
        editDate = arguments?.getString("viewDate")?.let { RLocalDate(it) } ?: getRHosAlg().toRLocalDate(RDateTime.now())
        country = getUserPrefs().country
        ToolTipText()
        is24HoursFormat = DateFormat.is24HourFormat(getAppContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentViewLogBinding.inflate(inflater, container, false)
        return getBinding().root
    }
}
