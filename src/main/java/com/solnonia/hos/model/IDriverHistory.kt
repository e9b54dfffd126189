/*
 * Defines a single logged event of a driver: duty status, intermediate, power, certification,
 * diagnostic and other types, each with position, odometer, engine hours and rule-calculation
 * results. It can copy itself into a new DriverHistory and reduce itself to the rules-engine
 * RDriverHistory. Extension functions on a list of these records cut time windows, filter them per
 * report type, count certifications, find previous and next statuses, and locate shift resets.
 * Most of them start from indices given by findHistoryBegin or findHistoryEnd and walk forward or
 * backward from there, so they rely on the list's order.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import java.io.Serializable
import java.util.LinkedHashSet
import java.util.UUID
import androidx.collection.LongSparseArray
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.datatransfer.output.DataTransferVehicle
import com.solnonia.datatransfer.output.DataTransferVehicleFormatter
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.model.impl.isFromUnidentifiedDriver
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isCCMTAType
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isFMCSAType
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.Internal
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.extensions.getTAG
import kotlin.math.absoluteValue

interface IDriverHistory : IModel, IRDriverHistory, Comparable<IRDriverHistory>, Serializable {

    /**
     * When set, isBetweenAutoDriving uses this as the end of an automatic driving period, in place
     * of the next duty status.
     */
    var autoEventEndTimestamp: RDateTime?

    var certificationCount: Int

    /**
     * getNumCertifiedEvent and getCertificationEventForLogDay match records on this date.
     */
    var certificationDate: RLocalDate?

    var changeRequestedBy: Long

    var changeRequestedByName: String

    var coDriverUserIds: List<Long>

    var coDriverUsernames: List<String>

    var dataCheck: Int

    var isDiagnosticIndicator: Boolean

    var distanceLastGpsKm: Double

    var editReason: String

    var engineHours: RDuration

    override var eventTime: RDateTime

    var eventSequenceIdentifier: Long?

    override var eventType: REventType

    var eventTypeSpecificData: String

    var state: RStateCountry?

    var gpsSource: GpsSource

    var location: String

    /**
     * Compared against HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY to tell manually entered
     * positions from known ones, in both latitude and longitude.
     */
    var latitude: Double

    var longitude: Double

    var isMalfunctionIndicator: Boolean

    var modifiedAt: RDateTime

    var note: String

    var note2: List<String>

    var odometerKm: Double

    var odometerSource: OdometerSource?

    var recordOrigin: RecordOrigin

    /**
     * Many helpers below accept only RecordStatus.Active records. The change-requested status is
     * what hasPendingEditRequestsUntil looks for.
     */
    override var recordStatus: RecordStatus

    var rejectionReason: String?

    val rejectedByUserServerIds: LinkedHashSet<Long>

    var regulationMode: RegulationMode

    var relatedUuid: UUID?

    var userServerId: Long

    var username: String

    var shippingDocsManifestNo: String?

    var speedKph: Double

    var trailerNumbers: String?

    var vehicleAssetId: Long?

    var vin: String

    fun isWithinVbusConnectionSpans(time: RDateTime): Boolean

    var isAgricultureException: Boolean

    var isDriverEdit: Boolean

    var isPersonalConveyance: Boolean

    /**
     * Flag determines Yard Moves event type.
     */
    var isYardMoves: Boolean

    var deletedAt: RDateTime?

    var editTime: RDateTime?

    var validBeginTime: RDateTime?

    var validEndTime: RDateTime?

    var canAdlHoursWorkShiftStart: RDateTime?

    var canAdlHoursWorkShiftEnd: RDateTime?

    var canAdlHoursDriving: RDuration?

    var canAdlHoursOffDuty: RDuration?

    var canAdlHoursOnDuty: RDuration?

    var canAdlHoursSleeper: RDuration?

    override var canOffDutyTimeDeferred: RDuration

    var uuid: UUID

    /**
     * Supplies the violations and the shiftResetTs value that the shift-reset searches read.
     */
    var driverCalc: DriverCalc

    var accumulatedOdometerKm: Double

    var agricultureSpans: List<RInterval>

    var elapsedEngineHours: RDuration

    var endOdometerKm: Double

    var lastStateBorderCrossedTimestamp: RDateTime?

    var nextViolation: RDriverViolation?

    var personalConveyanceSpanList: List<RInterval>

    var vbusConnectionSpanList: List<RInterval>

    var yardMovesSpanList: List<RInterval>

    var emergencyStateList: List<RInterval>

    fun getViolations(reconstructIfNecessary: Boolean = true, instant: RDateTime = RDateTime.MAX_DATE_TIME): List<RDriverViolation> =
        driverCalc.violations

    /**
     * True only for active records whose event is a duty-status type. getPrevStatus and
     * isBetweenAutoDriving use it to skip records that do not change status.
     */
    val isCalculationType: Boolean get() = recordStatus == RecordStatus.Active && this.isDutyStatusType()


    /**
     * Builds a new DriverHistory and sets each listed property from this record.
     * rejectedByUserServerIds is read-only, so its entries are added to the new record's set
     * rather than assigned.
     */
    fun copy(): IDriverHistory {
        val dh = DriverHistory()
        dh.id = id
        dh.serverId = serverId
        dh.lastChangedDate = lastChangedDate
        dh.restState = restState

        dh.versionNum = versionNum
        dh.autoEventEndTimestamp = autoEventEndTimestamp
        dh.canAdlHoursWorkShiftStart = canAdlHoursWorkShiftStart
        dh.canAdlHoursWorkShiftEnd = canAdlHoursWorkShiftEnd
        dh.canAdlHoursDriving = canAdlHoursDriving
        dh.canAdlHoursOffDuty = canAdlHoursOffDuty
        dh.canAdlHoursOnDuty = canAdlHoursOnDuty
        dh.canAdlHoursSleeper = canAdlHoursSleeper
        dh.canOffDutyTimeDeferred = canOffDutyTimeDeferred
        dh.certificationCount = certificationCount
        dh.certificationDate = certificationDate
        dh.changeRequestedBy = changeRequestedBy
        dh.changeRequestedByName = changeRequestedByName
        dh.coDriverUserIds = coDriverUserIds
        dh.coDriverUsernames = coDriverUsernames
        dh.dataCheck = dataCheck
        dh.isDiagnosticIndicator = isDiagnosticIndicator
        dh.distanceLastGpsKm = distanceLastGpsKm
        dh.editReason = editReason
        dh.engineHours = engineHours
        dh.eventSequenceIdentifier = eventSequenceIdentifier
        dh.eventTime = eventTime
        dh.eventType = eventType
        dh.eventTypeSpecificData = eventTypeSpecificData
        dh.state = state
        dh.gpsSource = gpsSource
        dh.location = location
        dh.latitude = latitude
        dh.longitude = longitude
        dh.isMalfunctionIndicator = isMalfunctionIndicator
        dh.modifiedAt = modifiedAt
        dh.note = note
        dh.odometerKm = odometerKm
        dh.odometerSource = odometerSource
        dh.recordOrigin = recordOrigin
        dh.recordStatus = recordStatus
        dh.rejectionReason = rejectionReason
        dh.regulationMode = regulationMode
        dh.relatedUuid = relatedUuid
        dh.userServerId = userServerId
        dh.username = username
        dh.shippingDocsManifestNo = shippingDocsManifestNo
        dh.speedKph = speedKph
        dh.trailerNumbers = trailerNumbers
        dh.vehicleAssetId = vehicleAssetId
        dh.vin = vin
        dh.deletedAt = deletedAt
        dh.editTime = editTime
        dh.isDriverEdit = isDriverEdit
        dh.validBeginTime = validBeginTime
        dh.validEndTime = validEndTime
        dh.uuid = uuid
        dh.accumulatedOdometerKm = accumulatedOdometerKm
        dh.agricultureSpans = agricultureSpans
        dh.driverCalc = driverCalc
        dh.elapsedEngineHours = elapsedEngineHours
        dh.endOdometerKm = endOdometerKm
        dh.endTimestamp = endTimestamp
        dh.isAgricultureException = isAgricultureException
        dh.isPersonalConveyance = isPersonalConveyance
        dh.isYardMoves = isYardMoves
        dh.lastStateBorderCrossedTimestamp = lastStateBorderCrossedTimestamp
        dh.nextViolation = nextViolation
        dh.personalConveyanceSpanList = personalConveyanceSpanList
        dh.rejectedByUserServerIds.addAll(rejectedByUserServerIds)
        dh.vbusConnectionSpanList = vbusConnectionSpanList
        dh.yardMovesSpanList = yardMovesSpanList
        dh.emergencyStateList = emergencyStateList

        return dh
    }

    /**
     * The id becomes a string, and only the CAN additional-hours fields, deferred off-duty time,
     * event time and type, note and status reach the rules model.
     */
    override fun toRDriverHistory(): RDriverHistory = RDriverHistory(
        id.toString(),
        canAdlHoursWorkShiftStart,
        canAdlHoursWorkShiftEnd,
        canAdlHoursDriving,
        canAdlHoursOffDuty,
        canAdlHoursOnDuty,
        canAdlHoursSleeper,
        canOffDutyTimeDeferred,
        eventTime,
        eventType,
        note,
        recordStatus
    )
}

