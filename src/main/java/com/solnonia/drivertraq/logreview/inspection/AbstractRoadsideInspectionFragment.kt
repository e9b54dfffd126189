package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.RHosExceptionExtensions.canExceptions
import com.solnonia.hos.util.RHosExceptionExtensions.getInfo
import com.solnonia.hos.util.RHosExceptionExtensions.mexExceptions
import com.solnonia.hos.util.RHosExceptionExtensions.usaExceptions
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RPeriodFormatter
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking

/**
 * Base for roadside inspection screens. It keeps the selected log date, rebuilds the day's events
 * and exceptions on every refresh, and leaves the header to subclasses through updateDailyHeader.
 * As a Handler.Callback it receives the periodic refresh messages that startTimer posts.
 */
abstract class AbstractRoadsideInspectionFragment : VtFragment(), Handler.Callback {

    companion object {
        /**
         * The subclass is chosen from the zone and the flag. A Canadian zone gives
         * CanUnidentifiedRoadsideInspectionFragment when isUnidentified is true and
         * CanRoadsideInspectionFragment otherwise. Any other zone gives
         * UsaRoadsideInspectionFragment, whatever the flag says.
         */
        fun newInstance(
            operatingZone: ROperatingZone,
            date: RLocalDate?,
            comment: String,
            isUnidentified: Boolean
        ): AbstractRoadsideInspectionFragment {
            val fragment: AbstractRoadsideInspectionFragment

            fragment = if (operatingZone.isCanada() && !isUnidentified){
                CanRoadsideInspectionFragment()
            }else if(operatingZone.isCanada() && isUnidentified){
                CanUnidentifiedRoadsideInspectionFragment()
            }else{
                UsaRoadsideInspectionFragment()
            }

            val args = Bundle()

            // The date is stored as its string form, and a null date becomes an empty string, so
            // whoever reads "editDate" must handle both.
            args.putSerializable("editDate", date?.toString() ?: "")
            // Uses the same literal as the ARG_COMMENT constant below, so the two must stay equal
            // for the argument to be found.
            args.putString("ARG_COMMENT", comment)
            fragment.arguments = args
            return fragment
        }

        /**
         * Time between timer refreshes, converted to milliseconds when a message is posted; 300
         * seconds is five minutes.
         */
        private val REFRESH_DELAY_MS = 300.seconds

        /**
         * Argument key of the inspection comment that newInstance stores.
         */
        const val ARG_COMMENT = "ARG_COMMENT"
    }

    protected lateinit var ibLeftArrowIB: ImageButton
    protected lateinit var ibRightArrowIB: ImageButton
    protected lateinit var statusGrid: GridView
    protected lateinit var dayStartingTime: TextView

    /**
     * Prints durations with at least two digits for hours and minutes, so 1 hour 5 minutes becomes
     * "01h 05m". printZeroAlways keeps zero fields, so an empty duration prints "00h 00m".
     */
    protected val formatter: RPeriodFormatter = PeriodFormatterBuilder()
        .minimumPrintedDigits(2)
        .appendHours()
        .appendSuffix("h ")
        .printZeroAlways()
        .minimumPrintedDigits(2)
        .appendMinutes()
        .appendSuffix("m")
        .toFormatter()
    /**
     * Engine hours are shown with one decimal and truncated rather than rounded, so 123.49 prints
     * as "123.4". The US symbols keep a period as the separator whatever the device locale.
     */
    protected val engineHrsFormatter: DecimalFormat = DecimalFormat(
        "0.0",
        DecimalFormatSymbols(Locale.US)
    ).apply {
        roundingMode = RoundingMode.DOWN
    }


    protected lateinit var driverNameTv: TextView
    protected lateinit var driverIdTv: TextView
    protected lateinit var coDriverNameTv: TextView
    protected lateinit var coDriverIdTv: TextView
    protected lateinit var truckTractorIdTv: TextView
    protected lateinit var timeZoneTv: TextView
    protected lateinit var timeZoneOffsetTv: TextView
    protected lateinit var driverLicenseNumberTv: TextView
    protected lateinit var driverLicenseStateTv: TextView
    protected lateinit var carrierTv: TextView
    protected lateinit var cycleTv: TextView
    protected lateinit var eldManufacturerTv: TextView
    protected lateinit var eldIdTv: TextView
    protected lateinit var eldMalfunctionIndicatorsTv: TextView
    protected lateinit var dataDiagnosticIndicatorsTv: TextView
    protected lateinit var trailerIdTv: TextView
    protected lateinit var distanceToday: TextView
    protected lateinit var startEndOdometerTv: TextView
    protected lateinit var recordDateTv: TextView
    protected lateinit var editLogDateTv: TextView
    protected lateinit var unidentifiedDriverRecordsTv: TextView
    protected lateinit var exemptDriverStatusTv: TextView
    protected lateinit var truckTractorVinTv: TextView
    protected lateinit var puYmLegendTv: TextView
    protected lateinit var exceptionsChipGroup: ChipGroup
    protected lateinit var exceptionsTV: TextView
    protected lateinit var exceptionLblTV: TextView

