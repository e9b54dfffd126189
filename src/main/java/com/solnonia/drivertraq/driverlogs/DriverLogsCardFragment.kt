/*
 * Shows the driver's daily logs for the current cycle as cards in a RecyclerView. From there the
 * driver can select certified logs, email them (generating missing PDFs first) and delete DVIRs.
 * The list of DriverLogViewModel items is built once on the first attach. Each resume reloads
 * dailies from the cache, attaches violations and DVIRs, and starts a Handler loop that runs about
 * once per minute, aligned to the minute boundary, to catch date rollovers and refresh violations.
 * HOS algorithm updates from a shared flow are handled only while resumed, and confirmation
 * dialogs report back through onActivityResult using the request codes below.
 */
package com.solnonia.drivertraq.driverlogs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.whenResumed
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.math.abs
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Request codes passed to setTargetFragment so onActivityResult can tell which confirmation dialog
 * answered.
 */
private const val DELETE_DVIR_REQ_CODE = 1
private const val SELECT_ALL_CERTIFIED_LOGS_REQ_CODE = 2
/**
 * Key under which the Dvir to delete travels in the dialog's bundle and is read back from the
 * result Intent.
 */
private const val ARG_DVIR_TO_DELETE = "ARG_DVIR_TO_DELETE"

/**
 * Card fragment that displays the logs for the driver.
 */
class DriverLogsCardFragment : VtFragment(), DriverLogAdapter.DriverLogAdapterListener, Handler.Callback {

    internal lateinit var devicePrefs: VtDevicePreferences
    internal lateinit var driverDailyUtil: DriverDailyUtil
    internal lateinit var dvirUtil: DvirUtil
    internal lateinit var equipmentUtil: EquipmentUtil
    internal lateinit var userUtils: UserUtils
    /**
     * Built once on the first attach and kept with the retained instance, so it survives view
     * recreation and is handed to each new adapter in onCreateView.
     */
    private lateinit var driverLogList: MutableList<DriverLogAdapter.DriverLogViewModel>
    private lateinit var driverLogAdapter: DriverLogAdapter
    /**
     * onAttach runs again for a retained fragment after activity recreation; this flag keeps the
     * list from being rebuilt and losing card state.
     */
    private var isInitialized = false
    /**
     * Every message posted here, whatever its what value, ends up in handleMessage; message 0
     * drives the periodic refresh loop.
     */
    private val handler = Handler(this)
    /**
     * Holds the running DVIR load so that starting a new load can dispose the previous one first.
     */
    private var disposableDvirSubscriber: Disposable? = null
    internal var progressDialog: ProgressDialogFragment? = null
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    private val pdfCertifiedLogViewModel by viewModels<PdfCertifiedLogViewModel> { viewModelFactory }

    private lateinit var selectedLogCountTV: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var selectedLogClearBT: Button
    private lateinit var sendMultipleLogEmailBT: Button

    /**
     * Helper method to load driver logs from hoslist and populate new object to display them
     */
    private val driverDailyLogs: MutableList<DriverLogAdapter.DriverLogViewModel>
        get() {
            // Each read builds a fresh list by querying the cycle's dailies again, so callers get
            // new view models with default selection and expansion.
            val adapterList = mutableListOf<DriverLogAdapter.DriverLogViewModel>()
            val hosList = DriverDailyUtil.getDailiesInCycle(
                userSession, rHosAlg, userPrefs.country, acctPropUtils.hosLogDays
            )
            hosList.forEach { dl ->
                adapterList.add(DriverLogAdapter.DriverLogViewModel(dl))
            }
            return adapterList
        }

    /**
     * Computed from the adapter's current items on every read, in adapter order, which is newest
     * first.
     */
    internal val selectedLogs: List<IDriverDaily>
        get() = driverLogAdapter.items.asSequence()
            .filter { it.isSelected }
            .map { it.driverDaily }
            .toList()