/**
 * Only active records contribute. A violation is added once, when its timestamp lies in the
 * interval and an equal one is not already in the list. The result keeps first-seen order, with
 * each check scanning the list built so far.
 */
fun List<IDriverHistory>.getAllViolations(
    includeRulesViolations: Boolean,
    interval: RInterval
): List<RDriverViolation> {
    val list = mutableListOf<RDriverViolation>()
    this.forEach { history ->
        if (history.recordStatus == RecordStatus.Active) {
            history.getViolations(includeRulesViolations).forEach { violation ->
                if (interval.contains(violation.timestamp) && !list.contains(violation)) {
                    list += violation
                }
            }
        }
    }
    return list
}

/**
 * An empty list always counts as having no events. Otherwise, when the searches for the start and
 * the end of the day land on the same index, nothing lies between them.
 */
fun List<IRDriverHistory>.isNoEventForTheDay(daily: IDriverDaily): Boolean {
    if (isEmpty()) {
        return true
    }

    val dayBegin = daily.toStartOfDay()
    val endOfDay = daily.toEndOfDay()
    val indexBegin = findHistoryBegin(dayBegin).first
    val indexEnd = findHistoryEnd(endOfDay).first

    return indexBegin == indexEnd
}

/**
 * Returns null only for an empty list. The backward walk stops at index 0 without testing it, so
 * the first record is returned whatever its type or status.
 */
