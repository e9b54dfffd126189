/*
 * Renders the US roadside-inspection view of one driver's daily log: a header grid of carrier,
 * driver, ELD and equipment fields, a table of the day's duty-status events, and a table of
 * unidentified-driver On Duty and Driving events for the same vehicle. onCreateView inflates the
 * shared inspection layout, adds the US header and logs sections, binds views into fields and
 * strips grid cells by regulation mode and country. updateUI runs the base update and then
 * rebuilds both tables, and updateDailyHeader fills the header from daily, userPrefs and the
 * session's HOS list. Rows are inflated fresh on each rebuild, after the previous children are
 * removed, so views must be bound before any update runs.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.gridlayout.widget.GridLayout
import com.solnonia.hos.model.coDriverHistoryIds
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.hasDiagnosticOrClear
import com.solnonia.hos.model.hasMalfunctionOrClear
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.getLabel
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.description
import com.solnonia.hos.util.label
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf
import com.solnonia.vtlib.util.extensions.toSpanned
import java.util.Locale

class UsaRoadsideInspectionFragment : AbstractRoadsideInspectionFragment() {

    /**
     * Views that appear only in the US header and logs layouts; they are lateinit, so reading one
     * before onCreateView has assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var usDotTv: TextView
    private lateinit var shipperAndCommodityTv: TextView
    private lateinit var shippingIdTv: TextView
    private lateinit var startEndEngineHoursTv: TextView
    private lateinit var statusListVg: ViewGroup
    private lateinit var unidEmpty: TextView
    private lateinit var unidentifiedRecordListVg: ViewGroup

    /**
     * Handler(this) passes the fragment as the handler's callback. odometerUnit is fixed to MILES
     * before the view exists, so the column label, header odometers and every row distance in this
     * fragment convert into miles.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(this)
        odometerUnit = OdometerUnits.MILES
    }

    @SuppressLint("SetTextI18n")
    @Suppress("DEPRECATION", "InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching because the framework attaches the returned root itself.
        val root = inflater.inflate(R.layout.roadside_inspection_fragment, container, false)

        val headerLayout = root.findViewById<LinearLayout?>(R.id.inspectionHeaderLayout)
        // headerLayout is looked up as nullable, so addView is skipped when the layout has no such
        // container.
        val header = inflater.inflate(R.layout.roadside_inspection_header_usa, headerLayout, false)
        headerLayout?.addView(header)

        root.findViewById<LinearLayout>(R.id.inspectionLogsLayout).run {
            addView(inflater.inflate(R.layout.roadside_inspection_logs_usa, this, false))
        }

        // Header grid cells that are dropped from the grid in AOBRD or LOGBOOK mode.
        val gridLayoutHeaderWrappers = intArrayOf(
            R.id.eldManufacturerWrapper,
            R.id.eldIdWrapper,
            R.id.dataDiagnosticIndicatorsWrapper,
            R.id.eldMalfunctionIndicatorsWrapper,
            R.id.engineHrsWrapper,
            R.id.startEndOdometerWrapper,
            R.id.unidentifiedDriverRecordsWrapper
        )

        editLogDateTv = root.findViewById(R.id.viewLogDateTV)

        ibLeftArrowIB = root.findViewById(R.id.viewLogLeftArrowIB)
        ibRightArrowIB = root.findViewById(R.id.viewLogRightArrowIB)
        carrierTv = root.findViewById(R.id.carrier)
        coDriverIdTv = root.findViewById(R.id.coDriverId)
        coDriverNameTv = root.findViewById(R.id.coDriverName)
        cycleTv = root.findViewById(R.id.cycleTv)
        dataDiagnosticIndicatorsTv = root.findViewById(R.id.dataDiagnosticIndicators)
        driverIdTv = root.findViewById(R.id.driverId)
        driverLicenseNumberTv = root.findViewById(R.id.driverLicenseNumber)
        driverLicenseStateTv = root.findViewById(R.id.driverLicenseState)
        driverNameTv = root.findViewById(R.id.driverName)
        eldIdTv = root.findViewById(R.id.eldId)
        eldMalfunctionIndicatorsTv = root.findViewById(R.id.eldMalfunctionIndicators)
        eldManufacturerTv = root.findViewById(R.id.eldManufacturer)
        exemptDriverStatusTv = root.findViewById(R.id.exemptDriverStatus)
        distanceToday = root.findViewById(R.id.distanceToday)
        dayStartingTime = root.findViewById(R.id.periodStartingTimeTv)
        recordDateTv = root.findViewById(R.id.recordDate)
        shipperAndCommodityTv = root.findViewById(R.id.shipperCommodity)
        shippingIdTv = root.findViewById(R.id.shippingId)
        startEndEngineHoursTv = root.findViewById(R.id.startEndEngineHoursTv)
        startEndOdometerTv = root.findViewById(R.id.startEndOdometer)
        timeZoneTv = root.findViewById(R.id.timeZone)
        timeZoneOffsetTv = root.findViewById(R.id.timeZoneOffset)
        trailerIdTv = root.findViewById(R.id.trailerId)
        truckTractorIdTv = root.findViewById(R.id.truckTractorId)
        truckTractorVinTv = root.findViewById(R.id.truckTractorVin)
        unidentifiedDriverRecordsTv = root.findViewById(R.id.unidentifiedDriverRecords)
        usDotTv = root.findViewById(R.id.usDot)
        statusGrid = root.findViewById(R.id.statusGrid)
        statusListVg = root.findViewById(R.id.linear_statusListView)
        unidEmpty = root.findViewById(R.id.unidEmpty)
        unidentifiedRecordListVg = root.findViewById(R.id.linear_unidStatusListView)

        val tvStatusOdometerLabel: TextView = root.findViewById(R.id.statusOdometerLabelTv)

        puYmLegendTv = root.findViewById(R.id.puYmLegendTv)
        exceptionsChipGroup = root.findViewById(R.id.chipGroupExceptions)
        exceptionLblTV = root.findViewById(R.id.tvExceptionLbl)
        exceptionsTV = root.findViewById(R.id.tvException)

        val gridLayout: GridLayout = root.findViewById(R.id.roadsideInspectionHeaderGrid)
        // AOBRD and LOGBOOK are paper-style modes; updateEventsTable recomputes the same
        // expression so header and rows agree.
        val isBoardMode = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()

        if (isBoardMode) {
            for (id in gridLayoutHeaderWrappers) {
                // Canada keeps its odometer cell, so a Canadian LOGBOOK day removes six of the
                // seven wrappers while a US one removes all seven.
                if (country == RCountry.Canada && id == R.id.startEndOdometerWrapper) {
                    continue
                }
                gridLayout.removeView(root.findViewById(id))
            }

            root.findViewById<View>(R.id.historyEditLegendsLL).visibility = View.GONE
            root.findViewById<View>(R.id.historyEngineHrsHeaderTv).visibility = View.GONE

            // In US paper modes the table shows distance driven per event instead of an odometer
            // reading, so the column label is switched to the miles-driven string with the unit
            // label filled in.
            if (country != RCountry.Canada) {
                tvStatusOdometerLabel.text = String.format(
                    Locale.getDefault(),
                    appContext.getString(R.string.ri_miles_driven),
                    odometerUnit.label
                )
            }
        }

        if (!showCycle) {
            gridLayout.removeView(root.findViewById(R.id.cycleWrapper))
        }

        // Paper modes and Canada show a Note column instead of Origin; updateEventsTable sets row
        // cell visibility by the same condition so columns line up, and
        // updateUnidentifiedDriverEventsTable returns early in exactly these cases, which is why
        // its header cell is hidden.
        if (isBoardMode || country == RCountry.Canada) {
            root.findViewById<View>(R.id.historyNoteHeaderTv).visibility = View.VISIBLE
            root.findViewById<View>(R.id.historyOriginHeaderTv).visibility = View.GONE
            root.findViewById<View?>(R.id.unidentifiedDriverRecordsWrapper)?.visibility = View.GONE
        }

        // Both arrows share one listener, which tells them apart by the clicked view.
        ibLeftArrowIB.setOnClickListener(singleClickListener)
        ibRightArrowIB.setOnClickListener(singleClickListener)

        return root
    }

    /**
     * The base update runs first because both tables read drawHistoryList, beginTime and endTime.
     */
    override fun updateUI() {
        super.updateUI()
        updateEventsTable()
        updateUnidentifiedDriverEventsTable()
    }

    @SuppressLint("SetTextI18n")
    override fun updateDailyHeader() {
        val dateFormat = getString(R.string.ri_date_format)
        val tz = userPrefs.homeTerminalTimeZone
        // A certified day uses its certify timestamp in the home terminal zone, and an uncertified
        // day uses the current time; the value only feeds the offset text, which is null when a
        // certified day has no timestamp.
        val certifyTime = if (daily.certified) daily.certifyTimestamp?.toRDateTime(tz) else RDateTime.now()

        val hosList = userSession.rHosAlg.hosList
        val vehicleHolder = hosList.getFormattedVehicleHolder(equipmentUtil, false)
        val engineHours = OdometerUtil.getBeginEndEngineHoursHolderByDay(userSession, daily)
        // One start/end odometer list is built and passed to both the odometer text and
        // distanceToday, so the two fields are derived from the same vehicles.
        val vehicleOdometers = OdometerUtil.getVehicleListWithStartEndOdometer(daily, hosList, regulationMode)
        val startEndOdometer = vehicleHolder.formatBeginEndOdometer(
            vehicleListWithStartEndOdometer = vehicleOdometers,
            odometerUnit = odometerUnit
        )

        // A day without a vehicle falls back to the placeholder vehicle, so reading eldDevice
        // below never hits null.
        val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        val eldId: String =
            rHosAlg.hosList.getLastELDIdentifier(acctPropUtils, vehicle.eldDevice, devicePrefs.appTypeIntegration)
        val eldProvider = acctPropUtils.eldProvider
        val unidentifiedRecordsPresent = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)

        val yesStr = getString(R.string.yes)
        val noStr = getString(R.string.no)

        carrierTv.text = daily.carrier
        coDriverIdTv.text = daily.coDriverHistoryIds
        coDriverNameTv.text = daily.coDriverHistory.joinToString(
            ", ",
            transform = UsaRoadsideInspectionFragmentUpdateDailyHeaderClosure
        )
        cycleTv.text = daily.getCycle(country).name
        // Diagnostic and malfunction flags come from drawHistoryList, the events drawn for this
        // day, not the whole HOS list.
        dataDiagnosticIndicatorsTv.text = if (drawHistoryList.hasDiagnosticOrClear()) yesStr else noStr
        driverIdTv.text = daily.username
        driverLicenseNumberTv.text = userPrefs.cdlNumber
        driverLicenseStateTv.text = userPrefs.cdlIssuingState.name
        driverNameTv.text = daily.driverFullName
        eldIdTv.text = eldId
        eldMalfunctionIndicatorsTv.text = if (drawHistoryList.hasMalfunctionOrClear()) yesStr else noStr
        eldManufacturerTv.text = eldProvider
        exemptDriverStatusTv.text = if (userPrefs.isExemptDriver) getString(R.string.yes) else noStr
        // Country is passed as USA here, not the fragment's country field.
        distanceToday.text = vehicleHolder.getFormattedDistancePerVehicle(
            vehicleListWithStartEndOdometer = vehicleOdometers,
            historyList = drawHistoryList,
            daily = daily,
            vbusChangedEvents = vbusChangedEvents,
            country = RCountry.USA
        )
        // Day start as six digits with no separators, e.g. a midnight start prints "000000".
        dayStartingTime.text = daily.startTimeOfDay.toString("HHmmss")
        recordDateTv.text = daily.logDate.toString(dateFormat)
        shipperAndCommodityTv.text = daily.shippingDocsShipperCommodity
        shippingIdTv.text = daily.shippingDocsManifest
        startEndEngineHoursTv.text = vehicleHolder.getFormattedStartEndEngineHours(engineHours)
        startEndOdometerTv.text = startEndOdometer
        timeZoneTv.text = tz.toString()
        timeZoneOffsetTv.text = certifyTime?.toString("Z")
        unidentifiedDriverRecordsTv.text = if (unidentifiedRecordsPresent) yesStr else noStr
        usDotTv.text = daily.carrierDotNumber

        // Equipment fields are only filled in when the day has a non-off-duty calculation event
        if (drawHistoryList.any { it.isCalculationType && !it.eventType.isOffDutyType }) {
            // Listed trailers come before unlisted ones; when the condition above is false these
            // three views keep whatever text they already had.
            val trailerNames = daily.trailerHistory.map { it.name } + daily.unlistedTrailerHistory.map { it.name }
            trailerIdTv.text = UnlistedTrailerUtil.formatNames(trailerNames, userPrefs.country)
            truckTractorIdTv.text = vehicleHolder.getFormattedVehicleNames()
            truckTractorVinTv.text = vehicleHolder.getFormattedTruckVins()
        }
    }

    @Suppress("MagicNumber")
    @SuppressLint("ResourceType")
    private fun updateEventsTable() {
        val inflater = LayoutInflater.from(activity)
        statusListVg.removeAllViews()

        val isBoardMode = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()

        for (i in drawHistoryList.indices) {
            val currentEvent = drawHistoryList[i]

            // Events after the current one; empty for the last event, which makes the carried-over
            // driving test fail and nextDutyStatus null.
            val nextHistoryList = drawHistoryList.slice(i + 1 until drawHistoryList.size)

            // Skip inactive paper-log records, DVIR events, a driving event carried over from
            // the previous day that is followed by an intermediate event, and excluded drive time
            if (
                ((currentEvent.regulationMode == RegulationMode.AOBRD
                    || currentEvent.regulationMode == RegulationMode.LOGBOOK)
                    && currentEvent.recordStatus != RecordStatus.Active)
                || currentEvent.eventType == PreTripDvirNotPerformed
                || currentEvent.eventType == DvirCompleted
                || (currentEvent.eventType == Driving
                && currentEvent.eventTime < beginTime
                && nextHistoryList.isNotEmpty()
                && nextHistoryList.first().eventType.isInterType)
                || currentEvent.eventType.isExcludeDriveTime
            ) {
                continue
            }

            // Inflated with the list as parent so its layout params apply, then added explicitly.
            val row = inflater.inflate(R.layout.roadside_inspection_row, statusListVg, false)
            val holder = Holder(row)
            row.tag = holder
            statusListVg.addView(row)

            // Last of the directly following active duty statuses that are excluded drive time
            val nextDutyStatus = nextHistoryList.filter {
                it.recordStatus.isActive() && it.eventType.isDutyStatusType && !it.eventType.isAgriculturalOperations
            }.takeWhile { it.eventType.isExcludeDriveTime }.lastOrNull()

            // The row window is clipped to the day: a status that began at 22:00 the evening
            // before shows from beginTime. When nextDutyStatus exists the end extends to its
            // endTimestamp, so trailing excluded-drive-time statuses, skipped as rows, fold into
            // this row; e.g. Driving 08:00 to 09:00 followed by one ending 09:30 shows 1:30.
            // Non-duty-status events between them are filtered out first and do not break the run.
            val startMillis = maxOf(currentEvent.eventTime, beginTime)
            val endMillis = nextDutyStatus?.run { minOf(endTime, endTimestamp) }
                ?: minOf(currentEvent.endTimestamp, endTime)

            // Only a personal-conveyance event whose type is neither a power type nor PC itself
            // counts here; such rows get blank engine hours and odometer through isDesiredDriver.
            val isPCEvent = currentEvent.isPersonalConveyance
                && !(currentEvent.eventType.isPowerType || currentEvent.eventType is PC)

            // Paper modes compute distance driven only for driving or agricultural events and use
            // 0.0 for all others, which prints blank; ELD mode converts the event's recorded
            // odometer from km.
            val distance = if (isBoardMode) {
                if (
                    currentEvent.eventType.isDriving
                    || currentEvent.eventType.isAgriculturalOperations
                ) {
                    val distanceKm = OdometerUtil.calculateDistanceDrivenKM(currentEvent, daily, rHosAlg.hosList)
                    OdometerUtil.kmToUnit(km = distanceKm, destUnits = odometerUnit)
                } else {
                    0.0
                }
            } else {
                OdometerUtil.kmToUnit(km = currentEvent.odometerKm, destUnits = odometerUnit)
            }

            // Engine hours in decimal hours, e.g. 5400 seconds gives 1.5.
            val engineHours = currentEvent.engineHours.standardSeconds / 3600.0
            // Only calculation-type events get a duration; others show an empty cell.
            val duration = if (currentEvent.isCalculationType) {
                formatter.print(RDuration(startMillis, endMillis).toPeriod())
            } else {
                ""
            }

            var eventTypeLabel = appContext.getString(currentEvent.eventType.label)
            val is24HourFormat = DateFormat.is24HourFormat(appContext)

            // In ELD mode an ELD-origin event that was driver-edited or is not Active gets a
            // coloured asterisk prefix, and any non-Active event gets "/" plus its status label,
            // e.g. "*Driving/" followed by the status label. The HTML is rendered by toSpanned
            // when the label is set.
            if (RegulationMode.ELD == regulationMode) {
                val manualStr = "<font color='#0000EE'>*</font>"
                eventTypeLabel = (if (currentEvent.regulationMode == RegulationMode.ELD
                        && (currentEvent.isDriverEdit
                            || currentEvent.recordStatus != RecordStatus.Active)
                ) {
                    manualStr
                } else {
                    ""
                }) + eventTypeLabel + if (currentEvent.recordStatus == RecordStatus.Active) {
                    ""
                } else {
                    "/" + currentEvent.recordStatus.label
                }
            }

            // PC events never qualify; in ELD mode an event starting before beginTime, carried
            // over from the previous day, also does not, so its engine hours and odometer stay
            // blank. Other modes check only the PC flag.
            val isDesiredDriver = !isPCEvent && (regulationMode != RegulationMode.ELD
                || currentEvent.eventTime >= beginTime)

            holder.tvDuration.text = duration
            holder.tvEngineHours.text = if (isDesiredDriver && !OdometerUtil.isZero(engineHours)) {
                engineHrsFormatter.format(engineHours)
            } else {
                ""
            }

            holder.tvEngineHours.visibility = if (isBoardMode) {
                View.GONE
            } else {
                View.VISIBLE
            }

            holder.tvEventType.text = eventTypeLabel.toSpanned()
            // A driving event carried over from the previous day shows no location, since it did
            // not start within this day.
            holder.tvLocation.text = if (currentEvent.eventType == Driving
                && currentEvent.eventTime < beginTime
            ) {
                ""
            } else {
                currentEvent.location
            }

            // Non-remark events show their type's description string; remarks show the free-text
            // note.
            holder.tvNote.text = if (!currentEvent.eventType.isRemark) {
                appContext.getString(currentEvent.eventType.description)
            } else {
                currentEvent.note
            }

            holder.tvNote.visibility = if (isBoardMode || country == RCountry.Canada) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Rounded to whole units with no decimals, e.g. 12.6 prints "13"; zero prints blank.
            holder.tvOdometer.text = if (isDesiredDriver && !OdometerUtil.isZero(distance)) {
                String.format(Locale.getDefault(), "%.0f", distance)
            } else {
                ""
            }

            holder.tvOrigin.text = currentEvent.recordOrigin.getLabel(appContext)
            holder.tvOrigin.visibility = if (!isBoardMode && country != RCountry.Canada) {
                View.VISIBLE
            } else {
                View.GONE
            }

            holder.tvTime.text = DateTimeUtil.formatHhMm(startMillis, is24HourFormat)

            // Distance since the last GPS fix, converted from km and shown to one decimal followed
            // by the unit label; the debug row holding it is visible only when isDebug is set.
            val distToGpsUnit = AppUtils.convertValueToUnit(
                currentEvent.distanceLastGpsKm,
                OdometerUnits.KILOMETERS,
                odometerUnit
            )

            holder.llDebugginRowLL.isVisible = isDebug
            // The personal-conveyance flag is passed so the coordinate formatter can treat PC
            // positions differently.
            holder.tvLatitude.text = HosDataFormatter.formatLatLonValue(currentEvent.latitude, currentEvent.isPersonalConveyance)
            holder.tvLongitude.text =  HosDataFormatter.formatLatLonValue(currentEvent.longitude, currentEvent.isPersonalConveyance)
            holder.tvDistSinceGpsFix.text = String.format(
                Locale.getDefault(),
                "%.1f%s",
                distToGpsUnit,
                odometerUnit.label
            )
        }
    }

    @SuppressLint("ResourceType")
    @Suppress("MagicNumber")
    private fun updateUnidentifiedDriverEventsTable() {
        // Paper modes and Canada return before touching the list, so rows and placeholder
        // visibility from any earlier call stay as they were.
        val isBoardMode =
            regulationMode.isAOBRD() || regulationMode.isLOGBOOK() || country == RCountry.Canada
        if (isBoardMode) {
            return
        }

        // With no unidentified-driver session the list is empty and only the placeholder is shown.
        val currentSession = appState.unidentifiedDriverSession

        val unidentifiedEvents = if (currentSession !== null) {
            // History of the unidentified session clipped to this day's beginTime and endTime.
            currentSession.rHosAlg.hosList.getFilteredHistoryForDriver(
                beginTime,
                endTime,
                false,
                false,
                false,
                false
            ).filterNot {
                // Keeps only Active OnDuty or Driving events recorded on the day's vehicle; with
                // no daily vehicle the id is compared against null.
                it.eventType !in listOf<DutyStatus>(
                    OnDuty,
                    Driving
                ) || it.recordStatus != RecordStatus.Active || it.vehicleAssetId != daily.vehicle?.id
            }
        } else {
            emptyList()
        }

        val inflater = LayoutInflater.from(activity)

        unidentifiedRecordListVg.removeAllViews()

        unidentifiedEvents.forEach {
            val row = inflater.inflate(R.layout.roadside_inspection_unid_row, unidentifiedRecordListVg, false)
            val holder = UnidentifiedDriverHolder(row)

            row.tag = holder

            unidentifiedRecordListVg.addView(row)

            // Shown as clock time alone when the event starts on the same date as beginTime,
            // otherwise with the full date, so a drive begun the previous evening prints month,
            // day and year.
            val startTime = it.eventTime.withZone(userPrefs.homeTerminalTimeZone).run {
                val startDay = toRLocalDate()
                val begin = beginTime.toRLocalDate()

                if (startDay == begin) {
                    toString("hh:mm a")
                } else {
                    toString("MMM dd, yyyy hh:mm a")
                }
            }

            val endTime = it.endTimestamp.withZone(userPrefs.homeTerminalTimeZone).run {
                val endDay = toRLocalDate()
                // The qualified name is needed because the local endTime declared above shadows
                // the fragment's endTime property inside this lambda.
                val begin = this@UsaRoadsideInspectionFragment.endTime.toRLocalDate()

                if (endDay == begin) {
                    toString("hh:mm a")
                } else {
                    toString("MMM dd, yyyy hh:mm a")
                }
            }

            val distance = AppUtils.convertValueToUnit(
                it.odometerKm,
                OdometerUnits.KILOMETERS,
                odometerUnit
            )

            val eventTypeLabel = appContext.getString(it.eventType.label)

            holder.tvEventType.text = eventTypeLabel
            holder.tvLocation.text = if (it.eventType == Driving
                        && it.eventTime < beginTime) {
                ""
            } else {
                it.location
            }

            // Blank only for a manually entered zero odometer; any other reading is converted to
            // miles and rounded to whole units.
            holder.tvOdometer.text =
                if (it.odometerSource == OdometerSource.Manual && OdometerUtil.isZero(it.odometerKm)
                ) {
                    ""
                } else {
                    String.format(Locale.getDefault(), "%.0f", distance)
                }
            holder.tvStartTime.text = startTime
            holder.tvEndTime.text = endTime
        }

        // Exactly one of the placeholder and the list is visible after every rebuild.
        if (unidentifiedEvents.isEmpty()) {
            unidEmpty.isVisible = true
            unidentifiedRecordListVg.isVisible = false
        } else {
            unidEmpty.isVisible = false
            unidentifiedRecordListVg.isVisible = true
        }
    }

    /**
     * Looks up each cell of an event row once, when the row is inflated; updateEventsTable fills
     * these and stores the holder in the row's tag.
     */
    private inner class Holder(row: View) {
        val tvDuration = row.findViewById<TextView>(R.id.lrDuration)
        val tvEngineHours = row.findViewById<TextView>(R.id.lrLogEngineHours)
        val tvEventType = row.findViewById<TextView>(R.id.lrLogEventType)
        val tvLocation = row.findViewById<TextView>(R.id.lrLogLocation)
        val tvNote = row.findViewById<TextView>(R.id.lrLogNote)
        val tvOdometer = row.findViewById<TextView>(R.id.lrLogOdometer)
        val tvOrigin = row.findViewById<TextView>(R.id.lrLogOrigin)
        val tvTime = row.findViewById<TextView>(R.id.lrLogTime)
        val llDebugginRowLL = row.findViewById<LinearLayout>(R.id.lrDebugginRowLL)
        val tvLatitude = row.findViewById<TextView>(R.id.lrLogLatitude)
        val tvLongitude = row.findViewById<TextView>(R.id.lrLogLongitude)
        val tvDistSinceGpsFix = row.findViewById<TextView>(R.id.lrDistSinceGpsFix)

    }

    /**
     * Same per-row lookup for the unidentified-driver table, whose rows carry start and end times
     * instead of duration, note and origin.
     */
    private inner class UnidentifiedDriverHolder(row: View) {
        val tvEventType = row.findViewById<TextView>(R.id.lrLogEventType)
        val tvLocation = row.findViewById<TextView>(R.id.lrLogLocation)
        val tvOdometer = row.findViewById<TextView>(R.id.lrLogOdometer)
        val tvStartTime = row.findViewById<TextView>(R.id.lrLogStartTime)
        val tvEndTime = row.findViewById<TextView>(R.id.lrLogEndTime)
    }
}
