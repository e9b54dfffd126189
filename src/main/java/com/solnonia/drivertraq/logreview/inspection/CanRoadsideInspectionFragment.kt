/*
 * Renders a Canadian roadside inspection screen for one log day: a header of driver, carrier,
 * vehicle, clock and ELD status values, followed by six event tables built from the day's history.
 * onCreateView inflates the shared inspection layout, adds the Canadian header and logs sections
 * to it and binds the views, most of them into fields of the base class. The overridden updateUI
 * adds the day's vehicles to a cache kept across day changes, then filters the drawn history into
 * each table, with one row holder class per table. The overridden updateDailyHeader runs two
 * database queries one after the other, active malfunctions and then active diagnostics. It fills
 * the header on the main thread only once the diagnostics list has arrived, because
 * setupDailyHeader reads both lists.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import com.solnonia.drivertraq.logreview.inspection.holders.CanAdditionalHoursRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCommentRemarkAnnotationHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCycleOperatingZoneDeferralHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.coDriverHistoryIds
import com.solnonia.hos.model.getCanOffDutyTimeDeferred
import com.solnonia.hos.model.getCertificationEventForLogDay
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.HosDataFormatter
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
import com.solnonia.hosrules.model.RCycle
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
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Every distance on this screen is in kilometres, because onCreate fixes odometerUnit before any
 * view is built.
 */
class CanRoadsideInspectionFragment : AbstractRoadsideInspectionFragment() {
    /**
     * One table per event section; each is rebuilt from the drawn history whenever updateUI runs.
     */
    private lateinit var statusChangeTl: TableLayout
    private lateinit var authenticationCertificationAndDiagnosticsTl: TableLayout
    private lateinit var cycleOperatingZoneDeferralTl: TableLayout
    private lateinit var commentRemarkAnnotationTl: TableLayout
    private lateinit var powerEventTl: TableLayout
    private lateinit var additionalHoursTl: TableLayout

    /**
     * Free text from the ARG_COMMENT argument, shown unchanged at the end of the header; it is
     * empty when the argument is absent.
     */
    private lateinit var comment: String
    private lateinit var commentTv: TextView
    private lateinit var currentLocationTv: TextView
    private lateinit var offDutyDeferralTv: TextView
    private lateinit var operatingZoneTv: TextView
    private lateinit var cycleHoursTv: TextView
    private lateinit var cycleRemainingHoursTv: TextView
    private lateinit var workShiftHoursTv: TextView
    private lateinit var totalDistanceTv: TextView
    private lateinit var currentEngineHoursTv: TextView
    private lateinit var eldAuthenticationTv: TextView
    private lateinit var eldCertificationTv: TextView
    private lateinit var homeTerminalAddressTv: TextView
    private lateinit var principalPlaceOfBusinessTv: TextView
    /**
     * Assigned from query emissions in updateDailyHeader and read by setupDailyHeader, which fills
     * the malfunction and diagnostic indicator codes from them.
     */
    private lateinit var allMalfunctions: List<EldMalfunction>
    private lateinit var allDiagnostics: List<EldMalfunction>
    private lateinit var dateAndTimeTv: TextView
    /**
     * Gathers vehicles from every day shown by this fragment instance; updateUI only adds to it
     * and nothing here removes from it. Every row holder receives it.
     */
    private val cachedVehicleHistory: MutableSet<IAsset> = mutableSetOf()