    override fun onAttach(context: Context) {
        // Injection must happen before super.onAttach so the injected fields are set before any
        // lifecycle code uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        retainInstance = true

        if (!isInitialized) {
            isInitialized = true
            driverLogList = driverDailyLogs
            // Expands the first card, which is the most recent day; this assumes the cycle yields
            // at least one daily, since an empty list would throw here.
            driverLogList[0].isExpanded = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The PDF creation state is collected only while the fragment is started.
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.collect(
                DriverLogsCardFragmentOnCreateInvokeSuspendInlinedCollectClosure1x1(this@DriverLogsCardFragment)
            )
        }
        // Each algorithm emission waits inside whenResumed, so it is processed only while the
        // fragment is resumed.
        hosAlgUpdateManager.rHosAlgSharedFlow
                .onEach {
                    whenResumed(DriverLogsCardFragmentOnCreateClosure2x1(this@DriverLogsCardFragment, it))
                }.launchIn(lifecycleScope)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A non-null bundle means the fragment is being restored, and only then is the view model
        // told it restarted.
        savedInstanceState?.let {
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.drivertraq_driver_logs_card_fragment, container, false)

        view.findViewById<View>(R.id.checkAllCertifiedLogsBT).setOnClickListener {
            selectAllCertifiedLogs()
        }
        selectedLogClearBT = view.findViewById<Button>(R.id.selectedLogClearBT)
        selectedLogClearBT.setOnClickListener {
            unCheckAllLogs()
        }

        sendMultipleLogEmailBT = view.findViewById<Button>(R.id.multipleLogEmailBTN)
        sendMultipleLogEmailBT.setOnClickListener {
            multipleEmailLog()
        }

        val linearLayoutManager = LinearLayoutManager(activity)

        val enabledUserFeatures = userUtils.getEnabledFeatures(userServerId)
        val isDvirEnabled = enabledUserFeatures.isDvirEnabled(devicePrefs)
        // Falls back to ELD when no vehicle is selected.
        val regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD

        driverLogAdapter = DriverLogAdapter(
            driverLogList, requireActivity(), parentFragmentManager, userSession, this, devicePrefs, dvirUtil,
            equipmentUtil, isDvirEnabled, regulationMode, vbusChangedEvents
        )
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = driverLogAdapter
        driverLogAdapter.setRecyclerView(recyclerView)
        selectedLogCountTV = view.findViewById(R.id.selectedLogTV)
        // Must run after selectedLogCountTV and the adapter are assigned, because it reads both.
        updateCounterHeader()
        return view
    }

    override fun onResume() {
        super.onResume()

        // The order matters here. The cycle check may replace the adapter's list first, then
        // violations and fresh dailies are attached to the current items, then DVIRs load
        // asynchronously, and the final message starts the refresh loop at once.
        handleCycleRuleChanged()
        populateDriverViolationList(rHosAlg.hosList)
        updateDriverLogAdapter()
        setDvirListToDriverLogVM()
        handler.sendEmptyMessage(0)
    }

