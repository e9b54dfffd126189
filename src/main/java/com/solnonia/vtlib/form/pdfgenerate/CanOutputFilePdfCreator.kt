/*
 * Builds a multi-page PDF log for roadside inspection under Canadian rules, covering one section
 * per driver daily and then an optional unidentified-driver section. forwardToGeneratePdf stores
 * its arguments and the resolved driver in lateinit fields, then hands off to the base class.
 * generatePdf walks the dailies in order, re-filtering the day's history into the shared
 * historyList field before each include step reads it. Each include step filters that history into
 * one table and renders rows through buildTable, with a row holder built per event. The vehicle
 * set and the diagnostic/malfunction counter carry state from one daily to the next.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible

import coil.ImageLoader

import com.solnonia.drivertraq.logreview.inspection.holders.CanAdditionalHoursRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCommentRemarkAnnotationHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCycleOperatingZoneDeferralHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getCanOffDutyTimeDeferred
import com.solnonia.hos.model.getCertificationEventForLogDay
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isClearPC
import com.solnonia.hosrules.extensions.isClearYM
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RPeriodFormatter
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.filterByDaily
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.LinkedList
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Assembles each daily's header and six event tables into one VtPdfDocument, then writes it to the
 * log file path from VtFileUtils. The unidentified-driver pages come from the injected
 * CanUnidentifiedOutputFilePdfCreator. The two vbus StateFlows are read for their current value
 * only, through .value, and are not collected.
 */
class CanOutputFilePdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    userUtil: UserUtils,
    private val unidentifiedOutputFilePdfCreator: CanUnidentifiedOutputFilePdfCreator,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractPdfCreator(
    appContext,
    appUtils,
    acctPropUtil,
    applicationScope,
    applicationState,
    devicePrefs,
    dispatcherProvider,
    driverDailyUtil,
    dvirUtil,
    equipmentUtil,
    imageLoader,
    userUtil
) {
    /**
     * Reused for every row of every table to apply the alternating row background.
     */
    private val listViewUtil = ListViewUtil(appContext)

    /**
     * The lateinit fields below are set only by forwardToGeneratePdf. Reading any of them before
     * that call throws UninitializedPropertyAccessException.
     */
    private lateinit var comment: String
    private lateinit var dailies: List<IDriverDaily>
    /**
     * The driver's full history as passed in. historyList is the per-day slice of it, and some
     * lookups such as odometer, ELD id and certification events use this whole list instead of the
     * slice.
     */
    private lateinit var hosList: List<IDriverHistory>
    private lateinit var dates: List<RLocalDate>
    private lateinit var cachedHosAlg: RHosAlg<IDriverHistory>
    /**
     * Reassigned for every daily in generatePdf. Each include step reads whatever value is
     * current, so it must be set before the steps run for that day.
     */
    private lateinit var historyList: List<IDriverHistory>
    private lateinit var unidentifiedHistoryList: List<IDriverHistory>
    private lateinit var userSession: UserSession
    private lateinit var allMalfunctions: List<EldMalfunction>
    private lateinit var allDiagnostics: List<EldMalfunction>
    /**
     * May be null. It is passed through unchanged to VtFileUtils.getCcmtaLogFile when the output
     * file is named.
     */
    private var nineDigitFilenameSuffix: String? = null
    private lateinit var driver: IUser
    private lateinit var userPrefs: IUserPreferenceUtil

    /**
     * Entry point for producing the report. Dailies are resolved from the session's cache for the
     * given dates rather than passed in. Every field generatePdf and the include steps read is
     * assigned here before the hand-off.
     */
    suspend fun forwardToGeneratePdf(
        comment: String,
        dates: List<RLocalDate>,
        hosList: List<IDriverHistory>,
        userSession: UserSession,
        cachedHosAlg: RHosAlg<IDriverHistory>,
        useDiagnosticBit: Boolean,
        allMalfunctions: List<EldMalfunction>,
        allDiagnostics: List<EldMalfunction>,
        nineDigitFilenameSuffix: String?,
    ) {
        this.comment = comment
        // Dailies come from the session cache, so the pages follow the order that getDailies
        // returns them in, not necessarily the order of dates.
        this.dailies = userSession.driverDailyCache.getDailies(dates)
        this.dates = dates
        this.cachedHosAlg = cachedHosAlg
        this.hosList = hosList
        this.userSession = userSession
        this.allMalfunctions = allMalfunctions
        this.allDiagnostics = allDiagnostics
        this.nineDigitFilenameSuffix = nineDigitFilenameSuffix
        this.userPrefs = userSession.userPrefs

        // The driver must be known locally. If the server id has no matching user, a
        // RuntimeException is thrown after the other fields are already assigned, and no PDF is
        // produced.
        val usr = userUtil.getUserByServerId(userSession.userServerId)
            ?: throw RuntimeException("${CanOutputFilePdfCreator::class.java.simpleName} forwardToGeneratePdf")
        this.driver = usr

        setLocaleAndGeneratePdf()
    }

    /**
     * Accumulates the vehicles of every daily processed so far; it is a set, so duplicates
     * collapse. Row holders and the unidentified-history filter see all vehicles gathered up to
     * the current day, not just that day's. Nothing in this class empties it.
     */
    private val vehicleList = mutableSetOf<IAsset>()

    /**
     * Renders each daily in sequence: header, status changes,
     * authentication/certification/diagnostics, cycle/zone/deferral, remarks, power events and
     * additional hours. After the dailies it appends unidentified-driver pages if a session
     * exists, then writes the file.
     */
    override suspend fun generatePdf() {
        val pdfFile = VtPdfDocument(appContext, dispatcherProvider, null)

        // Created once for the whole run, so whatever it tracks carries over from one daily to the
        // next rather than restarting per day.
        val diagAndMalfCounter = DiagAndMalfCounter(0, 0)
        dailies.forEach { daily ->
            vehicleList.addAll(daily.vehicleHistory)
            // Replaces the field every day; the header and every table below read this slice.
            historyList = hosList.getFilteredHistoryForCcmta(daily.toStartOfDay(), daily.toEndOfDay())
            // Stored in a field because only includeCommentRemarkAndAnnotationTable reads it,
            // merged with the driver's own history.
            unidentifiedHistoryList = getUnidentifiedDriverHistoryList(daily.toStartOfDay(), daily.toEndOfDay())
            val dailyMalfunctionList = filterByDaily(allMalfunctions, daily)
            val dailyDiagnosticList = filterByDaily(allDiagnostics, daily)

            includeHeader(daily, pdfFile, dailyMalfunctionList, dailyDiagnosticList)
            includeStatusChangesTable(daily, pdfFile)
            includeAuthenticationCertificationAndDiagnosticsTable(daily, pdfFile, diagAndMalfCounter)
            includeCycleChangeOperatingZoneAndDeferralTable(daily, pdfFile)
            includeCommentRemarkAndAnnotationTable(daily, pdfFile)
            includePowerEventTable(daily, pdfFile)
            includeAdditionalHoursTable(daily, pdfFile)

            // Ends the page after each daily, so the next daily or the unidentified section starts
            // on a fresh page.
            pdfFile.newPage()
        }

        val unidentifiedDriverSession = applicationState.unidentifiedDriverSession
        // The unidentified section is written into the same document with the same dates and
        // locale. If there is no unidentified session, it is skipped entirely.
        unidentifiedDriverSession?.let {
            unidentifiedOutputFilePdfCreator.forwardToGeneratePdf(
                it,
                dates,
                pdfFile,
                pdfLocale
            )
        }

        // The output path depends on the driver, the CDL number from preferences, the optional
        // suffix and the PDF locale.
        val pdfReportFile = VtFileUtils.getCcmtaLogFile(
            appContext,
            driver,
            userPrefs.cdlNumber,
            nineDigitFilenameSuffix,
            pdfLocale
        )

        pdfFile.writeToFile(pdfReportFile)
    }

    /**
     * Takes the unidentified session's full history and keeps only events whose vehicleAssetId is
     * in vehicleList. It then applies the same CCMTA day filter as the driver's own history. With
     * no unidentified session, the source list is empty and so is the result.
     */
    private fun getUnidentifiedDriverHistoryList(startOfDay: RDateTime, endOfDay: RDateTime): List<IDriverHistory> {

        // Taken from the set at call time, so only vehicles from dailies already processed,
        // including the current one, are matched.
        val vehicleIds = vehicleList.map { it.id }
        val locHosList = applicationState.unidentifiedDriverSession?.rHosAlg?.hosList ?: emptyList()
        val unidentifiedDriverHistoryList = locHosList.filter { vehicleIds.contains(it.vehicleAssetId) }

        return unidentifiedDriverHistoryList.getFilteredHistoryForCcmta(startOfDay, endOfDay)
    }

    /**
     * Inflates the header layout, fills every header field for the daily and adds the view to the
     * document. Several vehicle-derived fields are blanked unless the vehicle counts as
     * authenticated, and the ELD authentication and certification fields are always set to empty
     * text.
     */
    private fun includeHeader(
        daily: IDriverDaily,
        pdfFile: VtPdfDocument,
        malfunctionList: List<EldMalfunction>,
        diagnosticList: List<EldMalfunction>
    ) {

        // Inflated with no parent, so a fresh view is built for every daily and no state carries
        // between headers.
        @SuppressLint("InflaterService")
        val layout: ViewGroup = layoutInflater.inflate(
            R.layout.pdf_roadside_inspection_header_can,
            null
        ) as ViewGroup

        val dateFormat = appContext.resources.getString(R.string.ri_date_format)
        val homeTerminalTimeZone = userPrefs.homeTerminalTimeZone
        // For a certified daily, the certify timestamp is converted to the home terminal zone; it
        // can be null if that timestamp is missing. For an uncertified daily, the current time is
        // used. Only its offset is printed below.
        val timestampOfCertification = if (daily.certified)
            daily.certifyTimestamp?.toRDateTime(homeTerminalTimeZone)
        else RDateTime.now()

        val rHosAlg = userSession.rHosAlg
        // Day bounds come from the live session's algorithm, not cachedHosAlg, and are computed
        // from the log date.
        val dailyInterval = RInterval(rHosAlg.toStartOfDayDateTime(daily.logDate), rHosAlg.toEndOfDayDateTime(daily.logDate))
        val vehicleConnStatus = vbusConnectionChangedEvents.value.connectionStatus
        // True if the session history has a Login event inside this day's interval, or if the
        // vehicle bus reports a connection right now. When false, odometer, distance, total
        // distance, engine hours, vehicle names, VINs and trailer IDs are all printed as empty
        // text.
        val vehicleAuthenticated = rHosAlg.hosList.any { it.eventType == Login && dailyInterval.contains(it.eventTime) } ||
                vehicleConnStatus.isConnected

        val itemVehicleHolder = historyList.getFormattedVehicleHolder(equipmentUtil, true)
        // Uses the whole hosList, not the day slice, along with the base class's regulationMode.
        val vehicleWithStartEndOdometer = OdometerUtil.getVehicleListWithStartEndOdometer(daily, hosList, regulationMode)
        var formattedOdometer: CharSequence = itemVehicleHolder.formatBeginEndOdometer(
            vehicleWithStartEndOdometer,
            OdometerUnits.KILOMETERS
        )
        // Falls back to the previous day's odometer values only for the current day, and only when
        // nothing could be formatted from today's vehicles. Past days keep an empty value.
        if (formattedOdometer.isEmpty() && isCurrentDay(daily)) {
            formattedOdometer = itemVehicleHolder.formatStartEndOdometerFromPreviousDay(
                daily,
                cachedHosAlg,
                userSession,
                regulationMode
            )
        }

        val distancePerVehicle = itemVehicleHolder.getFormattedDistancePerVehicle(
            vehicleWithStartEndOdometer,
            historyList,
            daily,
            vbusChangedEvents,
            RCountry.Canada
        )

        val dateTime = daily.toEndOfDay()
        // Both clocks are evaluated at the end of the log day using cachedHosAlg, not the live
        // session algorithm.
        val shiftRClock = cachedHosAlg.calcShiftElapsedRClock(
            dateTime,
            userPrefs.willPairOffSbPeriods
        )
        val cycleRClock = cachedHosAlg.calcCycleDutyClock(daily.toEndOfDay())

        // Prints hours and minutes zero-padded to two digits with a colon between. For example, 2
        // hours 5 minutes prints as "02:05" and zero prints as "00:00".
        val formatter: RPeriodFormatter = PeriodFormatterBuilder()
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendHours()
            .appendSuffix(":")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .toFormatter()

        // US symbols keep a dot as the decimal separator whatever the device locale, and DOWN
        // rounding truncates. For example, 599 minutes is 9.9833 hours and prints "9.98", never
        // "9.99" or "10.00".
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.DOWN

        // With no vehicle on the daily, the placeholder vehicle is used so its ELD device can
        // still be passed to the ELD identifier lookup.
        val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        val eldId = hosList.getLastELDIdentifier(
            acctPropUtil,
            vehicle.eldDevice,
            devicePrefs.appTypeIntegration
        )

        val eldProvider = acctPropUtil.eldProvider

        // The position is the ELD's current one, not one tied to this daily, so every daily's
        // header shows the same location at the time of generation.
        val eldPos = applicationState.eldPos
        val locationName = eldPos.getLocName(
            devicePrefs,
            userSession,
            acctPropUtil.useHighResolutionLocations,
            rHosAlg.currentDutyStatusEvent.isPersonalConveyance
        )
        // Location name, then latitude, then longitude, joined with ", ", with coordinates
        // formatted in Canadian style.
        val currentLocation = "$locationName, ${HosDataFormatter.formatLatLonValue(eldPos.latitude, isCanada = true)}, ${HosDataFormatter.formatLatLonValue(eldPos.longitude, isCanada = true)}"
        val hasUnidentifiedDriverHistoryRecords = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)

        // The end odometer of the last vehicle in the list, or null when there are no vehicles,
        // which blanks the total distance field.
        val lastOdometer = vehicleWithStartEndOdometer.lastOrNull()?.endOdometerKm
        // The latest day event with positive engine hours in the half-open range from start of day
        // to end of day. An event exactly at end of day is excluded; if none qualify, the field is
        // blank.
        val engineHours = historyList.lastOrNull { it.engineHours > RDuration.ZERO && daily.toStartOfDay() <= it.eventTime && it.eventTime < daily.toEndOfDay() }?.engineHours

        // Timestamp of report generation, not of the log day. Both a 12-hour and a 24-hour pattern
        // are passed along with the device language locale.
        val currentDateTime = DateTimeUtil.format(
            "MM/dd/yy hh:mm:ss a",
            "MM/dd/yy HH:mm:ss",
            RDateTime.now(),
            true,
            devicePrefs.appVtLanguage.locale
        )

        layout.findViewById<TextView>(R.id.recordDateTv).text = daily.logDate.toString(dateFormat)
        layout.findViewById<TextView>(R.id.periodStartingTime).text = daily.startTimeOfDay.toString("HH:mm:ss")
        layout.findViewById<TextView>(R.id.timeZoneOffset).text = timestampOfCertification?.toString("XXX") // Format '+XX:XX'
        layout.findViewById<TextView>(R.id.startEndOdometer).text = if (vehicleAuthenticated) formattedOdometer else ""
        layout.findViewById<TextView>(R.id.carrier).text = daily.carrier
        layout.findViewById<TextView>(R.id.homeTerminalAddressTv).text = daily.homeTerminalAddress
        layout.findViewById<TextView>(R.id.principalPlaceOfBusinessTv).text = daily.mainOfficeAddress

        layout.findViewById<TextView>(R.id.driverName).text = formatDriverName(daily.userServerId)
        layout.findViewById<TextView>(R.id.driverId).text = daily.username
        // The CDL number followed by the issuing state's name in parentheses, for example "A123
        // (X)" for a number "A123" and a state named X.
        val cdlNumberWithState = "${userPrefs.cdlNumber} (${userPrefs.cdlIssuingState.name})"
        layout.findViewById<TextView>(R.id.driverLicenseNumber).text = cdlNumberWithState

        // Each co-driver entry is turned into text by the shown closure and the results are joined
        // with "; ".
        layout.findViewById<TextView>(R.id.coDriverName).text = daily.coDriverHistory.joinToString(
            "; ", transform = CanOutputFilePdfCreatorIncludeHeaderClosure)
        layout.findViewById<TextView>(R.id.coDriverId).text = getCoDriverHistoryIds(daily)

        // Cycle 1 is shown as "7" and cycle 2 as "14". Any other cycle falls back to its label.
        val cycleDisplay = when {
            userPrefs.cycle.isCycle1 -> "7"
            userPrefs.cycle.isCycle2 -> "14"
            else -> userPrefs.cycle.label
        }
        layout.findViewById<TextView>(R.id.cycleTv).text = cycleDisplay
        layout.findViewById<TextView>(R.id.operatingZoneTv).text = daily.operatingZone.code.toString()
        // Used minutes become hours with two truncated decimals. For example, 125 minutes is
        // 2.0833 and prints "2.08".
        layout.findViewById<TextView>(R.id.workShiftHoursTv).text = df.format(shiftRClock.used.standardMinutes / 60.0)

        layout.findViewById<TextView>(R.id.cycleHoursTv).text = df.format(cycleRClock.used.standardMinutes / 60.0)
        layout.findViewById<TextView>(R.id.cycleRemainingHoursTv).text = df.format(cycleRClock.left.standardMinutes / 60.0)

        layout.findViewById<TextView>(R.id.distanceToday).text = if (vehicleAuthenticated) distancePerVehicle else ""
        layout.findViewById<TextView>(R.id.totalDistanceTv).text = if (lastOdometer != null && vehicleAuthenticated)
            HosDataFormatter.formatTotalWholeVehicleKm(lastOdometer) else ""
        layout.findViewById<TextView>(R.id.currentEngineHoursTv).text = if (engineHours != null && vehicleAuthenticated)
            HosDataFormatter.formatTotalEngineHours(engineHours, false) else ""

        layout.findViewById<TextView>(R.id.eldManufacturer).text = eldProvider
        layout.findViewById<TextView>(R.id.eldId).text = eldId
        layout.findViewById<TextView>(R.id.eldAuthenticationTv).text = ""
        layout.findViewById<TextView>(R.id.eldCertificationTv).text = ""

        layout.findViewById<TextView>(R.id.truckTractorId).text = if (vehicleAuthenticated) itemVehicleHolder.getFormattedVehicleNames() else ""
        layout.findViewById<TextView>(R.id.truckTractorVin).text = if (vehicleAuthenticated) itemVehicleHolder.getFormattedTruckVins() else ""

        // get trailer history names
        val trailerHistoryNames = daily.trailerHistory.map { it.name }
        // get unlisted trailer history names
        val unlistedTrailerHistoryNames = daily.unlistedTrailerHistory.map { it.name }
        val combinedTrailerHistoryNames = trailerHistoryNames + unlistedTrailerHistoryNames
        val country = userPrefs.country

        layout.findViewById<TextView>(R.id.trailerId).text = if (vehicleAuthenticated)
            UnlistedTrailerUtil.formatNames(combinedTrailerHistoryNames, country) else ""

        layout.findViewById<TextView>(R.id.currentLocationTv).text = currentLocation

        // Only "1" or "0" is printed, reflecting whether any unidentified driver diagnostic record
        // exists for the daily, not a count.
        layout.findViewById<TextView>(R.id.unidentifiedDriverRecords).text = if (hasUnidentifiedDriverHistoryRecords) "1" else "0"

        // "E" marks an exempt driver; otherwise "0" is shown.
        layout.findViewById<TextView>(R.id.exemptDriverStatus).text = if (userPrefs.isExemptDriver) "E" else "0"

        val canOffDutyDeferralList = cachedHosAlg.canOffDutyDeferralList
        // The deferred off-duty time is taken from cachedHosAlg's deferral list for this daily and
        // printed only on Day1 or Day2.
        val canOffDutyTimeDeferred = canOffDutyDeferralList.getCanOffDutyTimeDeferred(daily, userSession.driverDailyCache)
        // None prints "0". Day1 and Day2 fill the string resource with the day number and the
        // deferred time in the HH:MM form above, for example "2" with "02:00" for two hours on day
        // two.
        layout.findViewById<TextView>(R.id.offDutyDeferralTv).text = when (daily.canOffDutyDeferDay) {
            CanOffDutyDeferDay.None -> "0"

            CanOffDutyDeferDay.Day1 -> String.format(
                appContext.getString(R.string.ri_off_duty_deferral_time_format),
                "1",
                formatter.print(canOffDutyTimeDeferred.toPeriod())
            )

            CanOffDutyDeferDay.Day2 -> String.format(
                appContext.getString(R.string.ri_off_duty_deferral_time_format),
                "2",
                formatter.print(canOffDutyTimeDeferred.toPeriod())
            )
        }

        // The codes come only from the malfunctions and diagnostics that generatePdf already
        // filtered to this daily.
        layout.findViewById<TextView>(R.id.eldMalfunctionIndicators).text = malfunctionList.getFormattedCodes()
        layout.findViewById<TextView>(R.id.dataDiagnosticIndicators).text = diagnosticList.getFormattedCodes()
        layout.findViewById<TextView>(R.id.dateAndTimeTv).text = currentDateTime

        layout.findViewById<TextView>(R.id.commentTv).text = comment

        // The duty grid image is drawn from the live session for this log date.
        val chartBmp = createBitmapChart(userSession, daily.logDate)
        val statusGridView = layout.findViewById<ImageView>(R.id.statusGridIv)
        statusGridView.setImageBitmap(chartBmp)

        val ymPmLegend = layout.findViewById<TextView>(R.id.puYmLegendTv)
        // Hidden by default and shown only when appUtils returns legend text for the day's
        // history, so days without such events leave no empty legend line.
        ymPmLegend.isGone = true
        val ymPmLegendText = appUtils.generateYmPmLegend(historyList)
        if (ymPmLegendText != null) {
            ymPmLegend.isVisible = true
            ymPmLegend.text = ymPmLegendText
        }

        pdfFile.addView(layout)
    }

    /**
     * Looks the user up by server id and formats the name as last name, comma, first name.
     */
    private fun formatDriverName(userServerId: Long): String {
        val user: User? = userUtil.getUserByServerId(userServerId)
        return "${user?.lastName}, ${user?.firstName}"
    }

    /**
     * Lists duty status, intermediate and PC/YM events from the day slice in their existing order,
     * with dates shown on rows.
     */
    private fun includeStatusChangesTable(
        daily: IDriverDaily,
        pdfFile: VtPdfDocument,
    ) {

        val dutyStatusList = historyList
            .filter { it.eventType.isDutyStatus() || it.eventType.isInterType() || it.eventType.isPcOrYmType() }

        buildTable(
            dutyStatusList,
            pdfFile,
            R.layout.pdf_roadside_inspection_can_status_changes,
            true
        ) { view, historyItem ->
            CanStatusHistoryRowHolder(
                appContext,
                view,
                historyItem,
                vehicleList,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * Builds the login/logout, certification, diagnostic and malfunction table. Events already
     * handled by the shared counter are dropped according to its shouldSkipDiagOrMalf answer.
     */
    @Suppress("SameParameterValue")
    private fun includeAuthenticationCertificationAndDiagnosticsTable(
        daily: IDriverDaily,
        pdfFile: VtPdfDocument,
        diagAndMalfCounter: DiagAndMalfCounter
    ) {

        val authenticationCertificationAndDiagnosticsList =
            LinkedList<IDriverHistory>()

        // Certification events are removed from the day slice and taken instead from the whole
        // hosList by log date. This way a certification for this log day is listed even when it
        // falls outside the day's time window, and it is not listed twice.
        val filteredHistory = historyList.filterNot { it.eventType.isCertificationType() }
        val certificationEvents = hosList.getCertificationEventForLogDay(daily.logDate).toMutableList()
        certificationEvents.addAll(filteredHistory)
        // Sorted with the shown comparator only when there is more than one event, since one or
        // zero needs no ordering.
        if (certificationEvents.size > 1) {
            certificationEvents.sortWith(CanOutputFilePdfCreatorIncludeAuthenticationCertificationAndDiagnosticsTableInlinedSortByClosure())
        }

        // The kept events are visited newest first so the counter sees the latest ones first.
        // addFirst then rebuilds the list in the original oldest-to-newest order. For example, A,
        // B, C is visited as C, B, A and ends up as A, B, C again, minus any skipped entries.
        certificationEvents
            .filter {
                it.eventType.isLoginOrLogout() ||
                        it.eventType.isCertificationType() ||
                        it.eventType.isDiagnostic() ||
                        it.eventType.isDiagnosticClear() ||
                        it.eventType.isMalfunction() ||
                        it.eventType.isMalfunctionClear()
            }
            .reversed().forEach { history ->
                if (!diagAndMalfCounter.shouldSkipDiagOrMalf(history)) {
                    authenticationCertificationAndDiagnosticsList.addFirst(history)
                }
            }

        buildTable(
            authenticationCertificationAndDiagnosticsList,
            pdfFile,
            R.layout.pdf_roadside_inspection_can_authentication_and_diagnostics,
            true
        ) { view, historyItem ->
            CanAuthCertDiagHistoryRowHolder(
                appContext,
                view,
                historyItem,
                vehicleList,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * Lists Canadian cycle, operating zone, off-duty deferral and CycleChanged events from the day
     * slice, with dates shown on rows.
     */
    private fun includeCycleChangeOperatingZoneAndDeferralTable(
        daily: IDriverDaily,
        pdfFile: VtPdfDocument,
    ) {

        val cycleChangeOperatingZoneAndDeferralList = historyList
            .filter {
                it.eventType.isCanCycleType() || it.eventType.isOperatingZoneType()
                        || it.eventType.isCanOffDutyDeferType() || it.eventType == CycleChanged
            }
        buildTable(
            cycleChangeOperatingZoneAndDeferralList,
            pdfFile,
            R.layout.pdf_roadside_inspection_can_cycle_and_deferral,
            true
        ) { view, historyItem ->
            CanCycleOperatingZoneDeferralHistoryRowHolder(
                appContext,
                view,
                historyItem,
                vehicleList,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * Lists remarks and annotated events from both the driver's day slice and the unidentified day
     * slice. Remark-like events are tied to a preceding duty status, then the rows are sorted with
     * the shown comparator. Dates are not shown on rows here.
     */
    private fun includeCommentRemarkAndAnnotationTable(
        daily: IDriverDaily,
        pdfFile: VtPdfDocument,
    ) {

        val combinedHistoryList = historyList + unidentifiedHistoryList
        val commentRemarkAndAnnotationList = combinedHistoryList
            .filter { history ->
                val note = history.note.replace("Automatic Transition", "").trim()
                val isRemarkType = history.eventType == Remark

                // A Remark counts as visible only when its origin is not Auto. Auto-origin remarks
                // are dropped here regardless of status.
                val isVisibleEvent = history.eventType.isDutyStatus()
                        || history.eventType.isAgriculturalOperations()
                        || history.eventType.isStateOfEmergency()
                        || history.eventType.isInterType()
                        || history.eventType.isPcOrYmType()
                        || history.eventType is AddedException
                        || history.eventType is RemovedException
                        || history.eventType is AssumeRoleAsActiveDriver
                        || history.eventType is RemoveRoleAsActiveDriver
                        || (isRemarkType && history.recordOrigin != RecordOrigin.Auto)

                val isExcludedType = history.eventType.isCertificationType()
                        || history.eventType.isClearPC()
                        || history.eventType.isClearYM()

                // Auto-origin records pass only if they are Active or InactiveChangeRejected.
                // Records of any other origin always pass this check.
                val isValidAutoOrigin = history.recordOrigin != RecordOrigin.Auto
                        || history.recordStatus == RecordStatus.InactiveChangeRejected
                        || history.recordStatus == RecordStatus.Active

                // An event with neither a note, after stripping, nor an edit reason is never
                // shown, even if it is a visible type.
                val hasMeaningfulContent = note.isNotBlank() || history.editReason.isNotBlank()
                isVisibleEvent && !isExcludedType && isValidAutoOrigin && hasMeaningfulContent
            }
            .mapNotNull { history ->
                if (history.eventType == AgriculturalOperations ||
                    history.eventType == Remark ||
                    history.eventType == StateOfEmergency ||
                    history.eventType == AddedException ||
                    history.eventType == RemovedException ||
                    history.eventType is AssumeRoleAsActiveDriver ||
                    history.eventType is RemoveRoleAsActiveDriver) {

                    val sequenceIdentInHistory = historyList
                        .filter { it.eventType.isDutyStatus() && it.eventTime <= history.eventTime }
                        .lastOrNull()?.eventSequenceIdentifier

                    sequenceIdentInHistory?.let {
                        // This mutates the history object itself, so the new identifier stays on
                        // the same instance held in the source lists.
                        history.apply { eventSequenceIdentifier = it }
                    }
                } else {
                    history
                }
            }
            .sortedWith(CanOutputFilePdfCreatorIncludeCommentRemarkAndAnnotationTableInlinedSortedByClosure())

        buildTable(
            commentRemarkAndAnnotationList,
            pdfFile,
            R.layout.pdf_roadside_inspection_can_remarks_and_annotations,
            false
        ) { view, historyItem ->
            CanCommentRemarkAnnotationHistoryRowHolder(
                appContext,
                view,
                historyItem,
                vehicleList,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * Lists power events from the day slice, with dates shown on rows.
     */
    private fun includePowerEventTable(
        daily: IDriverDaily,
        pdfFile: VtPdfDocument,
    ) {

        val powerEventList = historyList
            .filter { it.eventType.isPowerType() }

        buildTable(
            powerEventList,
            pdfFile,
            R.layout.pdf_roadside_inspection_can_power_events,
            true
        ) { view, historyItem ->
            CanPowerEventHistoryRowHolder(
                appContext,
                view,
                historyItem,
                vehicleList,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * Lists CanAdlHoursOption2 events from the day slice. It relies on buildTable's default, so no
     * row dates are shown.
     */
    private fun includeAdditionalHoursTable(
        daily: IDriverDaily,
        pdfFile: VtPdfDocument,
    ) {

        val additionalActualHoursList = historyList
            .filter { it.eventType is CanAdlHoursOption2 }

        buildTable(
            additionalActualHoursList,
            pdfFile,
            R.layout.pdf_roadside_inspection_can_additional_hours,
        ) { view, historyItem ->
            CanAdditionalHoursRowHolder(
                appContext,
                view,
                historyItem,
                vehicleList,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * Adds the table's header layout, then one row per event built by mapper, and stores the
     * holder in the row's tag. When isFirstDateVisible is set, the first row always shows its
     * date. A later row shows its date only when it and the row before are both certification
     * events on different days of the year. For example, certifications on day 4 and day 5 in a
     * row make the day-5 row show its date. An empty list yields just the table header.
     */
    private fun buildTable(
        historyList: List<IDriverHistory>,
        pdfFile: VtPdfDocument,
        layoutFile: Int,
        isFirstDateVisible: Boolean = false,
        mapper: (View, IDriverHistory) -> CanHistoryRowHolder,
    ) {

        // The table header is added to the document before any row, so it appears above them.
        @SuppressLint("InflaterService")
        val layout = layoutInflater.inflate(layoutFile, null) as ViewGroup
        pdfFile.addView(layout)

        for (index in historyList.indices) {
            // The header view is passed as the parent only to supply layout parameters. With
            // attachToRoot false, the row is not added to it, and is added to the document on its
            // own below.
            val rowView = layoutInflater.inflate(R.layout.pdf_roadside_inspection_row_can, layout, false)

            val holder = mapper(rowView, historyList[index])
            // The index is shifted to start at one before being passed for alternating colours.
            listViewUtil.applyAlternateRowColorsPDF(rowView, index + 1)

            if (isFirstDateVisible && index == 0) {
                holder.populateRowDate()
            } else if (isFirstDateVisible) {
                val prev = if (index > 0) historyList[index - 1] else historyList[index]
                val currentEventDayOfYear = historyList[index].eventTime.dayOfYear
                val previousEventDayOfYear = prev.eventTime.dayOfYear

                val isCurrentEventCertType = historyList[index].eventType.isCertificationType()
                val isPreviousEventCertType = prev.eventType.isCertificationType()

                if (isCurrentEventCertType && isPreviousEventCertType && currentEventDayOfYear != previousEventDayOfYear) {
                    holder.populateRowDate()
                }
            }

            rowView.tag = holder
            // The table's layout id is passed along with each row.
            pdfFile.addView(rowView, layoutFile)
        }
    }
}