    /**
     * Creates the handler and sets kilometres as the odometer unit; both happen in onCreate, which
     * runs before onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(this)
        odometerUnit = OdometerUnits.KILOMETERS
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The Canadian header and logs sections are inflated without being attached, so their
        // layout params come from the placeholder parents, and are then added to those
        // placeholders in the shared layout.
        val root = inflater.inflate(R.layout.roadside_inspection_fragment, container, false)

        val headerLayout = root.findViewById<LinearLayout>(R.id.inspectionHeaderLayout)
        val headerView =
            inflater.inflate(R.layout.roadside_inspection_header_can, headerLayout, false)
        headerLayout?.addView(headerView)

        val logsSectionLayout = root.findViewById<LinearLayout>(R.id.inspectionLogsLayout)
        val logsSectionView =
            inflater.inflate(R.layout.roadside_inspection_logs_can, logsSectionLayout, false)
        logsSectionLayout.addView(logsSectionView)

        // The default keeps comment initialised when the caller passes no comment argument.
        comment = requireArguments().getString(ARG_COMMENT, "")

        // Most of these targets are fields of the base class; only the Canadian-only views go into
        // the fields declared above.
        editLogDateTv = root.findViewById(R.id.viewLogDateTV)
        ibLeftArrowIB = root.findViewById(R.id.viewLogLeftArrowIB)
        ibRightArrowIB = root.findViewById(R.id.viewLogRightArrowIB)
        carrierTv = root.findViewById(R.id.carrier)
        coDriverIdTv = root.findViewById(R.id.coDriverId)
        coDriverNameTv = root.findViewById(R.id.coDriverName)
        commentTv = root.findViewById(R.id.commentTv)
        currentLocationTv = root.findViewById(R.id.currentLocationTv)
        cycleTv = root.findViewById(R.id.cycleTv)
        cycleHoursTv = root.findViewById(R.id.cycleHoursTv)
        dataDiagnosticIndicatorsTv = root.findViewById(R.id.dataDiagnosticIndicators)
        dateAndTimeTv = root.findViewById(R.id.dateAndTimeTv)
        driverIdTv = root.findViewById(R.id.driverId)
        driverLicenseNumberTv = root.findViewById(R.id.driverLicenseNumber)
        driverLicenseStateTv = root.findViewById(R.id.driverLicenseState)
        driverNameTv = root.findViewById(R.id.driverName)
        eldAuthenticationTv = root.findViewById(R.id.eldAuthenticationTv)
        eldCertificationTv = root.findViewById(R.id.eldCertificationTv)
        eldIdTv = root.findViewById(R.id.eldId)
        eldMalfunctionIndicatorsTv = root.findViewById(R.id.eldMalfunctionIndicators)
        eldManufacturerTv = root.findViewById(R.id.eldManufacturer)
        exemptDriverStatusTv = root.findViewById(R.id.exemptDriverStatus)
        homeTerminalAddressTv = root.findViewById(R.id.homeTerminalAddressTv)
        principalPlaceOfBusinessTv = root.findViewById(R.id.principalPlaceOfBusinessTv)
        distanceToday = root.findViewById(R.id.distanceToday)
        offDutyDeferralTv = root.findViewById(R.id.offDutyDeferralTv)
        operatingZoneTv = root.findViewById(R.id.operatingZoneTv)
        dayStartingTime = root.findViewById(R.id.periodStartingTime)
        recordDateTv = root.findViewById(R.id.recordDate)
        cycleRemainingHoursTv = root.findViewById(R.id.cycleRemainingHoursTv)
        currentEngineHoursTv = root.findViewById(R.id.currentEngineHoursTv)
        startEndOdometerTv = root.findViewById(R.id.startEndOdometer)
        timeZoneOffsetTv = root.findViewById(R.id.timeZoneOffset)
        totalDistanceTv = root.findViewById(R.id.totalDistanceTv)
        trailerIdTv = root.findViewById(R.id.trailerId)
        truckTractorIdTv = root.findViewById(R.id.truckTractorId)
        truckTractorVinTv = root.findViewById(R.id.truckTractorVin)
        unidentifiedDriverRecordsTv = root.findViewById(R.id.unidentifiedDriverRecords)
        statusGrid = root.findViewById(R.id.statusGrid)
        workShiftHoursTv = root.findViewById(R.id.workShiftHoursTv)
        puYmLegendTv = root.findViewById(R.id.puYmLegendTv)
        statusChangeTl = root.findViewById(R.id.statusChangesTl)
        authenticationCertificationAndDiagnosticsTl =
            root.findViewById(R.id.authenticationCertificationAndDiagnosticsTl)
        cycleOperatingZoneDeferralTl = root.findViewById(R.id.cycleOperatingZoneDeferralTl)
        commentRemarkAnnotationTl = root.findViewById(R.id.commentRemarkAnnotationTl)
        powerEventTl = root.findViewById(R.id.powerEventTl)
        additionalHoursTl = root.findViewById(R.id.additionalHoursTl)

        exceptionsChipGroup = root.findViewById(R.id.chipGroupExceptions)
        exceptionLblTV = root.findViewById(R.id.tvExceptionLbl)
        exceptionsTV = root.findViewById(R.id.tvException)

        // Both arrows share the base class's singleClickListener.
        ibLeftArrowIB.setOnClickListener(singleClickListener)
        ibRightArrowIB.setOnClickListener(singleClickListener)

        return root
    }

    /**
     * The vehicle cache is filled before any table is built, because each row holder is
     * constructed with it and would otherwise not see this day's vehicles.
     */
    override fun updateUI() {
        super.updateUI()
        cachedVehicleHistory.addAll(daily.vehicleHistory)
        updateStatusChangesTable()
        updateAuthenticationCertificationAndDiagnosticsTable()
        updateCycleChangeOperatingZoneAndDeferralTable()
        updateCommentRemarkAndAnnotationTable()
        updatePowerEventTable()
        updateAdditionalHoursTable()
    }