fun List<IDriverHistory>.getLastActiveDuty(daily: IDriverDaily): IDriverHistory? {
    if (isEmpty()) {
        return null
    }

    var index = findHistoryBegin(daily.toEndOfDay()).first.toInt()

    // back up to the last active duty status at or before the end of day (or index zero)
    while ((index > 0) && (!this[index].eventType.isDutyStatus || this[index].recordStatus.isNotActive())) {
        index--
    }

    return this[index]
}

/**
 * For deferral day 1 the search window is this log day alone. Otherwise it runs from the start of
 * the previous log day, fetched through dailyCache, to the end of this one. The newest CAN day-1
 * deferral event inside the window supplies the deferred time, and RDuration.ZERO is used when
 * there is none.
 */
fun List<IRDriverHistory>.getCanOffDutyTimeDeferred(daily: IDriverDaily, dailyCache: IDriverDailyCache): RDuration {
    val interval = if (daily.isCanOffDutyDeferDay1()) {
        RInterval(daily.toStartOfDay(), daily.toEndOfDay())
    } else {
        RInterval(
            dailyCache.getDaily(daily.logDate.minusDays(1)).toStartOfDay(),
            daily.toEndOfDay()
        )
    }

    return reversed().firstOrNull {
        it.eventType.isCanOffDutyDeferDay1 && interval.contains(it.eventTime)
    }?.canOffDutyTimeDeferred ?: RDuration.ZERO
}

