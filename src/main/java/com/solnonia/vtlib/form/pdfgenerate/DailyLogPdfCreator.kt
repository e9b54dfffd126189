/*
 * Builds the PDF for one driver's daily log and writes it to the certified-log file for that day
 * and the current language. forwardToPdfGeneration stores the day's inputs in lateinit fields and
 * then calls the base class's setLocaleAndGeneratePdf. generatePdf reads those fields, so
 * forwardToPdfGeneration must run first. generatePdf appends sections in order to one
 * VtPdfDocument: a header with driver, carrier, vehicle, odometer, indicator and exception data
 * plus the duty-status chart, then one table row per history record, then the shipping and
 * signature sections, and optionally DVIR pages. Which columns and sections appear depends on
 * regulationMode, on isLogbook() and on the user's country.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import coil.ImageLoader
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.coDriverHistoryIds
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getFormattedTrailerNames
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.hasDiagnosticOrClear
import com.solnonia.hos.model.hasMalfunctionOrClear
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.getLabel
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.label
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.toSpanned
import com.solnonia.vtlib.util.formatTime
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Most dependencies are passed straight to AbstractPdfCreator. dvirPdfCreator is kept here so DVIR
 * pages can be appended to the same document.
 */
class DailyLogPdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    private val dvirPdfCreator: DvirPdfCreator,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    terminalDao: TerminalDao,
    userUtil: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractPdfCreator(
    appContext = appContext,
    appUtils = appUtils,
    acctPropUtil = acctPropUtil,
    applicationScope = applicationScope,
    applicationState = applicationState,
    devicePrefs = devicePrefs,
    dispatcherProvider = dispatcherProvider,
    driverDailyUtil = driverDailyUtil,
    dvirUtil = dvirUtil,
    equipmentUtil = equipmentUtil,
    imageLoader = imageLoader,
    userUtil = userUtil,
) {
    /**
     * These lateinit fields are set only by forwardToPdfGeneration. Reading them before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var daily: IDriverDaily
    private lateinit var dvirList: List<Dvir>
    private lateinit var historyList: List<IDriverHistory>
    private lateinit var userSession: UserSession
    /**
     * When true, the signature is drawn and the chart is built as for a certified log, even if the
     * daily is not certified yet.
     */
    private var isCertifyLog = false

    /**
     * Records the day's inputs, narrows the history to this day, then starts generation through
     * the base class.
     */
    suspend fun forwardToPdfGeneration(
        daily: IDriverDaily,
        userSession: UserSession,
        list: List<IDriverHistory>,
        dvirList: List<Dvir>,
        alg: RHosAlg<IDriverHistory>,
        isCertifyLog: Boolean,
    ) {
        this.daily = daily
        this.dvirList = dvirList
        this.userSession = userSession
        this.isCertifyLog = isCertifyLog

        userPrefs = this.userSession.userPrefs
        // Only history inside the daily's start-of-day to end-of-day window is kept. Every later
        // section, the from/to locations and the table rows all read this filtered list.
        historyList = list.getFilteredHistoryForDriver(
            daily.toStartOfDay(),
            daily.toEndOfDay(),
            true
        )

        super.setLocaleAndGeneratePdf()
    }

    /**
     * The order of the calls below is the order of the sections in the PDF, because each one
     * appends views to the same document.
     */
    override suspend fun generatePdf() {
        val document = VtPdfDocument(appContext, dispatcherProvider, null)
        includeDriverDailyHeader(document)
        includeHistoryList(document)
        includeShippingDocument(document) // also include miles driven today
        includeDvirs(document)

        // The output file is chosen from the daily and currentLanguage, so each language of the
        // same day gets its own file.
        VtFileUtils.getCertifiedLogFile(appContext, daily, currentLanguage).let { file ->
            document.writeToFile(file)
        }
    }

    /**
     * Runs only when the account enables DVIRs in certified logs and there is at least one DVIR.
     * The shared DvirPdfCreator is switched to append mode and given this PDF's locale before it
     * writes into this same document, so its pages follow the log. Those settings stay on that
     * instance after the call returns.
     */
    private suspend fun includeDvirs(document: VtPdfDocument) {
        if (acctPropUtil.showDvirInCertifiedLog && dvirList.isNotEmpty()) {
            dvirPdfCreator.apply {
                appendToDaily = true
                dailyPdfLocale = this@DailyLogPdfCreator.pdfLocale
                forwardToGeneratePdf(
                    this@DailyLogPdfCreator.daily,
                    this@DailyLogPdfCreator.userSession,
                    this@DailyLogPdfCreator.dvirList,
                    document
                )
            }
        }
    }

    private fun includeDriverDailyHeader(document: VtPdfDocument) {
        // In logbook mode these wrappers are removed from the header. In Canada the start/end
        // odometer wrapper is the exception and is kept.
        val headerHiddenIds = intArrayOf(
            R.id.eldManufacturerWrapper,
            R.id.eldIdWrapper,
            R.id.dataDiagnosticIndicatorsWrapper,
            R.id.eldMalfunctionIndicatorsWrapper,
            R.id.engineHrsWrapper,
            R.id.startEndOdometerWrapper,
            R.id.unidentifiedDriverRecordsWrapper
        )
        val recordDateFormat = appContext.resources.getString(R.string.ri_date_format)
        val timezone = userSession.userPrefs.homeTerminalTimeZone
        // A certified daily uses its certify time in the home-terminal zone; otherwise the current
        // time is used. This value only feeds the UTC-offset label in non-ELD layouts, and a null
        // certifyTimestamp leaves that label null.
        val countryTz = if (daily.certified) {
            daily.certifyTimestamp?.toRDateTime(timezone)
        } else {
            RDateTime.now()
        }
        val formattedVehicleHolder = historyList.getFormattedVehicleHolder(
            equipmentUtil,
            userPrefs.country.isCanada()
        )
        val beginEndEngineHoursHolder = OdometerUtil.getBeginEndEngineHoursHolderByDay(
            userSession,
            daily,
        )
        val country = userPrefs.country
        val odometerUnits = userPrefs.odometerUnits
        val rhosList = userSession.rHosAlg.hosList
        val beginEndOdometerHolder = OdometerUtil.getVehicleListWithStartEndOdometer(
            daily,
            rhosList,
            regulationMode
        )
        val beginEndOdometerString = formattedVehicleHolder.formatBeginEndOdometer(
            beginEndOdometerHolder,
            odometerUnits
        )
        // In logbook mode outside Canada, mileage is the distance driven over the day's records.
        // Otherwise it comes from the begin/end odometer readings of the vehicles used that day.
        val totalMileage = if (isLogbook() && country != RCountry.Canada) {
            OdometerUtil.getTotalDistanceDriven(daily, rhosList, odometerUnits)
        } else {
            OdometerUtil.getTotalMileage(beginEndOdometerHolder, odometerUnits)
        }
        val unidentifiedDriverDiagnosticRecord =
            driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)
        // ELD mode uses a separate header layout. Both layouts must contain every id looked up
        // below.
        val historyHeaderView =
            if (RegulationMode.ELD == regulationMode) {
                layoutInflater.inflate(
                    R.layout.hos_pdf_daily_log_header_layout_usa,
                    null
                ) as ViewGroup
            } else {
                layoutInflater.inflate(
                    R.layout.hos_pdf_daily_log_header_layout,
                    null
                ) as ViewGroup
            }
        // If no vehicle is selected, a placeholder vehicle supplies the ELD device that is passed
        // to getLastELDIdentifier.
        val currentVehicle = applicationState.selectedVehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        val providerInfoId = rhosList.getLastELDIdentifier(
            acctPropUtil,
            currentVehicle.eldDevice,
            devicePrefs.appTypeIntegration
        )
        val providerInfoName = acctPropUtil.eldProvider
        with(historyHeaderView.findViewById<ViewGroup>(R.id.dailyLogHeaderWrapper)) {
            // Driver data
            findViewById<TextView>(R.id.driverNameTv).text = daily.driverFullName
            findViewById<TextView>(R.id.driverIdTv).text = daily.username
            findViewById<TextView>(R.id.exemptDriverStatusTv).text =
                if (userSession.userPrefs.isExemptDriver) {
                    appContext.getString(R.string.yes)
                } else {
                    appContext.getString(R.string.no)
                }
            findViewById<TextView>(R.id.usDotNumberTv).text = daily.carrierDotNumber
            findViewById<TextView>(R.id.carrierTv).text = daily.carrier
            findViewById<TextView>(R.id.cycleTv).text = daily.getCycle(country).name

            findViewById<TextView>(R.id.timeZoneTv).text = timezone.toString()
            // ELD headers show the current location and the print date. Other modes instead show
            // the UTC offset of countryTz in "Z" form, such as -0500.
            if (RegulationMode.ELD == regulationMode) {
                val location =
                    applicationState.eldPos.getLocName(
                        devicePrefs,
                        userSession,
                        acctPropUtil.useHighResolutionLocations,
                        userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance
                    )
                findViewById<TextView>(R.id.currentLocationTv).text = location
                findViewById<TextView>(R.id.printDisplayTv).text =
                    RDateTime.now().toString("dd'-'MMM'-'yy")
                findViewById<TextView>(R.id.dailyFileCommentTv).text = ""
            } else {
                findViewById<TextView>(R.id.timeZoneOffsetTv).text = countryTz?.toString("Z")
            }

            // ELD specific data
            findViewById<TextView>(R.id.driverLicenseNumberTv).text =
                userSession.userPrefs.cdlNumber
            findViewById<TextView>(R.id.driverLicenseStateTv).text =
                userSession.userPrefs.cdlIssuingState.name
            findViewById<TextView>(R.id.coDriverIdTv).text = daily.coDriverHistoryIds
            findViewById<TextView>(R.id.coDriverNameTv).text =
                daily.coDriverHistory
                    .joinToString(", ", transform = DailyLogPdfCreatorIncludeDriverDailyHeaderClosure)
            historyHeaderView.findViewById<TextView>(R.id.recordDateTv).text = daily.logDate
                .toString(recordDateFormat)
            findViewById<TextView>(R.id.startEndOdometerTv).text = beginEndOdometerString
            // The "%,d" pattern groups digits by the default locale, so 12345 becomes "12,345"
            // followed by the unit label in a US locale.
            findViewById<TextView>(R.id.milesTodayTv).text =
                String.format(
                    Locale.getDefault(),
                    "%,d %s",
                    totalMileage,
                    odometerUnits.label
                )
            findViewById<TextView>(R.id.startEndEngineHoursTv).text =
                formattedVehicleHolder.getFormattedStartEndEngineHours(
                    beginEndEngineHoursHolder
                )
            findViewById<TextView>(R.id.shippingIdTv).text = daily.shippingDocsManifest
            findViewById<TextView>(R.id.shipperCommodityTv).text =
                daily.shippingDocsShipperCommodity

            // Trailer, vehicle and VIN fields are filled only when the day has a calculation-type
            // record that is not off duty. Otherwise they keep whatever the layout holds.
            if (rhosList.any { it.isCalculationType && !it.eventType.isOffDutyType }) {
                findViewById<TextView>(
                    R.id.trailerIdTv
                ).text = daily.trailerHistory
                    .getFormattedTrailerNames(userPrefs.country)
                findViewById<TextView>(R.id.vehicleIdTv).text =
                    formattedVehicleHolder.getFormattedVehicleNames()
                findViewById<TextView>(R.id.vehicleVinTv).text =
                    formattedVehicleHolder.getFormattedTruckVins()
            }

            // The period start is printed as HHmmss, so a day starting at midnight reads 000000.
            findViewById<TextView>(R.id.periodStartingTimeTv).text =
                "${daily.startTimeOfDay.toString("HHmmss")}"
            // The indicators say yes when the day's records contain any malfunction or diagnostic
            // event, cleared ones included.
            findViewById<TextView>(R.id.eldMalfunctionIndicatorsTv).text = appContext.getString(
                if (rhosList.hasMalfunctionOrClear()) {
                    R.string.yes
                } else {
                    R.string.no
                }
            )
            findViewById<TextView>(R.id.dataDiagnosticIndicatorsTv).text = appContext.getString(
                if (rhosList.hasDiagnosticOrClear()) {
                    R.string.yes
                } else {
                    R.string.no
                }
            )
            findViewById<TextView>(R.id.unidentifiedDriverRecordsTv).text = appContext.getString(
                if (unidentifiedDriverDiagnosticRecord) {
                    R.string.yes
                } else {
                    R.string.no
                }
            )

            // Misc
            findViewById<TextView>(R.id.mainOfficeAddressTv).text = daily.mainOfficeAddress
            findViewById<TextView>(R.id.homeTerminalAddressTv).text =
                daily.homeTerminalAddress
            findViewById<TextView>(R.id.eldManufacturerTv).text = providerInfoName
            findViewById<TextView>(R.id.eldIdTv).text = providerInfoId

            // Remove for Logbook
            if (isLogbook()) {
                // Canada keeps the start/end odometer
                for (id in headerHiddenIds) {
                    // Each id is removed unless the country is Canada and the id is the odometer
                    // wrapper.
                    if (country != RCountry.Canada || id != R.id.startEndOdometerWrapper) {
                        removeView(findViewById(id))
                    }
                }
            }
        }

        // The duty-status chart is drawn as a bitmap and placed in the header's image view.
        val chartBitmap = createBitmapChart(userSession, daily.logDate, isCertifyLog)
        historyHeaderView.findViewById<ImageView>(R.id.statusGridIv).setImageBitmap(chartBitmap)
        // =========================================================================================
        // Exception explanation
        // =========================================================================================
        val puYmLegendTv = historyHeaderView.findViewById<TextView>(R.id.puYmLegendTv)
        // The legend is hidden by default and shown only when generateYmPmLegend returns text for
        // the day's records.
        puYmLegendTv.visibility = View.GONE
        val ymPmLegend = appUtils.generateYmPmLegend(rhosList)
        if (null != ymPmLegend) {
            puYmLegendTv.visibility = View.VISIBLE
            puYmLegendTv.text = ymPmLegend
        }

        // Exceptions are written into the header view before it is added to the document, so they
        // print inside the header.
        loadExceptions(historyHeaderView)

        document.addView(historyHeaderView)
    }

    /**
     * Merges the previous day's exceptions with those added by today's records and keeps only the
     * ones that apply to the user's country. The result is shown as comma-separated summaries in
     * blue, and the view is hidden when nothing is left. For example, yesterday {A,
     * DrivingWindow16Hour} plus today's added {A, B} gives {A, B} before the country filter.
     */
    private fun loadExceptions(historyHeaderView: ViewGroup) {
        val driverLogTabUserDriverDailyCache = userSession.driverDailyCache
        // DrivingWindow16Hour is dropped only from yesterday's set. It still appears if one of
        // today's records adds it.
        val exceptionsFromPreviousLog: Set<RHosException> = driverLogTabUserDriverDailyCache
            .getDaily(daily.logDate.minusDays(1))
            .exceptions
            .minus(RHosException.DrivingWindow16Hour)

        val exceptionsFromCurrentLog = mutableListOf<RHosException>()

        for (history in historyList) {
            exceptionsFromCurrentLog.addAll(history.exceptionsAdded)
        }

        // Using a set removes exceptions that were raised both yesterday and today, or by several
        // of today's records.
        val exceptions = exceptionsFromPreviousLog.toMutableSet()
        exceptions.addAll(exceptionsFromCurrentLog)

        // Each country maps to its own filter from RHosExceptionExtensions.
        val carrierExceptions: Collection<RHosException> = with(RHosExceptionExtensions) {
            when (userSession.userPrefs.country) {
                RCountry.USA -> exceptions.usaExceptions()
                RCountry.Canada -> exceptions.canExceptions()
                RCountry.Mexico -> exceptions.mexExceptions()
            }
        }

        val tvException = historyHeaderView.findViewById<TextView>(R.id.tvException)
        tvException.visibility = if (carrierExceptions.isNotEmpty()) View.VISIBLE else View.GONE
        tvException.text = carrierExceptions.joinToString(", ") {
            with(RHosExceptionExtensions) { it.getInfo(appContext).summary }
        }

        if (carrierExceptions.isNotEmpty()) {
            tvException.setTextColor(
                appContext.resources.getColor(
                    R.color.Blue
                )
            )
        }
    }

    /**
     * Adds the table header, one row per history record that should be shown, and the footer, all
     * as separate document views.
     */
    private fun includeHistoryList(document: VtPdfDocument) {
        val country = userPrefs.country

        // Inflate main container for the driver history list
        val historyListContainer = layoutInflater.inflate(
            R.layout.hos_pdf_daily_log_history_list,
            null
        ) as ViewGroup

        val historyListHeader = historyListContainer.findViewById<View>(R.id.historyListHeader)
        val historyListFooter = historyListContainer.findViewById<View>(R.id.historyListFooter)
        val historyOdometerLabelTv =
            historyListContainer.findViewById<TextView>(R.id.historyOdometerLabelTv)

        // The header and footer are detached from the inflated container so they can be added to
        // the document on their own. The container itself is never added.
        historyListContainer.removeView(historyListHeader)
        historyListContainer.removeView(historyListFooter)

        // Logbook tables drop the engine-hours column and hide the footer. Outside Canada, the
        // odometer column is relabelled as distance driven in the user's units.
        if (isLogbook()) {
            historyListHeader.findViewById<View>(R.id.historyEngineHrsHeaderTv).visibility = View.GONE
            historyListHeader.findViewById<View>(R.id.historyEngineHrsHeaderBorder).visibility =
                View.GONE

            historyListFooter.visibility = View.GONE

            if (country != RCountry.Canada) {
                historyOdometerLabelTv.text = String.format(
                    Locale.getDefault(),
                    appContext.getString(R.string.pdf_daily_log_miles_driven),
                    userPrefs.odometerUnits.label
                )
            }
        }

        // Logbook and Canadian tables show the note column instead of the origin column. The rows
        // below hide origin under the same condition.
        if (isLogbook() || country == RCountry.Canada) {
            historyListHeader.findViewById<View>(R.id.historyNoteHeaderTv).visibility = View.VISIBLE
            historyListHeader.findViewById<View>(R.id.historyOriginHeaderTv).visibility =
                View.GONE
        }

        // ELD tables get a coloured header and show the note and row-number columns.
        if (RegulationMode.ELD == regulationMode) {
            with(historyListHeader) {
                setBackgroundColor(
                    ContextCompat.getColor(
                        appContext,
                        R.color.pdfTableHeaderHistoryBackgroundColor
                    )
                )
                findViewById<View>(R.id.historyNoteHeaderTv).visibility = View.VISIBLE
                findViewById<View>(R.id.historyNoteHeaderVertical).visibility = View.VISIBLE
                findViewById<View>(R.id.rowNumber).visibility = View.VISIBLE
                findViewById<View>(R.id.rowNumberVertical).visibility = View.VISIBLE
            }

        }

        with(document) {
            addView(historyListHeader)
        }

        // Filter events that belong into the body
        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()

        // Create a duration formatter
        // <37h59m00s>
        var durationFormatter = PeriodFormatterBuilder()
            .appendHours()
            .appendSuffix("h ")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .appendSuffix("m")

        // Seconds are appended only when the user displays times with seconds.
        if (userPrefs.isDisplayTimeWithSeconds) {
            durationFormatter =
                durationFormatter.printZeroAlways().minimumPrintedDigits(2).appendSeconds()
                    .appendSuffix("s")
        }

        val hour2Formatter = durationFormatter.toFormatter()

        // Define time if it is 24 hour format or not
        val is24HourFormat = DateFormat.is24HourFormat(appContext)

        // Counts only the rows actually added, so ELD row numbers stay consecutive when records
        // are skipped.
        var index = 0
        val historyListSize = historyList.size
        // nextIndex is the position of the next history entry, used to look one step ahead.
        for (i in 0 until historyListSize) {
            val nextIndex = i + 1
            var addHistoryItem = true

            val history = historyList[i]

            // Regulation mode
            if ((RegulationMode.AOBRD == history.regulationMode || RegulationMode.LOGBOOK == history.regulationMode) && history.recordStatus != RecordStatus.Active) {
                addHistoryItem = false
            }
            // Diagnostic, malfunction and DVIR events never get a row; the header reports
            // diagnostic and malfunction presence instead.
            if (history.eventType.isDiagnostic || history.eventType.isDiagnosticClear || history.eventType.isMalfunction || history.eventType.isMalfunctionClear ||
                history.eventType == PreTripDvirNotPerformed || history.eventType == DvirCompleted
            ) {
                addHistoryItem = false
            }

            // Skip driving that began before the day when an intermediate log follows it
            val isPrevShownTemporarily =
                if (nextIndex < historyList.size) historyList[nextIndex].eventType == Inter || historyList[nextIndex].eventType == InterRP else false
            // The look-ahead is guarded by the list size, so the last record never counts as
            // followed by an intermediate log.
            if (history.eventTime < startOfDay && history.eventType == Driving && isPrevShownTemporarily) {
                addHistoryItem = false
            }

            // Exclude driving due to yard moves
            if (history.eventType.isExcludeDriveTime) {
                addHistoryItem = false
            }

            if (addHistoryItem) {
                val row = layoutInflater.inflate(R.layout.hos_pdf_driver_history_row, null)

                // Set row object state
                row.tag = HistoryHolder(row)

                // Following active duty statuses that are excluded from drive time are merged
                // into this entry.
                val dutyStatusList = historyList.slice(i + 1 until historyList.size)
                    .filter {
                        it.recordStatus.isActive() &&
                                it.eventType.isDutyStatusType &&
                                !it.eventType.isAgriculturalOperations
                    }
                val consolidatableEntries = mutableListOf<IDriverHistory>()
                for (entry in dutyStatusList) {
                    if (entry.eventType.isExcludeDriveTime) {
                        consolidatableEntries.add(entry)
                    } else {
                        break
                    }
                }

                val lastConsolidatedEntry = consolidatableEntries.lastOrNull()

                // A record that began before the day is shown from the start of the day.
                val eventStart = maxOf(startOfDay, history.eventTime)

                // The end is the last merged record's end if there is one. Otherwise it is the
                // record's own end, and an open-ended record (MAX_DATE_TIME) ends now. Every case
                // is capped at the end of the day.
                val eventEnd =
                    if (lastConsolidatedEntry != null) minOf(endOfDay, lastConsolidatedEntry.endTimestamp)
                    else if (history.endTimestamp == RDateTime.MAX_DATE_TIME) minOf(
                        endOfDay,
                        RDateTime.now()
                    )
                    else minOf(endOfDay, history.endTimestamp)

                // Marks personal conveyance that is not a power event. Such rows get no odometer
                // or engine-hours values.
                val shownTemporarily =
                    history.isPersonalConveyance && !history.eventType.isPowerType
                var odometerValue = 0.0
                // In logbook mode outside Canada, only Driving and AgriculturalOperations rows get
                // a distance, and all other rows stay at zero, which prints blank. In other cases
                // the record's odometer reading is converted from km to the user's units.
                if (isLogbook() && country != RCountry.Canada) {
                    if (history.eventType == Driving ||
                        history.eventType == AgriculturalOperations
                    ) {
                        val value =
                            OdometerUtil.calculateDistanceDrivenKM(
                                history,
                                daily,
                                userSession.rHosAlg.hosList
                            )
                        odometerValue = OdometerUtil.kmToUnit(value, userPrefs.odometerUnits)
                    }
                } else {
                    odometerValue =
                        OdometerUtil.kmToUnit(history.odometerKm, userPrefs.odometerUnits)
                }
                // Engine hours are stored as a duration and converted to decimal hours, so 5400
                // seconds becomes 1.5.
                val engineHours = history.engineHours.standardSeconds / 3600.0
                // Only calculation-type records show a duration, and it uses the clipped times: a
                // record running from 22:00 the day before to 02:00 today shows two hours.
                val durationText =
                    if (history.isCalculationType) {
                        val duration = RDuration(eventStart, eventEnd)
                        hour2Formatter.print(duration.toPeriod())
                    } else {
                        ""
                    }

                var eventLabel = appContext.getString(history.eventType.label)

                // ELD-mode labels get a blue star for ELD records that were edited by the driver
                // or are inactive. Inactive records also get "/" and their status label. The text
                // is HTML, so it goes through toSpanned.
                if (RegulationMode.ELD == regulationMode) {
                    // Add note indicator if it was a driver edit or the record is inactive for
                    // ELD records
                    val driverRecord =
                        history.regulationMode == RegulationMode.ELD && (history.isDriverEdit || history.recordStatus != RecordStatus.Active)
                    val inActive = history.recordStatus != RecordStatus.Active

                    val annotation =
                        if (inActive) "/${history.recordStatus.label}" else ""
                    val annotateStar =
                        if (driverRecord) "<font color='#0000EE'>*</font>" else ""

                    eventLabel = "$annotateStar$eventLabel$annotation"
                }

                val historyHolder = row.tag as HistoryHolder

                // No mileage and engine hours are shown for personal conveyance, nor in ELD mode
                // for events that began before the day
                var showValues = !shownTemporarily
                // In ELD mode, values are also hidden for records that began before the day.
                showValues =
                    showValues && (regulationMode != RegulationMode.ELD || history.eventTime >= startOfDay)

                with(historyHolder) {
                    // The index is incremented before use, so the first row is numbered 1.
                    tvIndex.text = (++index).toString()
                    tvIndex.visibility =
                        if (RegulationMode.ELD == regulationMode) View.VISIBLE else View.GONE
                    tvIndexVertical.visibility =
                        if (RegulationMode.ELD == regulationMode) View.VISIBLE else View.GONE
                    tvDuration.text = durationText

                    tvEngineHours.text =
                        if (showValues && !OdometerUtil.isZero(engineHours)) engineHrsFormatter.format(
                            engineHours
                        ) else ""
                    tvEngineHours.visibility = if (isLogbook()) View.GONE else View.VISIBLE
                    engineHrsBorder.visibility = if (isLogbook()) View.GONE else View.VISIBLE
                    tvEventType.text = eventLabel.toSpanned()
                    // Driving carried over from the previous day shows no location.
                    tvLocation.text =
                        if (history.eventType == Driving && history.eventTime < startOfDay) "" else history.location

                    tvNote.text = history.eventType.getDescription(
                        appContext,
                        history.note
                    )

                    tvNote.visibility = View.VISIBLE
                    tvNoteVertical.visibility = View.VISIBLE

                    // The "%.0f" pattern rounds the odometer to whole units, so 123456.6 prints as
                    // 123457. A zero value prints blank.
                    tvOdometer.text =
                        if (showValues && !OdometerUtil.isZero(odometerValue)) String.format(
                            Locale.getDefault(),
                            "%.0f",
                            odometerValue
                        ) else ""
                    tvOrigin.text = history.recordOrigin.getLabel(appContext)
                    tvOrigin.visibility =
                        if (isLogbook() || country == RCountry.Canada) View.GONE else View.VISIBLE
                    // The time column shows the clipped start, so carried-over records show the
                    // start of the day.
                    tvTime.text =
                        eventStart.formatTime(is24HourFormat, userPrefs.isDisplayTimeWithSeconds)
                }

                document.addView(row)
            }
        }
        // The footer is always added after the rows; in logbook mode it is still added, but as a
        // hidden view.
        document.addView(historyListFooter)
    }

    /**
     * The shipping-documents header is added only outside ELD mode. The miles-driven and signature
     * section is always added.
     */
    private fun includeShippingDocument(document: VtPdfDocument) {
        if (RegulationMode.ELD != regulationMode) {
            document.addView(inflateShippingDocsHeader())
        }

        document.addView(inflateMilesDrivenToday())
    }

    private fun inflateShippingDocsHeader(): View {
        val view = layoutInflater.inflate(R.layout.hos_pdf_dl_shipping_docs_header, null)

        with(view) {
            val shippingDocNum = findViewById<TextView>(R.id.shippingDocsNumberTv)
            val shippingCommodity = findViewById<TextView>(R.id.shippingCommodityTv)
            val fromLocation = findViewById<TextView>(R.id.fromTv)
            val toLocation = findViewById<TextView>(R.id.toTv)

            // Get from and to location
            var from = ""
            var to = ""

            // From and to are the locations of the first and last records in the filtered history.
            // With no records, both stay empty.
            if (historyList.isNotEmpty()) {
                from = historyList[0].location
                to = historyList[historyList.size - 1].location
            }

            shippingDocNum.text = daily.shippingDocsManifest
            shippingCommodity.text = daily.shippingDocsShipperCommodity
            fromLocation.text = from
            toLocation.text = to
        }

        return view
    }

    private fun inflateMilesDrivenToday(): View {
        val view = layoutInflater.inflate(R.layout.hos_pdf_dl_miles_driven_today, null)

        // The driver and carrier block is hidden for ELD and shown for every other mode.
        if (RegulationMode.ELD == regulationMode) {
            view.findViewById<View>(R.id.driverInfoWrapper).visibility = View.GONE
        } else {
            view.findViewById<View>(R.id.driverInfoWrapper).visibility = View.VISIBLE
        }

        with(view) {
            val nameReportedTv = findViewById<TextView>(R.id.nameReportedTv)
            val carrierNameTv = findViewById<TextView>(R.id.carrierNameTv)
            val mainCarrierAddress = findViewById<TextView>(R.id.mainCarrierAddressTv)
            val driverSignature = findViewById<ImageView>(R.id.driverSignatureIv)

            nameReportedTv.text = daily.driverFullName
            carrierNameTv.text = daily.carrier
            mainCarrierAddress.text = daily.mainOfficeAddress

            val sigUri = userSession.userPrefs.driverSignature
            // The stored signature is always decoded, but it is drawn only for a certified daily
            // or during certification. If decoding yields no bitmap, the image stays empty.
            val signatureBitmap = AppUtils.base64StringToBitmap(sigUri)
            if (daily.certified || isCertifyLog) {
                if (signatureBitmap != null) {
                    driverSignature.setImageBitmap(signatureBitmap)
                }
            }
        }

        return view
    }

    /**
     * Looks up a row's views once. It is stored in the row's tag and read back from it when the
     * row is filled.
     */
    private inner class HistoryHolder(row: View) {
        val tvIndex = row.findViewById<TextView>(R.id.historyEventIndex)
        val tvIndexVertical = row.findViewById<View>(R.id.historyEventIndexVertical)
        val tvDuration = row.findViewById<TextView>(R.id.historyDurationTv)
        val tvEngineHours = row.findViewById<TextView>(R.id.historyEngineHoursTv)
        val engineHrsBorder = row.findViewById<View>(R.id.historyEngineHoursBorder)
        val tvEventType = row.findViewById<TextView>(R.id.historyEventType)
        val tvLocation = row.findViewById<TextView>(R.id.historyLocationTv)
        val tvNote = row.findViewById<TextView>(R.id.historyNoteTv)
        val tvNoteVertical = row.findViewById<View>(R.id.historyNoteVertical)
        val tvOdometer = row.findViewById<TextView>(R.id.historyOdometerKmTv)
        val tvOrigin = row.findViewById<TextView>(R.id.historyOriginTv)
        val tvTime = row.findViewById<TextView>(R.id.historyEventTimeTv)
    }
}