    /**
     * Concat subscribes to the diagnostics query only after the malfunctions query completes, so
     * malfunctions are queried first. Each doOnNext stores its list on the emitting thread before
     * observeOn hands the emission to the main-thread subscriber.
     */
    override fun updateDailyHeader() {
        val eldMalfunctionDbHelper = EldMalfunctionDbHelper(appContext)
        val vehicleIds =
            daily.vehicleHistory.map { vehicle ->
                vehicle.id
            }
        Observable.concat(
            eldMalfunctionDbHelper.getAllActiveMalfunctionsObservable(vehicleIds, daily.toEndOfDay())
                .doOnNext { elm -> allMalfunctions = elm },
            eldMalfunctionDbHelper.getAllActiveDiagnosticsObservable(
                userServerId,
                vehicleIds,
                daily.toEndOfDay()
            )
                .doOnNext { elm -> allDiagnostics = elm },
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // This runs once per emitted list, not once in total. The header is drawn only
                // once allDiagnostics has been assigned.
                if (this::allDiagnostics.isInitialized) {
                    setupDailyHeader()
                }
            }
    }

    /**
     * Collects every header value first and then writes them into the views. It reads
     * allMalfunctions and allDiagnostics near the end, so it must run only after both have been
     * assigned.
     */
    private fun setupDailyHeader() {
        val dateFormat = getString(R.string.ri_date_format)
        val timeZone = userPrefs.homeTerminalTimeZone
        // Supplies only the UTC offset shown further down: a certified day uses its certification
        // time in the home terminal zone, and any other day uses the current time.
        val lastTransferTime =
            if (daily.certified) {
                daily.certifyTimestamp?.toRDateTime(timeZone)
            } else {
                RDateTime.now()
            }
        val user = appComponent.userUtils.getUserByServerId(userPrefs.userServerId)
        // The whole log day, from its start to its end as computed by rHosAlg. It is used only to
        // look for a login inside the day.
        val fullInterval = RInterval(
            rHosAlg.toStartOfDayDateTime(daily.logDate),
            rHosAlg.toEndOfDayDateTime(daily.logDate)
        )

        val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        // Vehicle fields (odometer, distance, engine hours, unit, VIN and trailers) are blanked
        // unless the driver logged in during this day or the vehicle bus currently reports a
        // connection.
        val loginEventExistOnSelectedPeriod =
            rHosAlg.hosList.firstOrNull { hosEvent ->
                hosEvent.eventType == Login && fullInterval.contains(hosEvent.eventTime)
            } != null
        val shouldShowVehicleInfo = loginEventExistOnSelectedPeriod || connectionStatus.isConnected

        val vehicleFormatter =
            drawHistoryList
                .getFormattedVehicleHolder(equipmentUtil, addVehicleNone = true)
        // One entry per vehicle used in the day, each carrying its start and end odometer; the
        // last entry's end odometer later gates the odometer and distance fields.
        val vehicles = OdometerUtil.getVehicleListWithStartEndOdometer(daily, rHosAlg.hosList, regulationMode)
        var startEndOdometer = vehicleFormatter.formatBeginEndOdometer(vehicles, odometerUnit)

        // When today has no odometer range of its own yet, the range is taken from the previous
        // day instead; past days never fall back.
        if (startEndOdometer.isEmpty() && daily.isCurrentDay()) {
            startEndOdometer = vehicleFormatter.formatStartEndOdometerFromPreviousDay(
                daily,
                rHosAlg,
                userSession,
                regulationMode
            )
        }

        // Both clocks are evaluated at the base class's endTime; the shift clock also depends on
        // the preference for pairing off sleeper berth periods.
        val shiftElapsedRClock =
            rHosAlg.calcShiftElapsedRClock(
                endTime,
                userPrefs.willPairOffSbPeriods
            )
        val cycleDutyRClock = rHosAlg.calcCycleDutyClock(endTime)

        // Prints a period as zero-padded hours and minutes, so a deferral of 2 h 5 min shows as
        // "02:05".
        val periodFormatter =
            PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendHours()
                .appendSuffix(":").printZeroAlways().minimumPrintedDigits(2).appendMinutes()
                .toFormatter()

        // Locale.US forces a dot as the decimal separator whatever the device locale. Rounding
        // down means 58 minutes (0.9666 h) shows as "0.96", not "0.97", so hours are never rounded
        // up.
        val hoursDecimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        hoursDecimalFormat.roundingMode = RoundingMode.DOWN

        val eldManufacturerName = acctPropUtils.eldProvider
        val eldPos = appState.eldPos

        // Builds the location as the ELD position's name followed by latitude and longitude, each
        // formatted with the Canadian rule. Whether the current duty status is personal conveyance
        // is passed to getLocName.
        val positionStr =
            eldPos.getLocName(
                devicePrefs,
                userSession,
                acctPropUtils.useHighResolutionLocations,
                rHosAlg.currentDutyStatusEvent.isPersonalConveyance
            ) +
                    ", " +
                    HosDataFormatter.formatLatLonValue(eldPos.latitude, isCanada = true) +
                    ", " +
                    HosDataFormatter.formatLatLonValue(eldPos.longitude, isCanada = true)
        val unidentifiedDriverRecords =
            driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)
        // Null when no vehicle was found; in that case the odometer and total distance fields stay
        // blank.
        val odometerKmEnd = vehicles.lastOrNull()?.endOdometerKm
        // Takes the last history entry inside the half-open window [beginTime, endTime) that has
        // positive engine hours; entries with zero engine hours are skipped.
        val totalEngineHours =
            drawHistoryList.findLast { hist ->
                hist.engineHours > RDuration.ZERO &&
                        beginTime <= hist.eventTime && hist.eventTime < endTime
            }?.engineHours