/**
 * Builds the distinct vehicles seen in the relevant records, newest record first. Each record
 * becomes a pair of vehicle asset id and VIN, with a missing asset id replaced by the dummy "none"
 * id.
 */
fun List<IDriverHistory>.getFormattedVehicleHolder(
    equipmentUtil: EquipmentUtil,
    addVehicleNone: Boolean
): DataTransferVehicleFormatter {
    val differentVehicleList = mutableSetOf<DataTransferVehicle>()
    val filteredHistory = asSequence()
        .filter {
            it.isDutyStatus() ||
                    it.eventType.isInterType ||
                    it.eventType.isPcOrYmType ||
                    it.eventType.isPowerType ||
                    it.eventType.isCanOffDutyDeferType ||
                    it.eventType.isCanCycleType ||
                    it.eventType.isOperatingZoneType ||
                    it.eventType.isCertificationType ||
                    it.eventType is MalDiag
        }
        .sortedByDescending { it.eventTime }
        .toList()

    val uniqueVehicleHolder = mutableSetOf<Pair<Long, String>>()

    val dummyNoneId = EquipmentUtil.DUMMY_VEHICLE_NONE.id

    val lastKnowVinCache = LongSparseArray<String>()

    val currentHolder = filteredHistory.map {
        val vehicleAssetId = it.vehicleAssetId ?: dummyNoneId
        // it.vin is never null, so vin becomes null only after a miss in the placeholder cache
        // below.
        var vin: String? = it.vin

        // a VIN starting with "-" is a placeholder; use the last known VIN of that vehicle instead
        if (vin?.startsWith("-") == true) {
            vin = lastKnowVinCache[vehicleAssetId]
        }

        if (vin == null) {
            // On a cache miss the newest record of the same asset with a usable VIN supplies it,
            // and the result is cached for the next placeholder. For example, records for asset 7
            // with VINs "-1" and "ABC" resolve both to (7, "ABC"). If no usable VIN exists, the
            // placeholder itself is kept.
            vin = filteredHistory.firstOrNull { item ->
                item.vehicleAssetId == vehicleAssetId && !item.vin.isBlank() && item.vin != "unknown_vin" && !item.vin.startsWith("-")
            }?.vin

            if (vin != null) {
                lastKnowVinCache.put(vehicleAssetId, vin)
            }
        }

        vin = vin ?: it.vin

        vehicleAssetId to vin
    }

    // mutableSetOf keeps insertion order, so the unique pairs stay newest first.
    currentHolder.forEach { item ->
        if (!uniqueVehicleHolder.contains(item)) {
            uniqueVehicleHolder += item
        }
    }

    uniqueVehicleHolder.forEach { (vehicleAssetId, vin) ->
        val isValidAssetId =
            vehicleAssetId != EquipmentUtil.DUMMY_VEHICLE_NONE.id &&
                    vehicleAssetId != EquipmentUtil.DUMMY_VEHICLE_NOT_SELECTED.id

        // Pairs with a usable VIN and a real asset id become vehicles named from the equipment
        // lookup, or with an empty name if the lookup finds nothing. Every other pair adds the
        // shared "none" vehicle, but only when addVehicleNone is set.
        if (vin.isNotBlank() && vin != "unknown_vin" && isValidAssetId) {
            val equipment = equipmentUtil.getEquipmentById(vehicleAssetId)
            val vdm = DataTransferVehicle(
                vehicleAssetId,
                equipment?.name.orEmpty(),
                vin
            )
            differentVehicleList += vdm
        } else if (addVehicleNone) {
            differentVehicleList += DataTransferVehicle.dataVehicleNone
        }
    }

    return DataTransferVehicleFormatter(differentVehicleList.toList())
}

fun List<IDriverHistory>.getLastELDIdentifier(
    accProp: AccountPropertyUtil,
    vbusDevice: VbusDevice,
    appType: AppType
): String {
    // The note of the newest active EldIdentifier record wins. Only when no such record exists is
    // the identifier taken from account properties for the device and app type.
    val lastIdentifier = lastOrNull { it.isActive() && it.eventType is EldIdentifier }
    return lastIdentifier?.note ?: accProp.getEldIdentifier(
        vbusDevice,
        appType
    )
}

