package com.solnonia.drivertraq.viewlog

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.chip.Chip
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.solnonia.drivertraq.dialogs.AnnotationDialog
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.getInactiveSubHistory
import com.solnonia.hos.util.isAnnotateEditOnly
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.SpecialEvents
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.ListRowViewLogBinding
import com.solnonia.vtlib.util.DriverLogViolationIcon
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.view.WrapContentLinearLayoutManager
import kotlinx.serialization.json.Json

class ViewLogFragment :
    VtFragment(),
    Handler.Callback,
    ExpandableListView.OnGroupClickListener,
    VtOnItemSelectedListener,
    TimePickerDialogFragment.OnTimeSetDialogListener,
    GridView.IGridViewListener {

    /**
     * Callback is this fragment and the looper is the main one, so handleMessage runs on the UI
     * thread and may touch views.
     */
    private val handler = Handler(Looper.getMainLooper(), this)

    private lateinit var editDate: RLocalDate

    private var editLocation: String? = null
    private var editOdometerKm: Double = 0.0
    private var editLatitude: Double = 0.0
    private var editLongitude: Double = 0.0
    private var editReason: String? = null
    private var editNote: String? = null
    private var editNote2: List<String>? = null

    private lateinit var annotationUtil: AnnotationUtil
    private lateinit var logExpandableAdapter: ViewLogRecyclerAdapter
    private lateinit var dlViolationCircle: DriverLogViolationIcon
    private lateinit var allViolations: List<RDriverViolation>
    private var historyToEdit: IDriverHistory? = null

    override fun onGroupClick(
        expandableListView: ExpandableListView,
        v: View,
        groupPosition: Int,
        id: Long
    ): Boolean {
        // Returning true consumes the click, so the list view never expands or collapses a group
        // by itself.
        return true
    }

    private fun updateGridView() {
        binding.gridView.set(userSession, editDate).invalidate()
        // Once the daily is certified, the history list is disabled after every grid refresh.
        if (dailyForEditDate.certified) disableButtonForCertified()
    }

    private fun updateListViewAdapter(allHistoryRows: Map<Long, IDriverHistory>) {
        val groups = getHistoryExpandableGroupFromHistoryList(allHistoryRows.values)

        // A new adapter is built on every update, so its formatter picks up the current seconds
        // preference. dataSet must be set before the list binds rows; it is lateinit and would
        // throw otherwise.
        logExpandableAdapter = ViewLogRecyclerAdapter(groups)
        logExpandableAdapter.dataSet = allHistoryRows

        binding.list.apply {
            layoutManager = WrapContentLinearLayoutManager(requireContext())
            adapter = logExpandableAdapter
        }
    }

    private class HistoryExpandableGroup(title: String, items: List<ParcelableHistory>) :
        ExpandableGroup<ParcelableHistory>(title, items)

    private fun getInactiveSubHistoryList(
        regModel: RegulationMode,
        rHosAlg: RHosAlg<IDriverHistory>,
        model: IDriverHistory
    ): List<ParcelableHistory> {

        /**
         * Edit sub-histories are only listed in ELD mode. Elsewhere groups have no children, and
         * the expand button stays invisible.
         */
        return if (RegulationMode.ELD == regModel) {
            rHosAlg.getInactiveSubHistory(model).map { ParcelableHistory(it.id) }
        } else {
            emptyList()
        }
    }

    private fun updateCoDriverForDay(daily: IDriverDaily) {
        binding.chipGroupCoDrivers.removeAllViews()
        if (daily.coDrivers.isEmpty()) {
            binding.llCoDrivers.visibility = View.GONE
            daily.coDrivers.joinToString(", ") { it.fullName }
        } else {
            binding.llCoDrivers.visibility = View.VISIBLE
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
        // The section is hidden when there are no violations, but the circle is still set up with
        // the empty list.
        binding.llViolationsParent.visibility =
            if (allViolations.isEmpty()) View.GONE else View.VISIBLE
        prepareViolationCircleArgs(allViolations, binding.llViolationsWrapper)
    }

    private fun prepareViolationCircleArgs(
        violations: List<RDriverViolation>,
        containerWrapper: LinearLayout
    ) {

        dlViolationCircle.setup(
            userSession.hosAlgUpdateManager.rHosAlg.cycle,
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
        // Exceptions carry over from the previous day except the 16 hour driving window. A mutable
        // set is used so exceptions added again by today's histories merge without duplicates.
        val exceptionsFromPreviousDay =
            driverDailyCache.getDaily(editDate.minusDays(1)).exceptions.minus(RHosException.DrivingWindow16Hour).toMutableSet()

        val listOfAddedExceptions = ArrayList<RHosException>()

        exceptionDataSets.map { listOfAddedExceptions.addAll(it.exceptionsAdded) }

        exceptionsFromPreviousDay.addAll(listOfAddedExceptions)

        // The when covers every RCountry, so a new country fails to compile until it is handled
        // here.
        val exceptions = when (userSession.userPrefs.country) {
            RCountry.USA -> RHosExceptionExtensions.usaExceptions(exceptionsFromPreviousDay)
            RCountry.Canada -> RHosExceptionExtensions.canExceptions(exceptionsFromPreviousDay)
            RCountry.Mexico -> RHosExceptionExtensions.mexExceptions(exceptionsFromPreviousDay)
        }

        binding.apply {
            chipGroupExceptions.removeAllViews()

            llExceptions.visibility = if (exceptions.isEmpty()) View.GONE else View.VISIBLE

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
        binding.llListView.isEnabled = false
    }

    private fun startTimer() {
        // Clears any pending tick first, so calling startTimer twice never runs two refresh loops.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
    }

    private fun stopTimer() {
        // A null token removes every message, which ends the loop that handleMessage keeps
        // rescheduling.
        handler.removeCallbacksAndMessages(null)
    }

    override fun handleMessage(msg: Message): Boolean {
        updateUI()
        // Each tick schedules the next, so the UI refreshes every minute until stopTimer runs.
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
        return false
    }

    fun forwardToEditHistory(
        history: IDriverHistory,
    ) {

        val isAutoRecord = history.recordOrigin == RecordOrigin.Auto ||
            history.recordOrigin == RecordOrigin.FromUnidentifiedDriver

        // Outside internal debug mode, driving recorded automatically or taken from the
        // unidentified driver cannot be edited directly. A blank eventTypeSpecificData
        // short-circuits before decoding and leads to the reassign dialog. Data flagged
        // reassigningDrivingEvent only allows annotation.
        if (!devicePrefs.isDebugModeInternal &&
            isAutoRecord &&
            Driving == history.eventType
        ) {
            val shouldReassignDrivingEvent =
                history.eventTypeSpecificData.isNotBlank() &&
                Json {}.decodeFromString(ReassignDriveTimeEventTypeSpecificData.serializer(), history.eventTypeSpecificData).reassigningDrivingEvent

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
            // Annotate-only types open the annotation dialog. SpecialEvents are the exception and
            // fall through to the checks below.
            AnnotationDialog
                .newInstance(history.id)
                .show(parentFragmentManager, "AnnotateEvent")
            return
        }

        // Any type counted as exclude-drive-time is edited as ExcludeDriveTime, so it reaches the
        // inline branch below.
        val eventType: REventType = when {
            history.eventType.isExcludeDriveTime() -> ExcludeDriveTime
            else -> history.eventType
        }

        // Duty statuses are edited inline on this screen; every other type goes to
        // HistoryChangeDialog.
        when (eventType) {
            OffDuty, Sleeper, Driving, OnDuty, WaitingAtSite, ExcludeDriveTime -> {
                historyToEdit = history

                // editEventType must be set before initAnnotations, which builds the annotation
                // fields for it.
                editEventType = eventType
                editLocation = history.location
                editOdometerKm = history.odometerKm
                editLatitude = history.latitude
                editLongitude = history.longitude
                editReason = history.editReason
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
                updateEditingHandles(true, history.eventTime, history.endTimestamp)
                updateUI()
            }
            else -> HistoryChangeDialog
                .newEditInstance(editDate, history.id)
                .show(parentFragmentManager, "HistoryChangeDialog")
        }
    }

    private companion object {
        /**
         * One minute between UI refreshes.
         */
        val REFRESH_DELAY_MS = RDuration.standardMinutes(1L)
    }

    private inner class ViewLogRecyclerAdapter(groupItems: List<HistoryExpandableGroup>) :
        ExpandableRecyclerViewAdapter<ViewHolder, EditedHistoryViewHolder>(groupItems) {
            lateinit var dataSet: Map<Long, IDriverHistory>
        private val TAG = "ViewLogRecyclerAdapter"
        /**
         * Minutes, and seconds when enabled, print at least two digits, so five minutes reads 05m.
         */
        private val formatTemplate = PeriodFormatterBuilder().appendHours().appendSuffix("h ")
            .printZeroAlways().minimumPrintedDigits(2).appendMinutes().appendSuffix("m")

        /**
         * The seconds preference is read once, when the adapter is constructed.
         */
        private val formatter =
            if (!userPrefs.isDisplayTimeWithSeconds) formatTemplate.toFormatter()
            else formatTemplate
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendSeconds()
                .appendSuffix("s")
                .toFormatter()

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

            val model = group.items[childIndex] as ParcelableHistory

            val v = holder.itemView

            // Child ids come from inactive sub-histories, which may be absent from dataSet. Those
            // are looked up in the algorithm instead, and the result can still be null.
            val historyModel: IDriverHistory? = dataSet[model.id] ?: rHosAlg.getHistoryById(model.id)

            updateViewHolderForPosition(v, holder, historyModel, childIndex)
            // Child rows are past versions, so they are shown without edit or delete buttons.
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
            val historyModel: IDriverHistory? =
                dataSet[(group as HistoryExpandableGroup).title.toLong()]
            val row = updateViewHolderForPosition(v, holder, historyModel, flatPosition)
            holder.tvRowNum.text = (flatPosition + 1).toString()
            // INVISIBLE rather than GONE keeps the button's space, so rows with and without edits
            // stay aligned.
            holder.expandEditHistoryBtn.visibility = if (group.itemCount != 0) View.VISIBLE else View.INVISIBLE
            if (group.itemCount != 0) {
                holder.expandEditHistoryBtn.setOnClickListener { holder.onClick(row) }
                holder.collapseEditHistoryBtn.setOnClickListener { holder.onClick(row) }
            }
        }
    }
}