    /**
     * Read again from device preferences at the start of every updateUI call.
     */
    protected var isDebug: Boolean = false
        private set

    protected lateinit var logDate: RLocalDate
    protected lateinit var country: RCountry
    protected lateinit var daily: IDriverDaily
    protected lateinit var beginTime: RDateTime
    protected lateinit var endTime: RDateTime
    /**
     * The shown day's events after the per-screen filter, rebuilt on each updateUI.
     */
    protected lateinit var drawHistoryList: List<IDriverHistory>
    protected lateinit var unidentifiedHistoryList: List<IDriverHistory>
    protected lateinit var appUtils: AppUtils

    protected lateinit var odometerUnit: OdometerUnits

    protected lateinit var driverDailyUtil: DriverDailyUtil
    protected lateinit var equipmentUtil: EquipmentUtil
    protected lateinit var devicePrefs: VtDevicePreferences
    protected lateinit var handler: Handler
    protected lateinit var regulationMode: RegulationMode
    protected lateinit var listViewUtil: ListViewUtil
    /**
     * Set once in onCreate and read by subclasses when they fill the header.
     */
    protected var showCycle = false
        private set

    /**
     * Each arrow click moves logDate one day and rebuilds the whole screen. The right arrow is
     * capped at the date rHosAlg.toRLocalDate gives for now, so the view never goes past that day.
     * The left arrow has no cap here; setPreviousDaysToDisplay disables it on the earliest allowed
     * day instead.
     */
    protected val singleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.viewLogLeftArrowIB -> logDate = logDate.minusDays(1)
                R.id.viewLogRightArrowIB -> {
                    logDate = logDate.plusDays(1)
                    if (logDate > rHosAlg.toRLocalDate(RDateTime.now())) {
                        logDate = rHosAlg.toRLocalDate(RDateTime.now())
                    }
                }
            }

            updateUI()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it logDate, across configuration changes.
        retainInstance = true
        listViewUtil = ListViewUtil(appContext)
        country = userPrefs.country
        logDate = rHosAlg.toRLocalDate(RDateTime.now())
        appUtils = appComponent.appUtils
        devicePrefs = appComponent.devicePrefs
        driverDailyUtil = appComponent.driverDailyUtil
        equipmentUtil = appComponent.equipmentUtil
        // Without a selected vehicle, ELD mode is assumed.
        regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD

        val user: User? = appComponent.userUtils.getUserByServerId(userPrefs.userServerId)
        // The cycle is shown only when the user's home terminal is in Canada
        showCycle = runBlocking {
            // A missing user or terminal makes the comparison false, so the cycle stays hidden.
            appComponent.terminalDao.get(user?.homeTerminalId)?.country == RCountry.Canada
        }

        // Every emission of the shared flow triggers updateUI. whenResumed suspends until the
        // fragment is resumed, so views are only updated while the screen is resumed. Collection
        // ends when lifecycleScope does.
        hosAlgUpdateManager.rHosAlgSharedFlow
            .onEach { whenResumed { updateUI() } }
            .launchIn(lifecycleScope)

    }

    override fun onResume() {
        super.onResume()
        // Refreshes at once, then schedules the next timed refresh; onPause removes every pending
        // message so no refresh runs while paused.
        updateUI()
        startTimer()
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    /**
     * Rebuilds the screen for logDate in a fixed order: daily, time window, filtered events,
     * legend, arrows, header, grid and exceptions. The window ends now only for an uncertified
     * current day, so the open part of today is drawn up to the present.
     */
    open fun updateUI() {
        isDebug = devicePrefs.isDebugMode
        editLogDateTv.text = DateTimeUtil.formatDayOfWeekMmDdYy(logDate, devicePrefs.roadsideScreenVtLanguage.locale)
        daily = userSession.driverDailyCache.getDaily(logDate)
        beginTime = daily.toStartOfDay()
        endTime = if (!daily.certified && daily.isCurrentDay()) {
            RDateTime.now()
        } else {
            daily.toEndOfDay()
        }

        // Drops drive-time-excluded events, then works on copies so setEndTimes fills end times
        // without touching the events rHosAlg holds.
        drawHistoryList = rHosAlg.hosList.filter { !it.eventType.isExcludeDriveTime }
            .map { it.copy() }.setEndTimes().toList()

        // The subclass picks the filter: FMCSA for the US screen and CCMTA for the Canadian one.
        // The unidentified screen replaces the driver's events with the unidentified session's
        // events. Any other subclass makes this throw.
        drawHistoryList = when (this) {
            is UsaRoadsideInspectionFragment -> drawHistoryList.getFilteredHistoryForFmcsa(
                beginTime,
                endTime
            )
            is CanRoadsideInspectionFragment -> drawHistoryList.getFilteredHistoryForCcmta(
                beginTime,
                endTime
            )
            is CanUnidentifiedRoadsideInspectionFragment -> getUnidentifiedDriverHistoryList(
                beginTime, endTime
            )
            else -> throw IllegalArgumentException("Unrecognized fragment")
        }

        // Always filled from the unidentified session, whatever the subclass, so the driver's
        // screens can show unidentified records too.
        unidentifiedHistoryList = getUnidentifiedDriverHistoryList(beginTime, endTime)

        // Hidden first so the legend stays hidden whenever generateYmPmLegend returns null.
        puYmLegendTv.visibility = View.GONE

        appUtils.generateYmPmLegend(drawHistoryList)?.let {
            puYmLegendTv.visibility = View.VISIBLE
            puYmLegendTv.text = it
        }

        setPreviousDaysToDisplay()
        updateDailyHeader()
        updateEventsGrid()
        loadExceptions()
    }

    /**
     * Takes the unidentified driver session's events, or an empty list when there is no session or
     * algorithm, and always applies the CCMTA filter to the window.
     */
    private fun getUnidentifiedDriverHistoryList(
        beginTime: RDateTime,
        endTime: RDateTime
    ): List<IDriverHistory> {
        var list = appState.unidentifiedDriverSession?.rHosAlg?.hosList ?: emptyList()
        list = list.getFilteredHistoryForCcmta(beginTime, endTime)
        return list
    }

    /**
     * Shows exceptions as chips: the previous day's, minus DrivingWindow16Hour, plus every
     * exception added by the shown events, narrowed to the user's country. Because the result is a
     * set, an exception that appears in both places shows once.
     */
    private fun loadExceptions() {
        val previousDayExceptions = userSession.driverDailyCache
            .getDaily(logDate.minusDays(1))
            .exceptions
            .minus(RHosException.DrivingWindow16Hour)
            .toMutableSet()

        val historyExceptions = drawHistoryList.flatMap { it.exceptionsAdded }

        previousDayExceptions.addAll(historyExceptions)

        val country = userSession.userPrefs.country

        // The when covers every RCountry value, so a new country needs its own branch here.
        val exceptions = when (country) {
            RCountry.USA -> previousDayExceptions.usaExceptions()
            RCountry.Canada -> previousDayExceptions.canExceptions()
            RCountry.Mexico -> previousDayExceptions.mexExceptions()
        }

        exceptionsChipGroup.removeAllViews()

        // Only one of the two is visible at a time: the placeholder text when there are no
        // exceptions, the chips otherwise.
        exceptionsTV.visibility = if (exceptions.any()) View.GONE else View.VISIBLE
        exceptionsChipGroup.visibility = if (exceptions.any()) View.VISIBLE else View.GONE

        exceptions.forEach {
            val summary = it.getInfo(appContext).summary
            // Each chip gets the Material entry chip style through a themed context. The group was
            // cleared above, so repeated refreshes don't stack chips.
            Chip(
                ContextThemeWrapper(
                    requireContext(),
                    R.style.Widget_MaterialComponents_Chip_Entry
                )
            ).apply {
                text = summary
                exceptionsChipGroup.addView(this)
            }
        }
    }

    /**
     * Points the status grid at a session and date and hides editable automatic driving markers,
     * drive-time-excluded events and violations. The unidentified screen uses the unidentified
     * driver session through !!, so it throws if that session is absent.
     */
    private fun updateEventsGrid() {
        val userSession =
            if (this !is CanUnidentifiedRoadsideInspectionFragment) {
                userSession
            } else {
                appState.unidentifiedDriverSession!!
            }
        // The seconds setting comes from the foreground session's preferences, not from the
        // session being drawn.
        val timeWithSeconds = appState.foregroundSession.userPrefs.isDisplayTimeWithSeconds

        statusGrid.set(userSession, logDate)
            .omitEditableAutoDrivingTimeMarker()
            .omitExcludeDriveTimeEvents()
            .omitViolations()
            .displayTimeWithSeconds(timeWithSeconds)
            .invalidate()
    }

    /**
     * The right arrow is enabled unless the shown date is today. The left arrow is enabled only
     * while logDate is after the earliest log day. With calcLogDays returning 8 and today the
     * 10th, the earliest day is the 3rd, so the left arrow turns off on the 3rd.
     */
    private fun setPreviousDaysToDisplay() {
        val now: RDateTime = RDateTime.now()
        val todaysDaily: IDriverDaily = userSession.driverDailyCache.getDaily(now)
        ibRightArrowIB.isEnabled = logDate != rHosAlg.toRLocalDate(now)
        val days: Int = DriverDailyUtil.calcLogDays(todaysDaily, rHosAlg.operatingZone.toRCountry())
        val last6Days: RLocalDate = rHosAlg.toRLocalDate(now).minusDays(days - 1)
        ibLeftArrowIB.isEnabled = logDate > last6Days
    }

    @Suppress("HandlerLeak")
    private fun startTimer() {
        // Clears any pending refresh before posting, so repeated resumes leave a single message
        // queued.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
    }

    private fun stopTimer() {
        // A null token removes every callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    abstract fun updateDailyHeader()

    /**
     * Each message rebuilds the UI and posts the next one, a loop that only stopTimer breaks.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    override fun handleMessage(message: Message): Boolean {
        updateUI()
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS.millis)
        return false
    }

    // Keeps the first three (header) rows of the table
    private fun removeRows(tableLayout: TableLayout) {
        var childCount = tableLayout.childCount
        if (childCount > 3) {
            tableLayout.removeViews(3, childCount - 3)
        }
    }

    /**
     * Removes earlier data rows, then inflates one row per event with alternating colours, binds
     * it through the holder factory and tags the row with its holder. With showHeaderRow, the
     * first row always shows its date. A later row shows it only when its day differs from the
     * previous event's and either of the two events is a certification event.
     */
    protected fun buildTable(
        history: List<IDriverHistory>,
        tableLayout: TableLayout,
        showHeaderRow: Boolean = false,
        holder: (View, IDriverHistory) -> CanHistoryRowHolder
    ) {
        val inflater = LayoutInflater.from(activity)
        removeRows(tableLayout)
        for (i in history.indices) {
            val rowView: View =
                inflater.inflate(R.layout.roadside_inspection_row_can, tableLayout, false)
            listViewUtil.applyAlternateRowColors(rowView, i)
            val canDetailEventHolder = holder(
                rowView,
                history[i]
            )

            if (showHeaderRow && i == 0) {
                canDetailEventHolder.populateRowDate()
            } else if (showHeaderRow) {
                val historyEventToCompare = history[i]
                // i is always above zero in this branch, because row zero took the first branch,
                // so the fallback never applies.
                val historyEventBeingCompatedWith = if (i > 0) history[i - 1] else {
                    history[i]
                }

                // Only the day of year is compared, so 31 December to 1 January counts as a
                // change, but the same day number in different years does not.
                val eventTodayStartTimeDayOfYear =
                    historyEventToCompare.eventTime.dayOfYear
                val eventYesterdayStartTimeDayOfYear =
                    historyEventBeingCompatedWith.eventTime.dayOfYear

                val dayChange =
                    eventTodayStartTimeDayOfYear != eventYesterdayStartTimeDayOfYear
                val isEventCertifyChange =
                    historyEventToCompare.eventType.isCertificationType || historyEventBeingCompatedWith.eventType.isCertificationType

                if (isEventCertifyChange && dayChange) {
                    canDetailEventHolder.populateRowDate()
                }
            }

            rowView.tag = canDetailEventHolder

            tableLayout.addView(rowView)
        }
    }

    /**
     * The JVM name avoids a clash with the setter generated for the exceptionLblTV property, which
     * has the same signature.
     */
    @JvmName("setExceptionLblTVNoOp")
    protected fun setExceptionLblTV(it: TextView) {
        // Intentionally does nothing
    }
}
