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

interface IDriverHistory : IModel, IRDriverHistory, Comparable<IRDriverHistory>, Serializable {

    var autoEventEndTimestamp: RDateTime

    var certificationCount: Int

    var certificationDate: RLocalDate?

    var changeRequestedBy: Long

    var changeRequestedByName: String

    var coDriverUserIds: List<Long>

    var coDriverUsernames: List<String>

    var dataCheck: Int

    var isDiagnosticIndicator: Boolean

    var distanceLastGpsKm: Double

    var editReason: String?

    var engineHours: RDuration?

    override var eventTime: RDateTime?

    var eventSequenceIdentifier: Long?

    override var eventType: REventType?

    var eventTypeSpecificData: String?

    var state: RStateCountry?

    var gpsSource: GpsSource

    var location: String?

    var latitude: Double

    var longitude: Double

    var isMalfunctionIndicator: Boolean

    var modifiedAt: RDateTime

    var note: String

    var note2: List<String>

    var odometerKm: Double

    var odometerSource: OdometerSource?

    var recordOrigin: RecordOrigin

    override var recordStatus: RecordStatus?

    var rejectionReason: String?

    val rejectedByUserServerIds: LinkedHashSet<Long>

    var regulationMode: RegulationMode

    var relatedUuid: UUID?

    var userServerId: Long

    var username: String?

    var shippingDocsManifestNo: String?

    var speedKph: Double

    var trailerNumbers: String?

    var vehicleAssetId: Long?

    var vin: String

    /**
     * Reports whether time falls inside one of the vehicle bus connection spans.
     */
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

    var canAdlHoursWorkShiftStart: RDateTime

    var canAdlHoursWorkShiftEnd: RDateTime

    var canAdlHoursDriving: RDuration

    var canAdlHoursOffDuty: RDuration

    var canAdlHoursOnDuty: RDuration

    var canAdlHoursSleeper: RDuration

    override var canOffDutyTimeDeferred: RDuration

    var uuid: UUID

    var driverCalc: DriverCalc

    var accumulatedOdometerKm: Double

    var agricultureSpans: List<RInterval>

    var elapsedEngineHours: RDuration

    var endOdometerKm: Double

    var lastStateBorderCrossedTimestamp: RDateTime?

    var nextViolation: RDriverViolation?

    var personalConveyanceSpanList: List<RInterval>

    /**
     * Intervals while a vehicle bus connection was present, used by isWithinVbusConnectionSpans.
     */
    var vbusConnectionSpanList: List<RInterval>

    var yardMovesSpanList: List<RInterval>

    var emergencyStateList: List<RInterval>

    /**
     * Both parameters are ignored; violations always come straight from driverCalc with no
     * reconstruction or time filtering.
     */
    fun getViolations(reconstructIfNecessary: Boolean = true, instant: RDateTime = RDateTime.MAX_DATE_TIME): List<RDriverViolation> =
        driverCalc.violations

    /**
     * True only for Active records of a duty-status event type; inactive or other events are left
     * out.
     */
    val isCalculationType: Boolean get() = recordStatus == RecordStatus.Active && this.isDutyStatusType


    /**
     * Shallow copy: lists, spans, driverCalc and other reference fields are shared with the
     * source, so mutating one through the copy affects the original.
     */
    fun copy(): IDriverHistory {
        // note2 is not copied and keeps whatever DriverHistory sets by default.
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
        // endTimestamp comes from IRDriverHistory rather than this interface and is copied along
        // with the other fields.
        dh.endTimestamp = endTimestamp
        dh.isAgricultureException = isAgricultureException
        dh.isPersonalConveyance = isPersonalConveyance
        dh.isYardMoves = isYardMoves
        dh.lastStateBorderCrossedTimestamp = lastStateBorderCrossedTimestamp
        dh.nextViolation = nextViolation
        dh.personalConveyanceSpanList = personalConveyanceSpanList
        // rejectedByUserServerIds is read-only, so its entries are added into the new record's own
        // set instead of assigning the reference.
        dh.rejectedByUserServerIds.addAll(rejectedByUserServerIds)
        dh.vbusConnectionSpanList = vbusConnectionSpanList
        dh.yardMovesSpanList = yardMovesSpanList
        dh.emergencyStateList = emergencyStateList

        return dh
    }

    /**
     * Carries only the Canadian hours, deferral, event time, type, note and status; the id is
     * passed as its string form.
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