fun List<IDriverHistory>.hasDiagnosticOrClear() =
    any { it.eventType.isDiagnostic || it.eventType.isDiagnosticClear }

fun List<IDriverHistory>.hasMalfunctionOrClear() =
    any { it.eventType.isMalfunction || it.eventType.isMalfunctionClear }

fun List<IDriverHistory>.hasPendingEditRequestsUntil(
    endTimestamp: RDateTime?,
    daily: IDriverDaily?
): Boolean {
    // Only when both an end time and a daily are given is the search narrowed to the active window
    // from that day's start to the end time. Otherwise the whole list is searched.
    val history = if (endTimestamp != null && daily != null) {
        getActiveHistoryForEndTimeStamp(daily.toStartOfDay(), endTimestamp)
    } else {
        this
    }

    return history.reversed().any { (it.recordStatus == RecordStatus.InactiveChangeRequested) }
}

/**
 * Returns the records relevant to the interval between beginTime and endTime, including the duty
 * status already in force at beginTime. An empty list gives an empty result.
 */
fun List<IDriverHistory>.getActiveHistoryForEndTimeStamp(
    beginTime: RDateTime,
    endTime: RDateTime
): List<IDriverHistory> {
    if (isEmpty()) {
        return emptyList()
    }

    // Backs up to an active duty-status record with a non-zero duration, so the status that spans
    // beginTime is part of the slice.
    var indexBegin = findHistoryBegin(beginTime).first.toInt()

    // widen the start back to the active duty status with a duration that covers the begin time
    while (
        indexBegin > 0 &&
        (!this[indexBegin].isDutyStatusType() ||
                this[indexBegin].calcDuration() == RDuration.ZERO || this[indexBegin].recordStatus.isNotActive())
    ) {
        indexBegin--
    }

    // The scan forward stops on the next active duty status with a duration. subList excludes that
    // index, so records up to that status are kept but the status itself is not.
    var indexEnd = findHistoryEnd(endTime).first.toInt() + 1

    // widen the end up to the next active duty status with a duration
    while (
        indexEnd < this.size && (
                !this[indexEnd].isDutyStatusType() ||
                        this[indexEnd].calcDuration() == RDuration.ZERO ||
                        this[indexEnd].recordStatus.isNotActive()
                )
    ) {
        indexEnd++
    }

    val interval = RInterval(beginTime, endTime)
    val history = subList(indexBegin, indexEnd)

    // Keeps a record if it starts in the interval, if it ends in the interval, or, for duty-status
    // types only, if it spans the whole interval. A duty status ends at endTimestamp and any other
    // event at its own time. For example, with an interval of 08:00 to 10:00, a drive from 07:00
    // to 11:00 is kept by the third test, while off-duty from 06:00 to 07:00 is dropped.
    return history.filter { driverHistory ->
        val historyEnd =
            if (driverHistory.eventType.isDutyStatusType) {
                driverHistory.endTimestamp
            } else {
                driverHistory.eventTime
            }
        (interval.start <= driverHistory.eventTime && driverHistory.eventTime < interval.end) ||
                (interval.start <= historyEnd && historyEnd < interval.end) ||
                (RInterval(
                    driverHistory.eventTime,
                    historyEnd
                ).contains(interval) && driverHistory.eventType.isDutyStatusType)
    }
}

fun List<IDriverHistory>.getFilteredHistoryForDriver(
    beginTime: RDateTime,
    endTime: RDateTime,
    addBorderAndYardMove: Boolean = false,
    addDriverSOD: Boolean = false,
    addVBusConnectDisconnect: Boolean = false,
    skipFilterProcess: Boolean = false
): List<IDriverHistory> {

    val history = getActiveHistoryForEndTimeStamp(beginTime, endTime)

    // Returns the unfiltered window, skipping every type test.
    if (skipFilterProcess) {
        return history
    }

    // Keeps every FMCSA type. Among Internal events it drops BorderCrossing when
    // addBorderAndYardMove is true, StartOfDayOdo when addDriverSOD is true, VbusConnected and
    // VbusDisconnected when addVBusConnectDisconnect is true, and EldIdentifier in all cases.
    return history.filter { driverHistory ->
        driverHistory.eventType.isFMCSAType ||
                (driverHistory.eventType is Internal &&
                        !(addBorderAndYardMove && driverHistory.eventType is BorderCrossing) &&
                        !(addDriverSOD && driverHistory.eventType is StartOfDayOdo) &&
                        !(addVBusConnectDisconnect &&
                                (driverHistory.eventType is VbusConnected || driverHistory.eventType is VbusDisconnected)
                                ) && driverHistory.eventType !is EldIdentifier
                )
    }
}

