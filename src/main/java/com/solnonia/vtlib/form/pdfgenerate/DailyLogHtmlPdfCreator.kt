/*
 * Renders one driver's daily log as a PDF by filling an HTML template and printing it from an
 * Android WebView. forwardToPdfGeneration must run first: it stores the day's inputs in lateinit
 * fields that every later step reads, and then it hands control to the base class's
 * setLocaleAndGeneratePdf. In generatePdf, parseHtmlToString replaces the template placeholders
 * with labels, header values, event rows, exceptions, the grid chart and the signature, and then a
 * DVIR section is spliced in. The finished HTML goes to a temporary file, which a WebView on the
 * main dispatcher loads and prints to the certified-log file. A failed attempt is retried, and
 * once the retries run out the work passes to backupPdfCreator.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import coil.ImageLoader
import com.solnonia.hos.model.*
import com.solnonia.hos.model.impl.*
import com.solnonia.hos.util.*
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.*
import com.solnonia.hosrules.model.*
import com.solnonia.hosrules.time.*
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.formatTime
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.comparisons.maxOf
import kotlin.comparisons.minOf
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

/**
 * Most constructor arguments only pass through to AbstractPdfCreator. Two are kept here:
 * dvirHtmlPdfCreator, which renders the optional DVIR section, and vbusConnectionChangedEvents,
 * whose current value is read once per Canadian header.
 */
class DailyLogHtmlPdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    private val dvirHtmlPdfCreator: DvirHtmlPdfCreator,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    userUtil: UserUtils,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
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
    userUtil,
) {
    /**
     * Every lateinit field below is assigned only in forwardToPdfGeneration. Calling generatePdf
     * or any parse method before that throws UninitializedPropertyAccessException.
     */
    private lateinit var daily: IDriverDaily
    private lateinit var dvirList: List<Dvir>
    private lateinit var userSession: UserSession
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var odometerUnit: OdometerUnits
    private lateinit var cachedRHosAlg: RHosAlg<IDriverHistory>
    /**
     * Marks a certification flow. It shows the driver signature even on an uncertified day, and it
     * is passed on to the grid chart.
     */
    private var isCertifyLog = false
    /**
     * Holds the history after forwardToPdfGeneration has filtered it, not the list the caller
     * passed in. The header, event rows, exceptions and shipping locations all read this filtered
     * list.
     */
    private lateinit var historyList: List<IDriverHistory>
    private lateinit var allMalfunctions: List<EldMalfunction>
    private lateinit var allDiagnostics: List<EldMalfunction>
    /**
     * Receives the same day's data when HTML generation fails on every attempt.
     */
    private lateinit var backupPdfCreator: DailyLogPdfCreator

    /**
     * Entry point. It fixes the per-day state and the odometer unit, filters the history, and then
     * starts generation. The call suspends until the base class flow returns.
     */
    suspend fun forwardToPdfGeneration(
        daily: IDriverDaily,
        userSession: UserSession,
        historyList: List<IDriverHistory>,
        dvirList: List<Dvir>,
        cachedRHosAlg: RHosAlg<IDriverHistory>,
        allMalfunctions: List<EldMalfunction>,
        allDiagnostics: List<EldMalfunction>,
        isCertifyLog: Boolean,
        backupPdfCreator: DailyLogPdfCreator
    ) {
        this.daily = daily
        this.dvirList = dvirList
        this.userSession = userSession
        this.cachedRHosAlg = cachedRHosAlg
        this.allMalfunctions = allMalfunctions
        this.allDiagnostics = allDiagnostics
        this.isCertifyLog = isCertifyLog
        this.backupPdfCreator = backupPdfCreator
        // userPrefs comes from the session, so the odometer unit, country and zone checks all
        // follow the signed-in user's preferences.
        userPrefs = userSession.userPrefs

        // Canadian operating zones always use kilometers, otherwise the unit comes from userPrefs
        odometerUnit = if (userPrefs.operatingZone.isCanada()) {
            OdometerUnits.KILOMETERS
        } else {
            userPrefs.odometerUnits
        }

        // The history is cut to this log day, and DVIR events are dropped here because DVIRs are
        // rendered as their own section from dvirList.
        this.historyList = historyList.getFilteredHistoryForDriver(
            daily.toStartOfDay(),
            daily.toEndOfDay()
        ).filterNot { event -> event.eventType.isDvirType() }


        // Must stay last, because generation reads every field assigned above.
        super.setLocaleAndGeneratePdf()
    }

    /**
     * Builds the full HTML and hands it to generatePdfAndValidate. Any exception from
     * parseHtmlToString is thrown before the retry handling starts, so it reaches the caller
     * directly.
     */
    override suspend fun generatePdf() {
        val htmlParsed = parseHtmlToString()

        // The empty defaults make sure #DVIR_CSS# and #DVIR_BODY# are removed from the output even
        // when no DVIR section is added.
        var cssContent = ""
        var bodyContent = ""
        // A DVIR section is added only when the account property allows it and the day has at
        // least one DVIR.
        if (acctPropUtil.showDvirInCertifiedLog && dvirList.isNotEmpty()) {
            dvirHtmlPdfCreator.apply {
                // Applying the daily PDF locale first makes the DVIR section use the same language
                // as the log around it.
                applyDailyPdfLocale(pdfLocale)
                prepareDvirPdfModels(daily, userSession, dvirList)
                // css is read only after prepareDvirPdfModels has run, inside the same apply
                // block.
                cssContent = css
                bodyContent = parseDvirBody()
            }
        }
        val dailyLogHtml = htmlParsed.replace("#DVIR_CSS#", cssContent)
            .replace("#DVIR_BODY#", bodyContent)

        generatePdfAndValidate(dailyLogHtml)
    }

    /**
     * Retries by recursion. With the default of 5, a call that always fails runs 6 attempts in
     * total (retryLimit 5, 4, 3, 2, 1, 0), and the attempt with retryLimit 0 passes the work to
     * backupPdfCreator instead of throwing. Each attempt writes a new temporary file.
     */
    @Suppress("TooGenericExceptionCaught", "MagicNumber")
    private suspend fun generatePdfAndValidate(dailyLogHtml: String, retryLimit: Int = 5) {
        try {
            val tempHtmlFile = storeContentToTempHtmlFile(dailyLogHtml)

            // A missing or zero-length temporary file counts as a failed attempt. It is thrown
            // into the catch below, so it is retried like any other error.
            if (!tempHtmlFile.exists() || tempHtmlFile.length() == 0L) {
                throw IOException("Temporary file does not exist. PDF generation failed.")
            }

            // Language and context are read before switching dispatchers, and the output file name
            // is derived from the daily and that language.
            val language = currentLanguage
            val appContext = appContext
            val outputPdfFile = VtFileUtils.getCertifiedLogFile(appContext, daily, language)

            // WebView must be created and driven on the main thread, so construction, loading and
            // printing all run inside this main-dispatcher block. The block suspends until
            // printing resumes the continuation.
            withContext(dispatcherProvider.main) {
                val webView = WebView(appContext)
                loadHtmlAndPrint(webView, tempHtmlFile, outputPdfFile)
            }

            // Reached only after printing completed without an exception.
            tempHtmlFile.delete()

            // Any exception thrown while checking the output file is treated as a failed attempt
            // and triggers the retry path below.
            VtFileUtils.validatePdfFile(outputPdfFile)
        } catch (e: Exception) {
            if (retryLimit > 0) {
                val msg = "$e Retry generating pdf with html"
                Log.e(TAG, msg)
                CrashUtils.logToDebugFile(TAG, msg, e)
                generatePdfAndValidate(dailyLogHtml, retryLimit - 1)
            } else {
                val msg = "$e Retry pdf generation limit reach"
                Log.e(TAG, msg)
                CrashUtils.logToDebugFile(TAG, msg, e)
                // The fallback receives the filtered historyList, the DVIRs, the session's rHosAlg
                // and the certify flag. The malfunction and diagnostic lists are not passed on.
                backupPdfCreator.forwardToPdfGeneration(
                    daily,
                    userSession,
                    historyList,
                    dvirList,
                    userSession.rHosAlg,
                    isCertifyLog
                )
            }
        }
    }

    /**
     * Loads the HTML file and waits for the print job to finish, retrying on the same WebView.
     * With the default of 2, there are up to 3 attempts, and then the last exception is rethrown
     * to generatePdfAndValidate, where it counts as one failed attempt.
     */
    @Suppress("TooGenericExceptionCaught")
    private suspend fun loadHtmlAndPrint(webView: WebView, htmlFile: File, outputPdfFile: File, retryLimit: Int = 2) {
        try {
            // The suspension ends only when the print job started from onPageFinished resumes the
            // continuation, either with true or with an exception. The Boolean value itself is not
            // used.
            suspendCancellableCoroutine<Boolean> { continuation ->

                webView.webViewClient = object : WebViewClient() {
                    // Printing starts only after the page has finished loading. The lazy job from
                    // getPrintJob is started here.
                    override fun onPageFinished(view: WebView, url: String) {
                        getPrintJob(continuation, view, outputPdfFile).start()
                    }

                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        // Returning false lets this WebView handle any navigation itself instead
                        // of handing it to another app.
                        return false /* Let my WebView load the page */
                    }
                }

                webView.settings.apply {
                    @Suppress("DEPRECATION")
                    allowFileAccess = true
                    @Suppress("DEPRECATION")
                    setRenderPriority(WebSettings.RenderPriority.HIGH)
                    cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                    setAppCacheEnabled(true)
                    domStorageEnabled = true
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                    useWideViewPort = true
                    setEnableSmoothTransition(true)
                }

                // Loads the temporary HTML through a file URI built from the File object.
                webView.loadUrl(Uri.fromFile(htmlFile).toString())
            }
        } catch (e: Exception) {
            if (retryLimit > 0) {
                Log.e("DailyLogHtmlPdfCreator", "Retry loading html", e)
                loadHtmlAndPrint(webView, htmlFile, outputPdfFile, retryLimit - 1)
            } else {
                Log.e("DailyLogHtmlPdfCreator", "Retry limit reach", e)
                @Suppress("TooGenericExceptionThrown")
                throw e
            }
        }
    }

    /**
     * The job is created with CoroutineStart.LAZY in applicationScope on the main dispatcher, so
     * nothing runs until onPageFinished calls start(). It then bridges the result of print into
     * the continuation in loadHtmlAndPrint. A thrown exception resumes it exceptionally, and the
     * exception is rethrown there, where it counts toward the retry limit.
     */
    private fun getPrintJob(
        continuation: CancellableContinuation<Boolean>,
        webView: WebView,
        outputPdfFile: File
    ): Job {
        // applicationScope is used rather than the caller's scope, so the print job is not a child
        // of the suspended loadHtmlAndPrint call.
        return applicationScope.launch(dispatcherProvider.main, CoroutineStart.LAZY) {
            @Suppress("TooGenericExceptionCaught")
            try {
                print(webView, outputPdfFile)
                continuation.resume(true)
            } catch (e: Exception) {
                continuation.resumeWithException(e)
            }
        }
    }

    /**
     * Suspends until the callback object resumes the continuation. Here only
     * DailyLogHtmlPdfCreatorPrintClosure2x1 holds it, and createWebPrintJob receives that object
     * together with the WebView and the output file.
     */
    private suspend fun print(webView: WebView, outputPdfFile: File): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val printCallback = DailyLogHtmlPdfCreatorPrintClosure2x1(continuation)
            createWebPrintJob(webView, outputPdfFile, printCallback)
        }
    }

    /**
     * Fills the header placeholders in three passes: fields common to all modes, then ELD-only
     * fields, then Canada-only fields, and finally the start/end odometer for ELD or Canada. In
     * any other mode or country, the placeholders of the skipped passes stay in the string
     * unchanged.
     */
    @Suppress("LongMethod")
    private fun parseHeaderDetails(content: String): String {
        // Vehicle and trailer fields are filled only when the day has on-duty calculation events
        val canBeAOBRD = historyList.any { event ->
            event.isCalculationType && !event.eventType.isOffDutyType()
        }

        // Its result drives the yes/no text of the unidentified-driver field in the ELD pass.
        val unidentifiedDriverDiagnosticRecord = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)
        val homeTerminalTimeZone = userPrefs.homeTerminalTimeZone
        // A certified day uses its own certification time, converted to the home terminal time
        // zone, and this may be null. An uncertified day uses the current time. The value only
        // feeds the UTC offset field, which is left empty when it is null.
        val certifyTimestamp: RDateTime? = if (daily.certified) {
            daily.certifyTimestamp?.toRDateTime(homeTerminalTimeZone)
        } else {
            RDateTime.now()
        }

        // Trailer entries whose name is exactly "None" are left out of the trailer list.
        val shippingDocsTrailerNames = daily.trailerHistory.filterNot { trailer -> trailer.name == "None" }

        val eldPos = applicationState.eldPos
        // The current location comes from the application's ELD position. Resolution depends on
        // the account property, and the current duty status event decides whether it counts as
        // personal conveyance.
        val locName = eldPos.getLocName(
            devicePrefs,
            userSession,
            acctPropUtil.useHighResolutionLocations,
            isPersonalConveyance = userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance,
        )

        // In Canada, a "none" vehicle entry is included in the formatted vehicle holder.
        val formattedVehicleHolder = historyList.getFormattedVehicleHolder(
            equipmentUtil,
            addVehicleNone = userPrefs.country.isCanada()
        )

        val beginEndEngineHoursHolderByDay = OdometerUtil.getBeginEndEngineHoursHolderByDay(userSession, daily)

        val country = userPrefs.country
        // The cycle decides the zone, checked in this order: Canada north, Canada south, Mexico,
        // and USA for everything else.
        val cycle = daily.getCycle(country)
        val operatingZone = when {
            cycle.isCanNorth -> CanNorthZone
            cycle.isCanSouth -> CanSouthZone
            cycle.isMexico -> MexZone
            else -> USAZone
        }

        // The per-vehicle start and end odometers feed both the odometer field and, outside the
        // logbook branch, the total distance.
        val vehicleListWithStartEndOdometer = OdometerUtil.getVehicleListWithStartEndOdometer(
            daily,
            cachedRHosAlg.hosList,
            regulationMode
        )
        val formattedStartEndOdometer =
            formattedVehicleHolder.formatBeginEndOdometer(vehicleListWithStartEndOdometer, odometerUnit)

        // Outside Canada, logbook mode calculates the distance driven from the events
        val totalDrivenKm = if (isLogbook && country != RCountry.Canada) {
            OdometerUtil.getTotalDistanceDriven(daily, cachedRHosAlg.hosList, odometerUnit)
        } else {
            OdometerUtil.getTotalMileage(vehicleListWithStartEndOdometer, odometerUnit)
        }

        // All free-text values pass through htmlEncoded before insertion. The #MILES_TODAY# format
        // "%,d" adds locale grouping, so 1234 becomes "1,234" followed by the unit label under a
        // locale with comma grouping.
        return content.replace("#RECORD_DATE#", daily.logDate.toString("d-MMM-yy"))
            .replace("#DRIVER_NAME#", daily.driverFullName.htmlEncoded())
            .replace("#DRIVER_ID#", daily.username.htmlEncoded())
            .replace("#DRIVER_LICENSE_NUMBER#", userPrefs.cdlNumber.htmlEncoded())
            .replace("#DRIVER_LICENSE_STATE#", userPrefs.cdlIssuingState.stateCode)
            .replace(
                "#EXEMPT_DRIVER_STATUS#",
                if (userPrefs.isExemptDriver) {
                    appContext.getString(R.string.yes)
                } else {
                    appContext.getString(R.string.no)
                }
            )
            .replace(
                "#TRAILER_ID#",
                if (canBeAOBRD) {
                    shippingDocsTrailerNames.getFormattedTrailerNames(userPrefs.country)
                } else {
                    ""
                }
            )
            .replace(
                "#TRUCK_TRACTOR_ID#",
                if (canBeAOBRD) {
                    formattedVehicleHolder.getFormattedVehicleNames()
                } else {
                    ""
                }
            )
            .replace(
                "#TRUCK_TRACTOR_VIN#",
                if (canBeAOBRD) {
                    formattedVehicleHolder.getFormattedTruckVins()
                } else {
                    ""
                }
            )
            .replace("#CO_DRIVER_NAME#", daily.coDriverHistory.joinToString(", ") { it.fullName.htmlEncoded() })
            .replace("#CO_DRIVER_ID#", getCoDriverHistoryIds(daily))
            .replace("#CARRIER#", daily.carrier.htmlEncoded())
            .replace("#CYCLE#", cycle.name)
            .replace("#OPERATING_ZONE#", operatingZone.getName())
            .replace("#USDOT_NUMBER#", daily.carrierDotNumber.htmlEncoded())
            .replace("#TIME_ZONE#", homeTerminalTimeZone.toString())
            .replace("#24_PERIOD_STARTING_TIME#", daily.startTimeOfDay.toString("HHmmss"))
            .replace("#TIME_ZONE_OFFSET_FROM_UTC#", certifyTimestamp?.toString("Z") ?: "")
            .replace("#MILES_TODAY#", String.format(Locale.getDefault(), "%,d %s", totalDrivenKm, odometerUnit.label))
            .replace("#SHIPPING_ID#", daily.shippingDocsManifest.htmlEncoded())
            .replace("#MAIN_OFFICE_ADDRESS#", daily.mainOfficeAddress.htmlEncoded())
            .replace("#HOME_TERMINAL_ADDRESS#", daily.homeTerminalAddress.htmlEncoded())
            .replace("#HEADER_SHIPPER_AND_COMMODITY#", daily.shippingDocsShipperCommodity.htmlEncoded())
            .replace("#CURRENT_LOCATION#", locName.htmlEncoded())
            .replace("#FILE_COMMENT#", "")
            .replace("#PRINT_DATE#", RDateTime.now().toString("d-MMM-yy"))
            .run {
                // ELD manufacturer, ELD id, indicators, engine hours and unidentified records are
                // filled only in ELD mode.
                if (regulationMode == RegulationMode.ELD) {
                    // DUMMY_VEHICLE_NONE is the fallback when the daily has no vehicle, so the ELD
                    // identifier lookup still receives a device value.
                    val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE

                    // The malfunction and diagnostic indicators list every code passed to
                    // forwardToPdfGeneration, not only those that fall within this day.
                    replace("#ELD_MANUFACTURER#", acctPropUtil.eldProvider)
                        .replace(
                            "#ELD_ID#",
                            historyList.getLastELDIdentifier(
                                acctPropUtil,
                                vehicle.eldDevice,
                                appType = devicePrefs.appTypeIntegration
                            )
                        )
                        .replace("#ELD_MALFUNCTION_INDICATORS#", allMalfunctions.getFormattedCodes())
                        .replace("#DATA_DIAGNOSTIC_INDICATORS#", allDiagnostics.getFormattedCodes())
                        .replace("#START_END_ENGINE_HOURS#", formattedVehicleHolder.getFormattedStartEndEngineHours(beginEndEngineHoursHolderByDay))
                        .replace("#UNIDENTIFIED_DRIVER_RECOREDS#", appContext.getString(if (unidentifiedDriverDiagnosticRecord) R.string.yes else R.string.no))
                } else {
                    this
                }
            }.run {
                // The Canadian block adds distance, cycle and shift hours, remaining hours and the
                // off-duty deferral.
                if (country == RCountry.Canada) {
                    // The uncertified current day uses the current time as the clock end. Other
                    // days use the day's end.
                    val isTodaysCan = !daily.certified && daily.isCurrentDay()
                    val endDtm = if (isTodaysCan) RDateTime() else daily.toEndOfDay()
                    val hosAlg = userSession.rHosAlg
                    // The day interval comes from the session's algorithm, while the clocks below
                    // use cachedRHosAlg.
                    val startOfDay = hosAlg.toStartOfDayDateTime(daily.logDate)
                    val endOfDay = hosAlg.toEndOfDayDateTime(daily.logDate)
                    val dayInterval = RInterval(startOfDay, endOfDay)

                    // This is a snapshot of the current vbus state at render time, not the state
                    // on the log day.
                    val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus

                    // The distance is shown if the day contains a Login event or if the vbus is
                    // connected right now. For a past day, the current connection alone is enough.
                    val isLogin = hosAlg.hosList.firstOrNull {
                        it.eventType == Login && dayInterval.contains(it.eventTime)
                    } != null || connectionStatus.isConnected

                    // The distance is the last vehicle's end odometer. It is null when isLogin is
                    // false or when there are no vehicles, and then the field is left empty.
                    val totalDistanceKm =
                        if (isLogin) vehicleListWithStartEndOdometer.lastOrNull()?.endOdometerKm else null

                    // Both clocks are evaluated at endDtm, so an uncertified current day reports
                    // hours up to the current time.
                    val rhosCycleClock = cachedRHosAlg.calcCycleDutyClock(endDtm)
                    val rhosShiftClock = cachedRHosAlg.calcShiftDutyRClock(endDtm)

                    // Two-digit hours and minutes with unit suffixes, so 9 hours 5 minutes prints
                    // as "09h 05m".
                    val periodFormatter = PeriodFormatterBuilder()
                        .minimumPrintedDigits(2)
                        .appendHours()
                        .appendSuffix("h ")
                        .printZeroAlways()
                        .minimumPrintedDigits(2)
                        .appendMinutes()
                        .appendSuffix("m")
                        .toFormatter()

                    // A colon form used for the deferred time, so 9 hours 5 minutes prints as
                    // "09:05".
                    val hourMinutPeriodFormatter = PeriodFormatterBuilder()
                        .printZeroAlways()
                        .minimumPrintedDigits(2)
                        .appendHours()
                        .appendSuffix(":")
                        .printZeroAlways()
                        .minimumPrintedDigits(2)
                        .appendMinutes()
                        .toFormatter()

                    // None prints "0". Day1 and Day2 put the day number and the last deferral's
                    // deferred time into a localized format string. Both read the last entry of
                    // cachedRHosAlg.canOffDutyDeferralList.
                    val offDutyDeferralTimeDeferred = when (daily.canOffDutyDeferDay) {
                        CanOffDutyDeferDay.None -> "0"
                        CanOffDutyDeferDay.Day1 -> {
                            String.format(
                                appContext.getString(R.string.ri_off_duty_deferral_time_format),
                                "1",
                                hourMinutPeriodFormatter.print(cachedRHosAlg.canOffDutyDeferralList.last().canOffDutyTimeDeferred.toPeriod())
                            )
                        }
                        CanOffDutyDeferDay.Day2 -> {
                            String.format(
                                appContext.getString(R.string.ri_off_duty_deferral_time_format),
                                "2",
                                hourMinutPeriodFormatter.print(cachedRHosAlg.canOffDutyDeferralList.last().canOffDutyTimeDeferred.toPeriod())
                            )
                        }
                    }

                    // The Canadian labels and values are filled together. The ELD certification
                    // and authentication values are always filled with empty strings.
                    replace(
                        "#CURRENT_TOTAL_DISTANCE_LABEL#",
                        appContext.getString(R.string.ri_total_distance_can)
                    ).replace(
                        "#TOTAL_WORKSHIFT_HOURS_LABEL#",
                        appContext.getString(R.string.ri_work_shift_hours)
                    ).replace(
                        "#TOTAL_CYCLE_HOURS_LABEL#",
                        appContext.getString(R.string.ri_cycle_hours)
                    ).replace(
                        "#REMAINING_HOURS_LABEL#",
                        appContext.getString(R.string.ri_remaining_hours)
                    ).replace(
                        "#TOTAL_DEFERRED_TIME_LABEL#",
                        appContext.getString(R.string.ri_off_duty_deferral)
                    ).replace(
                        "#ELD_CERTIFICATION_LABEL#",
                        appContext.getString(R.string.ri_eld_certification)
                    ).replace(
                        "#ELD_AUTHENTICATION_LABEL#",
                        appContext.getString(R.string.ri_eld_authentication)
                    ).replace(
                        "#CURRENT_TOTAL_DISTANCE#",
                        if (totalDistanceKm != null && isLogin) HosDataFormatter.formatTotalWholeVehicleKm(totalDistanceKm) else ""
                    ).replace(
                        "#TOTAL_HOURS_IN_CYCLE#",
                        periodFormatter.print(rhosCycleClock.used.toPeriod())
                    ).replace(
                        "#TOTAL_HOURS_IN_WORK_SHIFT#",
                        periodFormatter.print(rhosShiftClock.used.toPeriod())
                    ).replace(
                        "#REMAINING_HOURS_IN_CYCLE#",
                        periodFormatter.print(rhosCycleClock.left.toPeriod())
                    ).replace(
                        "#TIME_DEFERRED#",
                        offDutyDeferralTimeDeferred
                    ).replace(
                        "#ELD_CERTIFICATION#",
                        ""
                    ).replace(
                        "#ELD_AUTHENTICATION#",
                        ""
                    )
                } else {
                    this
                }
            }
            .run {
                // The start/end odometer appears only in ELD mode or in Canada, which matches the
                // odometer label chosen in parseHtmlToString.
                if (regulationMode == RegulationMode.ELD || country == RCountry.Canada) {
                    replace("#START_END_ODOMETER#", formattedStartEndOdometer)
                } else {
                    this
                }
            }
    }

    /**
     * Chooses the template and fills it in a fixed order: labels first, then header values,
     * exceptions, event rows, shipping documents, grid chart and signature, and finally the CSS
     * display values that show or hide table parts by mode and country.
     */
    @Suppress("TooManyFunctions")
    suspend fun parseHtmlToString(): String {
        // Get strings
        val odometerLabel = if (regulationMode == RegulationMode.ELD || userPrefs.country == RCountry.Canada) {
            "Odometer"
        } else {
            "Miles Driven (${odometerUnit.label})"
        }

        // A non-ELD mode always uses the general template. In ELD mode, a Canadian operating zone
        // chooses the Canadian ELD template. The odometer label above tests userPrefs.country
        // instead of the operating zone.
        val template = if (RegulationMode.ELD != regulationMode) {
            getStringHtmlTemplate("DriverDaily/driver_daily_main")
        } else {
            if (userPrefs.operatingZone.isCanada()) {
                getStringHtmlTemplate("DriverDaily/can_eld_driverdaily_main")
            } else {
                getStringHtmlTemplate("DriverDaily/eld_driver_daily_main")
            }
        }
        // Label placeholders are replaced on the raw template before any data is inserted. The
        // trailing replacements produce CSS display values; for example, logbook mode in the USA
        // sets #HIDE_TABLE_ON_AOBRD_USA# to "none".
        return parseHeaderDetails(template.parseDailyLogsLabels())
            .replace("#EXCEPTIONS#", parseExceptions())
            .replace("#ODOMETER_LABEL#", odometerLabel)
            .replace("#DRIVER_HISTORIES_LIST#", parseHistoryList())
            .parseShippingDocumentsHeader()
            .parseGridChart()
            .parseMilesDrivenToday()
            .replace("#HIDE_TABLE_ON_AOBRD#", if (isLogbook) "none" else "inline-table")
            .replace("#HIDE_TABLE_ON_AOBRD_USA#", if (isLogbook && userPrefs.country == RCountry.USA) "none" else "inline-table")
            .replace("#HIDE_CELL_ON_AOBRD#", if (isLogbook) "none" else "table-cell")
            .replace("#HIDE_CELL_ON_AOBRD_OR_CANADA#", if (isLogbook || userPrefs.country == RCountry.Canada) "none" else "table-cell")
            .replace("#SHOW_CELL_ON_AOBRD#", if (isLogbook) "table-cell" else "none")
            .replace("#SHOW_CELL#", "table-cell")
            .replace("#HIDE_DIV_ON_AOBRD#", if (isLogbook) "none" else "block")
            .replace("#DISPLAY_CELL#", if (RegulationMode.ELD == regulationMode) "table-cell" else "none")
    }

    /**
     * Replaces every label placeholder with a localized resource string. Only the distance label
     * depends on the data: a Canadian operating zone picks the Canadian distance string.
     */
    private fun String.parseDailyLogsLabels(): String {
        return replace("#DAILY_LOG_TITLE#", appContext.getString(R.string.pdf_daily_log_report_title))
            .replace("#DAILY_LOG_SUBTITLE#", appContext.getString(R.string.pdf_daily_log_report_sub_title))
            .replace("#RECORD_DATE_LABEL#", appContext.getString(R.string.pdf_daily_log_record_date))
            .replace("#CARRIER_LABEL#", appContext.getString(R.string.pdf_daily_log_carrier))
            .replace("#DRIVER_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_name))
            .replace("#USDOT_NUMBER_LABEL#", appContext.getString(R.string.pdf_daily_log_usdot_number))
            .replace("#DRIVER_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_id))
            .replace("#TRUCK_TRACTOR_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_truck_tractor_id))
            .replace("#DRIVER_LICENSE_NUMBER_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_license_number))
            .replace("#TRUCK_TRACTOR_VIN_LABEL#", appContext.getString(R.string.pdf_daily_log_truck_tractor_vin))
            .replace("#DRIVER_LICENSE_STATE_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_license_state))
            .replace("#TRAILER_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_trailer_id))
            .replace("#EXEMPT_DRIVER_STATUS_LABEL#", appContext.getString(R.string.pdf_daily_log_exempt_driver_status))
            .replace("#SHIPPING_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_id))
            .replace("#CO_DRIVER_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_co_driver_name))
            // Same label as #SHIPPER_AND_COMMODITY_LABEL#
            .replace("#HEADER_SHIPPER_AND_COMMODITY_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_doc))
            .replace("#CO_DRIVER_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_co_driver_id))
            .replace("#TIME_ZONE_LABEL#", appContext.getString(R.string.pdf_daily_log_timezone))
            .replace(
                "#MILES_TODAY_LABEL#",
                if (userPrefs.operatingZone.isCanada()) {
                    appContext.getString(R.string.ri_distance_today_can)
                } else {
                    appContext.getString(R.string.pdf_daily_log_miles_today)
                }
            )
            .replace("#24_PERIOD_STARTING_TIME_LABEL#", appContext.getString(R.string.pdf_daily_log_period_starting_time))
            .replace("#MAIN_OFFICE_ADDRESS_LABEL#", appContext.getString(R.string.pdf_daily_log_main_office_address))
            .replace("#TIME_ZONE_OFFSET_FROM_UTC_LABEL#", appContext.getString(R.string.pdf_daily_log_timezone_offset))
            .replace("#HOME_TERMINAL_ADDRESS_LABEL#", appContext.getString(R.string.pdf_daily_log_home_terminal_address))
            .replace("#ELD_MANUFACTURER_LABEL#", appContext.getString(R.string.pdf_daily_log_eld_manufacturer))
            .replace("#ELD_MALFUNCTION_INDICATORS_LABEL#", appContext.getString(R.string.pdf_daily_log_eld_malfunction_indicators))
            .replace("#ELD_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_eld_id))
            .replace("#DATA_DIAGNOSTIC_INDICATORS_LABEL#", appContext.getString(R.string.pdf_daily_log_data_diagnostic_indicators))
            .replace("#START_END_ODOMETER_LABEL#", appContext.getString(R.string.pdf_daily_log_start_end_odometer))
            .replace("#START_END_ENGINE_HOURS_LABEL#", appContext.getString(R.string.pdf_daily_log_start_end_engine_hours))
            .replace("#UNIDENTIFIED_DRIVER_RECOREDS_LABEL#", appContext.getString(R.string.pdf_daily_log_unidentified_driver_status))
            .replace("#CYCLE_LABEL#", appContext.getString(R.string.pdf_daily_log_cycle))
            .replace("#OPERATING_ZONE_LABEL#", appContext.getString(R.string.pdf_daily_log_zone))
            .replace("#CURRENT_LOCATION_LABEL#", appContext.getString(R.string.pdf_daily_log_current_location))
            .replace("#FILE_COMMENT_LABEL#", appContext.getString(R.string.pdf_daily_log_file_comment))
            .replace("#PRINT_DATE_LABEL#", appContext.getString(R.string.pdf_daily_log_print_display_date))
            .replace("#EXCEPTIONS_LABEL#", appContext.getString(R.string.dl_exceptions))
            .replace("#NUMBER_LABEL#", appContext.getString(R.string.pdf_daily_log_row_number))
            .replace("#TIME_LABEL#", appContext.getString(R.string.pdf_daily_log_time))
            .replace("#LOCATION_LABEL#", appContext.getString(R.string.pdf_daily_log_location))
            .replace("#DURATION_LABEL#", appContext.getString(R.string.pdf_daily_log_duration))
            .replace("#ENG_HOURS_LABEL#", appContext.getString(R.string.pdf_daily_log_engine_hours))
            .replace("#EVENT_TYPE_STATUS_LABEL#", appContext.getString(R.string.pdf_daily_log_event_type_status))
            .replace("#ORIGIN_LABEL#", appContext.getString(R.string.pdf_daily_log_origin))
            .replace("#NOTE_LABEL#", appContext.getString(R.string.pdf_daily_log_note))
            .replace("#EDITED_ENTRIES_LABEL#", appContext.getString(R.string.pdf_daily_log_edited_event_legend))
            .replace("#EDITED_ENTRIES_DESC_LABEL#", appContext.getString(R.string.pdf_daily_log_inactive_event_legend))
            .replace("#SHIPPING_DOCUMENTS_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_doc_title))
            .replace("#B_L_OR_MANIFEST_NO_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_manifest_number))
            .replace("#SHIPPER_AND_COMMODITY_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_doc))
            .replace("#USE_TIME_STANDARD_AT_HOME_TERMINAL#", appContext.getString(R.string.pdf_daily_log_shipping_note))
            .replace("#CAHNGE_OF_DUTY_OCCURRED#", appContext.getString(R.string.pdf_daily_log_shipping_doc_location_desc))
            .replace("#DRIVER_NAME_SIGNATURE_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_agent_reporting))
            .replace("#COMPANY_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_company_name))
            .replace("#COMPANY_ADDRESS_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_address))
            .replace("#CERTIFICATION_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_certify_message))
            .replace("#DRIVERS_SIGNATURE_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_drivers_signature))
    }

    /**
     * Builds one HTML table row for each event shown, from a row template, and concatenates them.
     * Durations run to the end of any excluded-drive-time events that directly follow, and they
     * are clipped to the log day.
     */
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private fun parseHistoryList(): String {
        // The day window used for clipping runs from the start of the log day to exactly one day
        // later.
        val startOfDay = daily.toStartOfDay()
        val endOfDay = startOfDay.plusDays(1)

        var orderID = 1
        // The duration formatter prints hours and two-digit minutes, so 2 hours 0 minutes prints
        // as "2h 00m". When the preference asks for seconds, a seconds field is appended.
        val builder = PeriodFormatterBuilder().appendHours()
            .appendSuffix("h ").printZeroAlways().minimumPrintedDigits(2).appendMinutes().appendSuffix("m")
        val formatter = if (!userPrefs.isDisplayTimeWithSeconds) {
            builder.toFormatter()
        } else {
            builder.printZeroAlways().minimumPrintedDigits(2).appendSeconds().appendSuffix("s").toFormatter()
        }

        val formatedEvents = StringBuilder()

        // An event is listed when it was not recorded in AOBRD or LOGBOOK mode, or when it is
        // active. Inactive ELD records therefore still appear and get marked below, while inactive
        // logbook and AOBRD records are left out.
        historyList.forEachIndexed { index, event ->

            if ((
                event.regulationMode != RegulationMode.AOBRD &&
                    event.regulationMode != RegulationMode.LOGBOOK
                ) ||
                event.recordStatus == RecordStatus.Active
            ) {
                // Malfunction and diagnostic events and their clears are not listed as rows. They
                // appear as header indicators instead.
                if (event.eventType.isDiagnostic || event.eventType.isDiagnosticClear || event.eventType.isMalfunction || event.eventType.isMalfunctionClear) {
                    return@forEachIndexed
                }

                // Do not display DVIR status events
                if (event.eventType == PreTripDvirNotPerformed || event.eventType == DvirCompleted) {
                    return@forEachIndexed
                }
                // Skip driving carried over from the previous day when an intermediate log follows it
                if (event.eventTime < startOfDay && event.eventType == Driving) {
                    if (index + 1 < historyList.size && historyList[index + 1].eventType == Inter) {
                        return@forEachIndexed
                    }
                    if (index + 1 < historyList.size && historyList[index + 1].eventType == InterRP) {
                        return@forEachIndexed
                    }
                }

                // Excluded-drive-time events never get their own row. Their time is added to the
                // row of the event before them through nextRealEvent.
                if (event.eventType.isExcludeDriveTime) return@forEachIndexed

                // The row template is loaded again for every event that is listed.
                var eventTemplate = getStringHtmlTemplate("DriverDaily/driver_daily_event_single_row")

                // Only later events that are active, are duty-status events and are not
                // agricultural operations are considered when finding where this row ends.
                val nextEvents = historyList.slice(index + 1 until historyList.size).filter { event ->
                    event.recordStatus.isActive() && event.eventType.isDutyStatusType && !event.eventType.isAgriculturalOperations
                }

                // Keeps only the run of excluded-drive-time events directly after this event. If
                // the next qualifying event is a normal one, the run is empty.
                val nextExcludeEvents = nextEvents.takeWhile { event -> event.eventType.isExcludeDriveTime }

                val nextRealEvent = nextExcludeEvents.lastOrNull()

                val eventStart = maxOf(startOfDay, event.eventTime)

                // For example, Driving from 08:00 to 09:00 followed by two excluded events ending
                // at 09:30 and 10:00 ends at 10:00, so the row shows "2h 00m". An open event
                // (MAX_DATE_TIME) ends now. Every end is capped at the end of the day.
                val eventEnd = if (nextRealEvent != null) {
                    minOf(endOfDay, nextRealEvent.endTimestamp)
                } else {
                    if (event.endTimestamp == RDateTime.MAX_DATE_TIME) {
                        minOf(endOfDay, RDateTime.now())
                    } else {
                        minOf(endOfDay, event.endTimestamp)
                    }
                }

                // Personal conveyance hides the odometer only for events that are not power
                // events.
                val isPC = event.isPersonalConveyance && !event.eventType.isPowerType

                // Outside Canada, logbook mode calculates the distance of driving events
                val calculatedKm = if (isLogbook && userPrefs.country != RCountry.Canada) {
                    if (event.eventType == Driving ||
                        event.eventType == AgriculturalOperations
                    ) {
                        // In logbook mode the distance is computed per Driving or
                        // AgriculturalOperations event from the session history and then converted
                        // to the display unit. Other events get 0.0, which leaves the cell blank.
                        val distance = OdometerUtil.calculateDistanceDrivenKM(event, daily, userSession.rHosAlg.hosList)
                        OdometerUtil.kmToUnit(distance, odometerUnit)
                    } else {
                        0.0
                    }
                } else {
                    OdometerUtil.kmToUnit(event.odometerKm, odometerUnit)
                }

                // Engine hours come from seconds, so 5400 seconds gives 1.5 hours.
                val calculatedEngineHrs = event.engineHours.standardSeconds / 3600.0

                // Only calculation-type events get a duration, and it is measured from the clipped
                // start to the computed end.
                val eventDuration = if (event.isCalculationType) {
                    val momentInterval = RDuration(eventStart, eventEnd)
                    formatter.print(momentInterval.toPeriod())
                } else {
                    ""
                }

                val eventTypeString = appContext.getString(event.eventType.getLabel())

                // Driving carried over from the previous day shows no location, because its row
                // starts at midnight and not where it began.
                val eventLocation = if (event.eventType == Driving && event.eventTime < startOfDay) {
                    ""
                } else {
                    event.location
                }

                val eventTypeTitleBuilder = StringBuilder()
                var eventTypeTitle = eventTypeString

                // In ELD mode, an ELD event that was edited by the driver or is not active gets a
                // colored asterisk. An inactive event also gets its record status label after the
                // type.
                if (RegulationMode.ELD == regulationMode) {
                    val isActive = event.recordStatus == RecordStatus.Active
                    if (event.regulationMode == RegulationMode.ELD && (event.isDriverEdit || !isActive)) {
                        eventTypeTitleBuilder.append("<font color='#0000EE'>*</font>")
                    }
                    eventTypeTitleBuilder.append(eventTypeTitle)
                    if (!isActive) {
                        eventTypeTitleBuilder.append("/${event.recordStatus.label}")
                    }
                    eventTypeTitle = eventTypeTitleBuilder.toString()
                }

                // Odometer and engine hours are hidden for personal conveyance, and in ELD mode
                // also for events that started before the day.
                val disableOdometer = isPC || (regulationMode == RegulationMode.ELD && event.eventTime < startOfDay)

                // The number increases only for rows that are actually emitted. If the second of
                // three events is skipped, the rows are numbered 1 and 2.
                eventTemplate = eventTemplate.replace("#EVENT_NO#", (orderID++).toString())

                // The device's 24-hour setting is read for each row and decides how the start time
                // is printed.
                val timeFormat = DateFormat.is24HourFormat(appContext)

                eventTemplate = eventTemplate.replace("#EVENT_TIME#", eventStart.formatTime(timeFormat, userPrefs.isDisplayTimeWithSeconds))
                    .replace("#EVENT_LOCATION#", eventLocation.htmlEncoded())
                    .replace("#EVENT_DURATION#", eventDuration)

                // Odometer values are rounded to whole numbers, so 123.6 prints as "124". Values
                // that OdometerUtil treats as zero leave the cell blank, and so do the cases in
                // disableOdometer.
                val row = eventTemplate.replace("#EVENT_ODOMETER#", if (!disableOdometer && !OdometerUtil.isZero(calculatedKm)) String.format(Locale.getDefault(), "%.0f", calculatedKm) else "")
                    .replace("#EVENT_ENGINE_HOURS#", if (!disableOdometer && !OdometerUtil.isZero(calculatedEngineHrs)) engineHrsFormatter.format(calculatedEngineHrs) else "")
                    .replace("#EVENT_TYPE#", eventTypeTitle)
                    .replace("#EVENT_ORIGIN#", event.recordOrigin.getLabel(appContext))
                    .replace(
                        "#EVENT_NOTE#",
                        event.eventType.getDescription(
                            context = appContext,
                            description = event.note
                        ).htmlEncoded()
                    )

                formatedEvents.append(row)
            }
        }
        return formatedEvents.toString()
    }

    /**
     * Combines the previous day's exceptions, except the 16-hour driving window, with those added
     * by this day's events. The set removes duplicates, and the result is narrowed to the user's
     * country. The summaries are returned joined in a blue span, or as "none" when there are none.
     */
    private fun parseExceptions(): String {
        val driverDailyCache = userSession.driverDailyCache

        // Previous day's exceptions, without the 16-hour driving window
        val previousDay = daily.logDate.minusDays(1)
        // The previous day is looked up in the session's daily cache by the log date minus one
        // day.
        val previousDayExc = driverDailyCache.getDaily(previousDay).exceptions.minus(RHosException.DrivingWindow16Hour)

        val allExceptions = previousDayExc.toMutableSet()

        // Exceptions added by today's events
        allExceptions.addAll(historyList.flatMap { it.exceptionsAdded })

        val allFormattedExceptions = with(RHosExceptionExtensions) {
            // The when covers USA, Canada and Mexico, and each country applies its own filter from
            // RHosExceptionExtensions.
            when (userSession.userPrefs.country) {
                RCountry.USA -> allExceptions.usaExceptions()
                RCountry.Canada -> allExceptions.canExceptions()
                RCountry.Mexico -> allExceptions.mexExceptions()
            }
        }

        val stringSeparator = ", "

        // Each remaining exception contributes only the summary text of its localized info.
        val allFormattedSummaries = allFormattedExceptions.map { formattedException ->
            val info = with(RHosExceptionExtensions) { formattedException.getInfo(appContext) }
            info.summary
        }

        return if (allFormattedSummaries.isEmpty()) {
            "none"
        } else {
            "<span style=\"color: blue;\">" + allFormattedSummaries.joinToString(stringSeparator) + "</span>"
        }
    }

    /**
     * The shipping "from" is the location of the first filtered event and the "to" is the location
     * of the last. An empty history leaves both blank.
     */
    private fun String.parseShippingDocumentsHeader(): String {
        val startLocation = when {
            historyList.isNotEmpty() -> {
                val start = historyList[0].location
                val end = historyList[historyList.size - 1].location
                Pair(start, end)
            }

            else -> Pair("", "")
        }

        return replace("#MANIFEST_NO#", daily.shippingDocsManifest.htmlEncoded())
            .replace("#SHIPPER_AND_COMMODITY#", daily.shippingDocsShipperCommodity.htmlEncoded())
            .replace("#SHIPPING_FROM#", startLocation.first.htmlEncoded())
            .replace("#SHIPPING_TO#", startLocation.second.htmlEncoded())
    }

    /**
     * Escapes HTML-special characters, so driver-entered text cannot add markup to the template.
     */
    private fun String.htmlEncoded(): String = TextUtils.htmlEncode(this)

    /**
     * The chart bitmap is embedded as a base64 PNG data URI, so the WebView needs no separate
     * image file.
     */
    private fun String.parseGridChart(): String {
        val gridChart = createBitmapChart(userSession, daily.logDate, isCertifyLog)
        return replace("#GRID_CHART#", "data:image/png;base64,${gridChart.toBase64String(false)}")
    }

    /**
     * Fills the company name, company address and signature block. The signature is shown when the
     * day is certified or this is a certification flow. Otherwise its display is set to "none" and
     * the image source is left empty.
     */
    private fun String.parseMilesDrivenToday(): String {
        val signature = userPrefs.driverSignature

        // The stored signature string is inserted after a PNG base64 data URI prefix without being
        // changed.
        val certifySignature = when {
            daily.certified || isCertifyLog -> "data:image/png;base64,$signature"
            else -> ""
        }

        return replace("#COMPANY_NAME#", daily.carrier.htmlEncoded())
            .replace("#COMPANY_ADDRESS#", daily.mainOfficeAddress.htmlEncoded())
            .replace("#DRIVER_SIGNATURE#", certifySignature)
            .replace("#DRIVER_SIGNATURE_DISPLAY#", if (certifySignature.isEmpty()) "none" else "inline")
    }

    companion object
}