        // The screen's generation time, formatted with the locale chosen for the roadside screen
        // language.
        val timestamp =
            DateTimeUtil.format(
                "MM-dd-yy HH:mm:ss",
                RDateTime.now(),
                devicePrefs.roadsideScreenVtLanguage.locale,
            )
        // A cycle already exceeded would give a negative remaining time; it is clamped so the
        // field never shows less than 0.00.
        var cycleRemainingTime = cycleDutyRClock.left
        cycleRemainingTime =
            if (cycleRemainingTime > RDuration.ZERO) cycleDutyRClock.left else RDuration.ZERO
        val cycleRule: RCycle = daily.getCycle(RCountry.Canada)

        // The record date uses the date format from the string resources, and the day start time
        // uses a fixed 24-hour pattern.
        recordDateTv.text = daily.logDate.toString(dateFormat)
        dayStartingTime.text = daily.startTimeOfDay.toString("HH:mm:ss")
        timeZoneOffsetTv.text = lastTransferTime?.toString("XXX")
        // The odometer range is shown only when an end odometer exists and vehicle info is
        // allowed; otherwise the field stays blank even if startEndOdometer holds text.
        startEndOdometerTv.text = if (odometerKmEnd != null && shouldShowVehicleInfo) {
            startEndOdometer
        } else {
            ""
        }
        carrierTv.text = daily.carrier
        homeTerminalAddressTv.text = daily.homeTerminalAddress
        principalPlaceOfBusinessTv.text = daily.mainOfficeAddress
        // Formatted as "Last, First".
        driverNameTv.text = "%s, %s".format(user!!.lastName, user.firstName)
        driverIdTv.text = daily.username
        driverLicenseStateTv.text = userPrefs.cdlIssuingState.name
        driverLicenseNumberTv.text = userPrefs.cdlNumber
        // Co-driver names are joined with "; "; an empty co-driver history gives an empty field.
        coDriverNameTv.text =
            daily.coDriverHistory.joinToString(
                separator = "; ",
                transform = { coDriver -> coDriver.name },
            )
        coDriverIdTv.text = daily.coDriverHistoryIds
        // Canadian cycle 1 is shown as "7" and cycle 2 as "14"; any other cycle falls back to its
        // own label.
        cycleTv.text =
            when {
                cycleRule.isCycle1 -> "7"
                cycleRule.isCycle2 -> "14"
                else -> {
                    cycleRule.label
                }
            }
        // The operating zone is shown as its numeric code, not its name.
        operatingZoneTv.text = daily.operatingZone.code.toString()
        // Worked example: 125 used minutes gives 125 / 60.0 = 2.0833, printed as "2.08" by the
        // decimal format above.
        workShiftHoursTv.text = hoursDecimalFormat.format(shiftElapsedRClock.used.standardMinutes / 60.0)
        cycleHoursTv.text = hoursDecimalFormat.format(cycleDutyRClock.used.standardMinutes / 60.0)
        cycleRemainingHoursTv.text =
            hoursDecimalFormat.format(cycleRemainingTime.standardMinutes / 60.0)
        distanceToday.text =
            vehicleFormatter.getFormattedDistancePerVehicle(
                vehicles,
                rHosAlg.hosList,
                daily,
                vbusChangedEvents,
                RCountry.Canada,
            )
        totalDistanceTv.text =
            if (odometerKmEnd != null && shouldShowVehicleInfo) {
                HosDataFormatter.formatTotalWholeVehicleKm(odometerKmEnd)
            } else {
                ""
            }
        currentEngineHoursTv.text =
            if (totalEngineHours != null && shouldShowVehicleInfo) {
                HosDataFormatter.formatTotalEngineHours(totalEngineHours, false)
            } else {
                ""
            }