fun List<IDriverHistory>.getPersonalConveyancePairs(beginTime: RDateTime, endTime: RDateTime) =
    getActiveHistoryForEndTimeStamp(beginTime, endTime).filter { it.eventType is PC }

fun List<IDriverHistory>.getFilteredHistoryForFmcsa(
    beginTime: RDateTime,
    endTime: RDateTime
): List<IDriverHistory> {
    val history = getActiveHistoryForEndTimeStamp(beginTime, endTime)
    return history.filter { it.eventType.isFMCSAType }
}

fun List<IDriverHistory>.getFilteredHistoryForCcmta(
    beginTime: RDateTime,
    endTime: RDateTime
): List<IDriverHistory> {
    val history = getActiveHistoryForEndTimeStamp(beginTime, endTime)
    // Remarks count as CCMTA rows only when they were not recorded automatically.
    return history.filter { it.eventType.isCCMTAType || (it.eventType.isRemark && it.recordOrigin != RecordOrigin.Auto) }
}

fun List<IDriverHistory>.getFilteredListForVehicle(
    beginTime: RDateTime,
    endTime: RDateTime,
    vehicleAssetIds: List<Long>
): List<IDriverHistory> {
    val history = getActiveHistoryForEndTimeStamp(beginTime, endTime)
    // Records with a null vehicle asset id never match the list.
    return history.filter { it.vehicleAssetId in vehicleAssetIds }
}

/**
 * These two search the whole list with no status filter, so inactive records can be returned.
 */
fun List<IDriverHistory>.getLastCargoSecurementRemark() =
    findLast { it.eventType is CargoSecurement }

fun List<IDriverHistory>.getLastEldLoginLogoutEvent() =
    lastOrNull { it.eventType.isLoginOrLogout }

/**
 * Scans from the end for the newest active PowerOn or PowerOnRP at or before the timestamp, and
 * returns null when there is none.
 */
fun List<IDriverHistory>.getPrevPowerOnEventByRDateTime(timestamp: RDateTime): IDriverHistory? {
    for (i in indices.reversed()) {
        val history = this[i]
        if (history.recordStatus == RecordStatus.Active && history.eventTime <= timestamp) {
            when (history.eventType) {
                PowerOn, PowerOnRP -> return history
                else -> {}
            }
        }
    }

    return null
}

fun List<IDriverHistory>.getCertificationEventForLogDay(
    logDay: RLocalDate
): List<IDriverHistory> {
    // Matches Certify events on their certification date only, whatever their record status.
    val results = filter { it.certificationDate == logDay && it.eventType == Certify }
    return results.toMutableList()
}

/**
 * The newest record carrying this certification date gives the next count as its count plus one.
 * With no such record the count is 1. The result is capped at 9: a last count of 4 gives 5, and a
 * last count of 9 still gives 9.
 */
fun List<IDriverHistory>.getNumCertifiedEvent(certificationDate: RLocalDate): Int {
    var count = 1

    for (i in indices.reversed()) {
        val history = this[i]
        if (history.certificationDate != null) {
            if (certificationDate == history.certificationDate) {
                count = history.certificationCount + 1
                break
            }
        }
    }

    if (count > 9) {
        count = 9
    }

    return count
}

/**
 * Returns the index of the first duty status strictly after the instant, counting active records
 * only unless includeInactive is set. It returns null for an empty list or when there is no such
 * status.
 */