    override fun onPause() {
        super.onPause()
        // Removing all pending messages stops the per-minute loop until the next resume restarts
        // it.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            DELETE_DVIR_REQ_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // When the Intent or the extra is missing, nothing is deleted.
                    val dvir = data?.getSerializableExtra(ARG_DVIR_TO_DELETE) as Dvir?
                    dvir?.let {
                        dvirUtil.deleteDvir(dvir, userSession)
                        // Reloads the DVIR lists so the deleted inspection disappears from its
                        // card.
                        setDvirListToDriverLogVM()
                    }
                }
            }

            SELECT_ALL_CERTIFIED_LOGS_REQ_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Runs only after the user confirmed the select-all dialog.
                    checkAllCertifiedLogs()
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun checkAllCertifiedLogs() {
        driverLogAdapter.checkAllCertifiedLog()
        driverLogAdapter.notifyDataSetChanged()
        updateCounterHeader()
    }

    /**
     * Reloads the driver logs when the number of log days for the current cycle changes.
     */
    private fun handleCycleRuleChanged() {

        val today = RDateTime.now()
        val todayDaily = userSession.driverDailyCache.getDaily(today)

        // If calcLogDays returns, for example, 14 while the adapter holds 8 items, the whole list
        // is rebuilt. When the counts match, nothing changes here, and date shifts are left to
        // handleDateChanged.
        val logDaysSize = DriverDailyUtil.calcLogDays(todayDaily, userPrefs.country, acctPropUtils.hosLogDays)
        if (logDaysSize != driverLogAdapter.itemCount) {
            driverLogAdapter.setDriverDailyLogs(driverDailyLogs)
            driverLogAdapter.notifyDataSetChanged()
        }
    }

    private fun countCertifiedLogs(): Int {
        return driverLogAdapter.items.count { it.driverDaily.certified }
    }

    /**
     * Adds today's log and removes the oldest one when the date moved forward by one day,
     * rebuilds the log list for any other date change.
     *
     * @return true if date change detected and handled for it, false otherwise
     */
    private fun handleDateChanged(): Boolean {

        var dateChanged = false

        // With an empty list, no date change is reported and the caller just refreshes.
        if (driverLogAdapter.itemCount > 0) {

            // Index 0 is the newest day, so its date is compared with today's date in the
            // algorithm's day terms.
            val latestDriverLog = driverLogAdapter.items[0]
            val latestLogDate = latestDriverLog.date

            val today = rHosAlg.toRLocalDate(RDateTime.now())

            // If the latest log is Monday and today is Tuesday, the result is 1 and the list
            // shifts by one day. If today is Thursday (3) or the clock went back to Sunday (-1),
            // the list is rebuilt. A result of 0 changes nothing.
            val dateDiff = RDays.daysBetween(latestLogDate, today).days

            when {
                dateDiff == 1 -> {

                    // Locks on the same list that the DVIR loader iterates on the IO thread, so
                    // the shift cannot interleave with that loop.
                    synchronized(driverLogAdapter.items) {
                        val lastLogIdx = driverLogAdapter.itemCount - 1
                        // The oldest card, at the end, is removed first so the item count stays
                        // the same after today is inserted.
                        driverLogAdapter.items.removeAt(lastLogIdx)
                        driverLogAdapter.notifyItemRemoved(lastLogIdx)

                        // Violations for the new card are attached by the
                        // populateDriverViolationList call that follows in handleMessage.
                        val newLog = getDriverLogForDate(today)
                        driverLogAdapter.items.add(0, newLog)
                        driverLogAdapter.notifyItemInserted(0)
                    }

                    dateChanged = true
                }

                abs(dateDiff) >= 1 -> {
                    //Date Changed outside of 24hr range. Rebuild the driver logs
                    driverLogList = driverDailyLogs
                    val enabledUserFeatures = userUtils.getEnabledFeatures(userServerId)
                    val isDvirEnabled = enabledUserFeatures.isDvirEnabled(devicePrefs)
                    val regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
                    driverLogAdapter = DriverLogAdapter(
                        driverLogList,
                        requireActivity(),
                        parentFragmentManager,
                        userSession,
                        this,
                        devicePrefs,
                        dvirUtil,
                        equipmentUtil,
                        isDvirEnabled,
                        regulationMode,
                        vbusChangedEvents
                    )
                    recyclerView.adapter = driverLogAdapter
                    driverLogAdapter.setRecyclerView(recyclerView)
                    dateChanged = true
                }
            }
        }

        return dateChanged
    }

    /**
     * Helper method to generate driver log card for input date.
     *
     * @param date
     * @return DriverLogViewModel for view
     */
    private fun getDriverLogForDate(date: RLocalDate): DriverLogAdapter.DriverLogViewModel {
        val driverDaily = userSession.driverDailyCache.getDaily(date)
        return DriverLogAdapter.DriverLogViewModel(driverDaily)
    }

    /**
     * Check if all logs available for the checked logs and perform actions
     *
     */
    private fun multipleEmailLog() {
        // Reads the computed property once, so the check and the call below use the same list.
        val selectedLogs = selectedLogs

        if (selectedLogs.isNotEmpty()) {
            generateDailyLogPdfIfMissing(selectedLogs)
        } else {
            MessageDialog.newInstance(
                getString(R.string.error_no_logs_selected_title),
                getString(R.string.error_no_logs_selected_to_send),
                getString(R.string.ok),
                null
            )
                .show(parentFragmentManager, "NoSelectedLogs")
        }
    }

    /**
     * Generate logs which are missing image PDF and send email to the user
     * @param selectedDailyLog
     */
    private fun generateDailyLogPdfIfMissing(selectedDailyLog: List<IDriverDaily>) {
        // The two closures filter and map the selected dailies into the input for PDF generation.
        val indexAndModelDailyLog = selectedDailyLog.asSequence()
            .filter(DriverLogsCardFragmentGenerateDailyLogPdfIfMissingLogsWithMissingPdfClosure)
            .map(DriverLogsCardFragmentGenerateDailyLogPdfIfMissingLogsWithMissingPdfClosure2)
            .toList()
        if (indexAndModelDailyLog.isEmpty()) {
            // Only when no log needs generation is the email sent directly with all the selected
            // logs.
            driverDailyUtil.sendEmail(userSession, selectedDailyLog, SendEmailActivityDialog.SendType.Certification)
        } else {
            // In this branch no email is sent from here; the selected logs go to the PDF view
            // model with the MISSING_PDF type.
            pdfCertifiedLogViewModel.forwardToPdfGeneration(
                    indexAndModelDailyLog,
                    PdfCertifiedLogViewModel.GenerationType.MISSING_PDF, rHosAlg.hosList, userSession
            )
        }
    }

    /**
     * Populate hos violations into the drive logs
     */
    private fun populateDriverViolationList(hosList: List<IDriverHistory>) {

        val driverDailyCache = userSession.driverDailyCache
        // The last item is the oldest day, so violations are gathered from its start of day up to
        // now. This needs at least one item.
        val pastDay = driverLogAdapter.getItem(driverLogAdapter.itemCount -1).date
        val startDailyDate = driverDailyCache.getDaily(pastDay).toStartOfDay()
        val endDate = RDateTime.now()
        val pairOffSb = userPrefs.willPairOffSbPeriods
        val violations = hosList.getAllViolations(pairOffSb, RInterval(startDailyDate, endDate))

        val quickRef = HashMap<RLocalDate, MutableList<RDriverViolation>>()

        violations.forEach {
            // Groups violations by the algorithm's start-of-day date rather than the raw
            // timestamp, so two violations on the same log day share one list.
            val startDate = rHosAlg.toStartOfDayDateTime(it.timestamp).toRLocalDate()
            val dateViolations = quickRef.getOrPut(startDate) { mutableListOf() }
            dateViolations.add(it)
        }

        driverLogAdapter.items.forEach {
            // Days without violations get an empty list, which clears any stale violations from an
            // earlier pass.
            it.violations = quickRef[it.date] ?: mutableListOf()
        }

        driverLogAdapter.notifyDataSetChanged()
    }

    /**
     * Setup DVIR list to each Driver Log view model.
     */
    private fun setDvirListToDriverLogVM() {

        // Disposing the previous load keeps two loads from writing DVIR lists at the same time.
        disposableDvirSubscriber?.dispose()
        // Runs on an IO thread while holding the items lock. For each day it collects the vehicle
        // and trailer history ids and loads the DVIRs for those equipments within that day's start
        // and end.
        disposableDvirSubscriber = Observable.fromCallable {
            synchronized(driverLogAdapter.items) {
                driverLogAdapter.items.forEach { dlvm ->
                    val driverDaily = userSession.driverDailyCache.getDaily(dlvm.date)
                    val historyIds = driverDaily.vehicleHistory.map { vhl -> vhl.id }.toMutableList()
                    historyIds.addAll(driverDaily.trailerHistory.map { thl -> thl.id })
                    val startOfDay = driverDaily.toStartOfDay()
                    val endOfDay = driverDaily.toEndOfDay()

                    dlvm.dvirList = dvirUtil.getAllDvirByEquipmentsWithinRange(
                        historyIds, userServerId, startOfDay, endOfDay
                    )
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Redraws on the main thread once all the cards have their lists.
                driverLogAdapter.notifyDataSetChanged()
            }, { error ->
                Log.e(this.TAG, "Error setting DVIRs to driver logs", error)
                // On error the list is still redrawn; cards processed before the failure keep
                // their new DVIR lists.
                driverLogAdapter.notifyDataSetChanged()
            })
    }

    /**
     * Handle Select All Logs functions
     */
    private fun selectAllCertifiedLogs() {
        // With no certified logs, an informational message is shown instead of the confirmation.
        if (countCertifiedLogs() == 0) {
            MessageDialog.newInstance(
                    getString(R.string.error_no_certified_logs_title),
                    getString(R.string.error_no_certified_logs_message),
                    getString(R.string.ok),
                    null
            ).show(parentFragmentManager, "NoSelectedLogs")
        } else {
            val titleString = appContext.getString(R.string.confirm_select_certified_logs_title)
            val messageString = appContext.getString(R.string.confirm_select_certified_logs_message)
            val yesButtonLabel = appContext.getString(R.string.yes)
            val noButtonLabel = appContext.getString(R.string.no)
            val confirmationDialog = ConfirmationDialog.newInstance(
                    titleString, messageString,
                    yesButtonLabel, noButtonLabel
            )
            // The result comes back to onActivityResult with SELECT_ALL_CERTIFIED_LOGS_REQ_CODE.
            confirmationDialog.setTargetFragment(this, SELECT_ALL_CERTIFIED_LOGS_REQ_CODE)
            confirmationDialog.show(parentFragmentManager, "SelectAllCertifiedLogs")
        }
    }

    private fun unCheckAllLogs() {
        driverLogAdapter.unCheckSelectedDriverLog()
        driverLogAdapter.notifyDataSetChanged()
        updateCounterHeader()
    }

    private fun updateCounterHeader() {
        // selectedLogs is recomputed on each read, both here and in the check below.
        selectedLogCountTV.text = selectedLogs.size.toString()

        // The clear and email buttons are enabled, with normal icons, only when at least one log
        // is selected; otherwise they are disabled and show blurred icons.
        if (selectedLogs.isNotEmpty()) {
            selectedLogClearBT.isEnabled = true
            sendMultipleLogEmailBT.isEnabled = true
            selectedLogClearBT.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reset_icon, 0, 0)
            sendMultipleLogEmailBT.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.driver_log_email, 0, 0)
        } else {
            selectedLogClearBT.isEnabled = false
            sendMultipleLogEmailBT.isEnabled = false
            selectedLogClearBT.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reset_icon_blur, 0, 0)
            sendMultipleLogEmailBT.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.driver_log_email_blur, 0, 0)
        }
    }

    /**
     * Reloads the driver daily of each log from the cache.
     */
    private fun updateDriverLogAdapter() {
        // Replaces each card's daily with the cached one for its date, so edits or certifications
        // made elsewhere are picked up.
        driverLogAdapter.items.forEach {
            it.driverDaily = userSession.driverDailyCache.getDaily(it.date)
        }
    }

    override fun deleteDvir(dvir: Dvir) {
        // Ask for confirmation before deleting
        val bundle = Bundle()
        // onActivityResult reads the Dvir back from the result Intent under the same key.
        bundle.putSerializable(ARG_DVIR_TO_DELETE, dvir)
        val titleString = appContext.getString(R.string.delete_dvir)
        val messageString = appContext.getString(R.string.warning_confirm_delete_dvir)
        val yesButtonLabel = appContext.getString(R.string.yes)
        val noButtonLabel = appContext.getString(R.string.no)
        val confirmationDialog = ConfirmationDialog.newInstance(
                titleString,
                messageString,
                yesButtonLabel,
                noButtonLabel,
                bundle
        )
        // The confirmed result is delivered to onActivityResult with DELETE_DVIR_REQ_CODE.
        confirmationDialog.setTargetFragment(this, DELETE_DVIR_REQ_CODE)
        confirmationDialog.show(parentFragmentManager, "ConfirmDeleteInspectionDialog")
    }

    override fun handleMessage(msg: Message): Boolean { // Handler#0

        // When handleDateChanged has already notified or replaced the adapter, the full redraw is
        // skipped.
        if (!handleDateChanged()) {
            driverLogAdapter.notifyDataSetChanged()
        }

        populateDriverViolationList(rHosAlg.hosList)
        // Aligns the next run to the next minute boundary. At second 45 the delay is 1000 * (60 -
        // 45) = 15000 ms; at second 0 it is 60000 ms.
        val refreshDelayMs = 1000 * (REFRESH_DELAY_MS.standardSeconds - RDateTime.now().secondOfMinute)
        // Rescheduling on every pass keeps the loop going until onPause removes the pending
        // messages.
        handler.sendEmptyMessageDelayed(0, refreshDelayMs)
        return true
    }

    /**
     * Violations are taken from the algorithm passed in rather than the rHosAlg property. The
     * cycle check, daily reload and DVIR load then follow.
     */
    internal fun onHosAlgChanged(hosAlg: RHosAlg<IDriverHistory>) {

        populateDriverViolationList(hosAlg.hosList)
        handleCycleRuleChanged()
        updateDriverLogAdapter()
        setDvirListToDriverLogVM()
        driverLogAdapter.notifyDataSetChanged()
    }

    override fun selectedLog(driverLogVM: DriverLogAdapter.DriverLogViewModel) {
        // Recounts the header whenever the adapter reports a selection change.
        updateCounterHeader()
    }

    fun refreshDriverLogsDisplay() {
        // Triggers an immediate refresh pass through handleMessage.
        handler.sendEmptyMessage(0)
    }

    companion object {
        /**
         * The period of the refresh loop; handleMessage uses its seconds to compute the delay to
         * the next minute.
         */
        private val REFRESH_DELAY_MS = 60.seconds
        fun newInstance(): DriverLogsCardFragment {
            val fragment = DriverLogsCardFragment()
            // The instance is retained across configuration changes, which keeps driverLogList and
            // isInitialized; onAttach sets this flag too.
            fragment.retainInstance = true
            return fragment
        }
    }
}