        eldManufacturerTv.text = eldManufacturerName
        // When the day has no vehicle, the dummy "none" vehicle supplies the ELD device, so this
        // lookup always receives a device.
        eldIdTv.text =
            rHosAlg.hosList.getLastELDIdentifier(
                acctPropUtils,
                (daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE).eldDevice,
                devicePrefs.appTypeIntegration,
            )
        // Authentication and certification fields are cleared here and filled from nothing else in
        // this method.
        eldAuthenticationTv.text = ""
        eldCertificationTv.text = ""
        // The unit names and VINs come from the vehicle formatter built from drawHistoryList, and
        // both are blanked under the same vehicle-info rule.
        truckTractorIdTv.text =
            if (shouldShowVehicleInfo) vehicleFormatter.getFormattedVehicleNames() else ""
        truckTractorVinTv.text =
            if (shouldShowVehicleInfo) vehicleFormatter.getFormattedTruckVins() else ""
        // Listed and unlisted trailer names are merged in that order before formatting for the
        // user's country.
        trailerIdTv.text =
            if (shouldShowVehicleInfo) {
                UnlistedTrailerUtil.formatNames(
                    daily.trailerHistory.map { trailer ->
                        trailer.name
                    } + daily.unlistedTrailerHistory.map { unlistedTrailer -> unlistedTrailer.name },
                    userPrefs.country,
                )
            } else {
                ""
            }
        currentLocationTv.text = positionStr
        // Unidentified driver records appear as the flag "1" or "0", and the exempt status as "E"
        // or "0".
        unidentifiedDriverRecordsTv.text = if (unidentifiedDriverRecords) "1" else "0"
        exemptDriverStatusTv.text = if (userPrefs.isExemptDriver) "E" else "0"
        val offDutyDeferredTime =
            rHosAlg.canOffDutyDeferralList.getCanOffDutyTimeDeferred(
                daily,
                userSession.driverDailyCache,
            )