fun List<IDriverHistory>.getNextStatus(instant: RDateTime, includeInactive: Boolean): Int? {
    if (isEmpty()) {
        return null
    }

    val indexBegin = findHistoryBegin(instant).first.toInt()

    for (i in indexBegin until size) {
        val history = this[i]

        if (
            history.eventType.isDutyStatus &&
            ((history.recordStatus == RecordStatus.Active || includeInactive)) &&
            history.eventTime > instant
        ) {
            return i
        }
    }

    return null
}

/**
 * Walks back for the newest calculation-type record strictly before the instant. It throws when
 * there is none, including when the end index is negative, so callers need an earlier active duty
 * status to exist.
 */
fun List<IDriverHistory>.getPrevStatus(instant: RDateTime): Int {
    val indexEnd = findHistoryEnd(instant).first.toInt()

    if (indexEnd >= 0) {
        for (i in indexEnd downTo 0) {
            val history = this[i]

            if (history.isCalculationType && history.eventTime < instant) {
                return i
            }
        }
    }

    throw RuntimeException("${getTAG()} getPrevHist")
}

/**
 * Like getPrevStatus, but tests the event's duty-status type together with isNotActive instead of
 * isCalculationType. It also throws when nothing is found.
 */
fun List<IDriverHistory>.getPrevDutyStatusType(instant: RDateTime): Int {
    val indexEnd = findHistoryEnd(instant).first.toInt()

    if (indexEnd >= 0) {
        for (i in indexEnd downTo 0) {
            val history = this[i]

            if (
                history.eventType.isDutyStatusType &&
                !history.recordStatus.isNotActive() &&
                history.eventTime < instant
            ) {
                return i
            }
        }
    }

    throw RuntimeException("${getTAG()} getPrevHist")
}

/**
 * Whether [historyTimestamp] falls inside a period of automatically recorded driving. The period ends at the
 * auto event end timestamp if set, else at the next duty status, else at [instant].
 */
fun List<IDriverHistory>.isBetweenAutoDriving(historyTimestamp: RDateTime, instant: RDateTime): Boolean {
    if (isEmpty()) {
        return false
    }
    // find the history record that the timestamp belongs to
    var index = findHistoryBegin(historyTimestamp).first.toInt()
    var lastStatus = this[index]

    // find the next duty status after the timestamp
    val nextStatus = getNextStatus(historyTimestamp, false)

    // step back over events that are not calculation types to the last status change
    while (!lastStatus.isCalculationType) {
        // Reaching the first record without a status change means no driving period can contain
        // the timestamp.
        if (index == 0) return false
        index--
        lastStatus = this[index]
    }

    // only auto driving that starts before the timestamp and ends after it counts
    var retVal = false
    if (lastStatus.isAutoDrivingEvent) {
        val endOfHistory =
            lastStatus.autoEventEndTimestamp ?: if (nextStatus != null) {
                this[nextStatus].eventTime
            } else {
                instant
            }
        // Both bounds are strict, so a timestamp equal to the drive's start or end does not count.
        // For example, auto driving from 08:00 with the next status at 09:00 gives true for 08:30
        // and false for 09:00.
        if (lastStatus.eventTime < historyTimestamp && endOfHistory > historyTimestamp) {
            // if the timestamp is during auto driving, return true
            retVal = true
        }
    }

    return retVal
}

/**
 * The search starts just after the last shift reset at or before dateTime, or at index 0 when
 * there is none. The first on-duty or driving record is returned. If its position was entered
 * manually, the next later record of any type with a known position is returned instead, which can
 * be null.
 */
fun List<IDriverHistory>.findFirstOnDutyEventAfterLastShiftReset(dateTime: RDateTime): IDriverHistory? {
    val indexOfLastShiftReset = findIndexOfLastShiftReset(dateTime)
    var onDutyEvent: IDriverHistory? = null
    for (i in (indexOfLastShiftReset + 1) until this.size) {
        if (this[i].eventType.isOnDuty || this[i].eventType.isDriving) {
            onDutyEvent = this[i]
            if (onDutyEvent.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY || onDutyEvent.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) {
                onDutyEvent = getNextEventWithKnownPosition(i)
            }
            break
        }
    }
    return onDutyEvent
}