        // No deferral shows "0". Day 1 or Day 2 fills the resource format with the day number and
        // the deferred time, for example day "1" with "02:00". The when covers every
        // CanOffDutyDeferDay value this code names.
        offDutyDeferralTv.text =
            when (daily.canOffDutyDeferDay) {
                CanOffDutyDeferDay.None -> "0"
                CanOffDutyDeferDay.Day1 ->
                    appContext.getString(R.string.ri_off_duty_deferral_time_format)
                        .format("1", periodFormatter.print(offDutyDeferredTime.toPeriod()))
                CanOffDutyDeferDay.Day2 ->
                    appContext.getString(R.string.ri_off_duty_deferral_time_format)
                        .format("2", periodFormatter.print(offDutyDeferredTime.toPeriod()))
            }

        // Both lists must already be set, which the check in updateDailyHeader ensures for
        // diagnostics.
        eldMalfunctionIndicatorsTv.text = allMalfunctions.getFormattedCodes()
        dataDiagnosticIndicatorsTv.text = allDiagnostics.getFormattedCodes()
        dateAndTimeTv.text = timestamp
        commentTv.text = comment
    }

    /**
     * Duty status changes, intermediate events and personal conveyance or yard move events all
     * share the one status table, in drawHistoryList order.
     */
    private fun updateStatusChangesTable() {
        val eventList =
            drawHistoryList.filter { hos ->
                hos.eventType.isDutyStatus ||
                        hos.eventType.isInterType ||
                        hos.eventType.isPcOrYmType
            }
        buildTable(eventList, statusChangeTl, showHeaderRow = true) { tr, hos ->
            CanStatusHistoryRowHolder(appContext, tr, hos, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    /**
     * Certification events in the drawn history are dropped first and replaced by the
     * certifications that the full hosList holds for this log day, so each certification for the
     * day comes from one source.
     */
    private fun updateAuthenticationCertificationAndDiagnosticsTable() {
        val eventList = ArrayList<IDriverHistory>()
        drawHistoryList.filterTo(eventList) { hos ->
            !hos.eventType.isCertificationType
        }

        val otherEvents =
            rHosAlg.hosList.getCertificationEventForLogDay(
                daily.logDate,
            ).toMutableList()
        otherEvents.addAll(eventList)

        // Sorting by event time interleaves the certifications with the other events. A list of
        // zero or one elements needs no sort.
        if (otherEvents.size > 1) {
            otherEvents.sortWith(compareBy { hos -> hos.eventTime })
        }

        // Only login and logout, certification, diagnostic and malfunction events, with their
        // clears, reach this table.
        val filteredHist = otherEvents.filter { hos ->
            hos.eventType.isLoginOrLogout ||
                    hos.eventType.isCertificationType ||
                    hos.eventType.isDiagnostic ||
                    hos.eventType.isDiagnosticClear ||
                    hos.eventType.isMalfunction ||
                    hos.eventType.isMalfunctionClear
        }
        buildTable(filteredHist, authenticationCertificationAndDiagnosticsTl, showHeaderRow = true) { tr, hos ->
            CanAuthCertDiagHistoryRowHolder(appContext, tr, hos, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    /**
     * Cycle changes, operating zone changes and off-duty deferrals are grouped into one table;
     * CycleChanged is matched explicitly alongside the cycle-type check.
     */
    private fun updateCycleChangeOperatingZoneAndDeferralTable() {
        val eventList =
            drawHistoryList.filter { hos ->
                hos.eventType.isCanCycleType ||
                        hos.eventType.isOperatingZoneType ||
                        hos.eventType.isCanOffDutyDeferType ||
                        hos.eventType == CycleChanged
            }
        buildTable(eventList, cycleOperatingZoneDeferralTl, showHeaderRow = true) { tr, hos ->
            CanCycleOperatingZoneDeferralHistoryRowHolder(appContext, tr, hos, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    /**
     * Unidentified driver events are appended after the drawn history, so comments on both appear
     * in one table, which has no header row.
     */
    private fun updateCommentRemarkAndAnnotationTable() {
        val eventList =
            ArrayList(drawHistoryList)
        eventList.addAll(unidentifiedHistoryList)
        val commentAndEditList =
            eventList.filter { hos ->
                val note = hos.note.replace("Automatic Transition", "").trim()
                // A remark passes the type filter only when it was not created automatically.
                val isRemarkWithManualRecord = hos.eventType == Remark && hos.recordOrigin != RecordOrigin.Auto
                (hos.eventType.isDutyStatus ||
                        hos.eventType.isAgriculturalOperations ||
                        hos.eventType.isStateOfEmergency ||
                        hos.eventType.isInterType ||
                        hos.eventType.isPcOrYmType ||
                        (hos.eventType == AddedException) ||
                        (hos.eventType == RemovedException) ||
                        (hos.eventType is AssumeRoleAsActiveDriver) ||
                        (hos.eventType is RemoveRoleAsActiveDriver) ||
                        isRemarkWithManualRecord) &&
                        !hos.eventType.isCertificationType &&
                        !hos.eventType.isClearPC &&
                        !hos.eventType.isClearYM &&
                        (hos.recordOrigin != RecordOrigin.Auto ||
                                hos.recordStatus == RecordStatus.InactiveChangeRejected ||
                                hos.recordStatus == RecordStatus.Active) &&
                        (note.isNotBlank() || hos.editReason.isNotBlank())
            }.mapNotNull { hos ->
                when (hos.eventType) {
                    // Annotation-type events are matched here; all other event types pass through
                    // unchanged.
                    AgriculturalOperations,
                    Remark,
                    StateOfEmergency,
                    AddedException,
                    RemovedException, is AssumeRoleAsActiveDriver, is RemoveRoleAsActiveDriver,
                    -> {
                        // Annotation-type events take the sequence id of the duty status they belong to
                        val dutyStatus =
                            drawHistoryList.findLast { driverHistory ->
                                driverHistory.eventType.isDutyStatus &&
                                        driverHistory.eventTime <= hos.eventTime
                            }
                        // The sequence id is written onto the event object itself, which is the
                        // same object held in drawHistoryList or unidentifiedHistoryList, so the
                        // change outlasts this method. An annotation with no earlier duty status
                        // in drawHistoryList returns null and is dropped by mapNotNull.
                        if (dutyStatus != null) {
                            hos.apply {
                                eventSequenceIdentifier = dutyStatus.eventSequenceIdentifier
                            }
                        } else {
                            null
                        }
                    }
                    else -> {
                        hos
                    }
                }
            }.sortedBy { hos -> hos.eventSequenceIdentifier }
        // After sorting by sequence id, an annotation sits beside its duty status. For example, a
        // remark at 09:30 after a status with id 12 at 08:00 also gets 12. sortedBy is stable, so
        // equal ids keep their list order.
        buildTable(commentAndEditList, commentRemarkAnnotationTl, showHeaderRow = false) { tr, hos ->
            CanCommentRemarkAnnotationHistoryRowHolder(appContext, tr, hos, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    /**
     * Power events only, in drawHistoryList order.
     */
    private fun updatePowerEventTable() {
        val eventList =
            drawHistoryList.filter { hos ->
                hos.eventType.isPowerType
            }
        buildTable(eventList, powerEventTl, showHeaderRow = true) { tr, hos ->
            CanPowerEventHistoryRowHolder(appContext, tr, hos, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    /**
     * Only CanAdlHoursOption2 events reach this table. Unlike the other calls, buildTable is
     * called without showHeaderRow, so it uses its default.
     */
    private fun updateAdditionalHoursTable() {
        val eventList =
            drawHistoryList.filter { hos ->
                hos.eventType is CanAdlHoursOption2
            }
        buildTable(eventList, additionalHoursTl) { tr, hos ->
            CanAdditionalHoursRowHolder(appContext, tr, hos, cachedVehicleHistory, equipmentUtil, daily)
        }
    }
}