/**
 * Returns the newest record, scanning from the end, whose shift reset time is strictly before
 * dateTime. The fallback is overwritten on every earlier record that passes, so it ends as the
 * lowest-index record with a non-epoch event time before dateTime.
 */
fun List<IDriverHistory>.findTheLastShiftReset(dateTime: RDateTime): IDriverHistory? {
    var lastEventBeforeDate: IDriverHistory? = null
    for (i in indices.reversed()) {
        val hist = this[i]
        val firstShift = hist.driverCalc.shiftResetTs
        if (firstShift != null && firstShift.isBefore(dateTime)) {
            return hist
        } else if (!hist.eventTime.isEqual(RDateTime.EPOCH) && hist.eventTime.isBefore(dateTime)) {
            lastEventBeforeDate = hist
        }
    }
    return lastEventBeforeDate
}

/**
 * Returns the first record after eventInx whose latitude and longitude both differ from the
 * manual-entry marker. It returns null if none exists.
 */
fun List<IDriverHistory>.getNextEventWithKnownPosition(eventInx: Int): IDriverHistory? {
    var event: IDriverHistory? = null
    for (i in (eventInx + 1) until this.size) {
        val histToCheck: IDriverHistory = this[i]
        if (histToCheck.latitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY && histToCheck.longitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) {
            event = histToCheck
            break
        }
    }
    return event
}

/**
 * Unlike findTheLastShiftReset, a reset exactly at dateTime matches here, because the test is
 * millis less than or equal. The result is -1 when there is none.
 */
fun List<IDriverHistory>.findIndexOfLastShiftReset(dateTime: RDateTime): Int {
    var hist: IDriverHistory?
    for (i in indices.reversed()) {
        hist = this[i]
        val firstShift = hist.driverCalc.shiftResetTs
        if (firstShift != null && firstShift.millis <= dateTime.millis) {
            return i
        }
    }
    return -1
}

/**
 * Starts the search after the last qualifying intermediate event, or from index 0 when there is
 * none. If no active duty status follows, the intermediate record itself is returned, or null if
 * there was none.
 */
fun List<IDriverHistory>.findFirstDutyStatusAfterLastIntermediateEvent(
    regulationMode: RegulationMode
): IDriverHistory? {
    val lastIntermediateEventIndex = indexOfLastInterBeforeNextDutyStatus(regulationMode)

    for (i in (lastIntermediateEventIndex + 1) until this.size) {
        if (this[i].isActive() && this[i].eventType.isDutyStatus) {
            return this[i]
        }
    }

    return if (lastIntermediateEventIndex != -1) this[lastIntermediateEventIndex] else null
}

/**
 * Scans from the start and stops at the first active duty status, remembering the last active
 * Inter event with a non-zero odometer. Outside ELD mode nothing qualifies, so the result is
 * always -1. For example, Inter with odometer 100, Inter with odometer 0, then OnDuty, gives 0.
 */
fun List<IDriverHistory>.indexOfLastInterBeforeNextDutyStatus(
    regulationMode: RegulationMode
): Int {
    var lastInterIndex = -1

    for (i in indices) {
        if (this[i].odometerKm != 0.0 &&
            regulationMode == RegulationMode.ELD &&
            this[i].eventType == Inter &&
            this[i].recordStatus == RecordStatus.Active
        ) {
            lastInterIndex = i
        } else if (this[i].isActive() && this[i].eventType.isDutyStatus) {
            break
        }
    }

    return lastInterIndex
}


/**
 * An exact 0.0 in either coordinate counts as missing, and values outside ±90 for latitude or ±180
 * for longitude are rejected.
 */
val IDriverHistory.hasValidCoordinates get() = latitude != 0.0
        && longitude != 0.0
        && latitude.absoluteValue <= 90.0
        && longitude.absoluteValue <= 180.0

/**
 * Counts driving events recorded automatically or taken over from the unidentified driver. It is
 * the test isBetweenAutoDriving applies.
 */
val IDriverHistory.isAutoDrivingEvent
    get() = eventType.isDriving && (recordOrigin.isAuto || recordOrigin.isFromUnidentifiedDriver)
