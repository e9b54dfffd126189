/*
 * Holds one log record as a mutable object whose stored properties all have defaults. A plain
 * DriverHistory() is usable at once, except for eventType, which stays unset until it is assigned.
 * Properties marked @Transient carry values worked out for the rules; Java serialization skips
 * them, and so does Gson under its default settings. Builder is the usual way to make a record: it
 * edits either a fresh record or a copy of an existing one, and build() returns that same object.
 * SwitchTrailerRemarkEvent, for example, fills note and trailerNumbers through it after the base
 * remark builder.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import java.util.LinkedHashSet
import java.util.UUID

/**
 * One driver log record as stored in the DriverHistory table.
 */
class DriverHistory : Model(), IDriverHistory {

    override var autoEventEndTimestamp: RDateTime? = null

    override var certificationCount: Int = 0

    override var certificationDate: RLocalDate? = null

    override var changeRequestedBy: Long = 0

    override var changeRequestedByName: String = ""

    /**
     * These are two separate lists, and nothing here keeps coDriverUserIds and coDriverUsernames
     * the same length or in the same order.
     */
    override var coDriverUserIds: List<Long> = emptyList()

    override var coDriverUsernames: List<String> = emptyList()

    override var dataCheck: Int = 0

    override var isDiagnosticIndicator: Boolean = false

    override var distanceLastGpsKm: Double = 0.0

    override var editReason: String = ""

    override var engineHours: RDuration = RDuration(0)

    /**
     * Defaults to epoch millisecond 0 until an event time is set.
     */
    override var eventTime: RDateTime = RDateTime(0)

    override var eventSequenceIdentifier: Long? = null

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, which is why
     * toString checks isInitialized.
     */
    override lateinit var eventType: REventType

    override var eventTypeSpecificData: String = ""

    override var state: RStateCountry? = null

    override var gpsSource: GpsSource = GpsSource.EITHER_DEVICE

    override var location: String = ""

    override var latitude: Double = 0.0

    override var longitude: Double = 0.0

    override var isMalfunctionIndicator: Boolean = false

    override var modifiedAt: RDateTime = RDateTime(0)

    override var note: String = ""

    override var note2: List<String> = emptyList()

    override var odometerKm: Double = 0.0

    override var odometerSource: OdometerSource? = null

    /**
     * A builder with no source starts from these defaults: Auto origin, Active status, ELD mode
     * and the EITHER_DEVICE GPS source.
     */
    override var recordOrigin: RecordOrigin = RecordOrigin.Auto

    override var recordStatus: RecordStatus = RecordStatus.Active

    override var rejectionReason: String? = null

    override var regulationMode: RegulationMode = RegulationMode.ELD

    override var relatedUuid: UUID? = null

    override var userServerId: Long = 0

    override var username: String = ""

    override var shippingDocsManifestNo: String? = null

    override var speedKph: Double = 0.0

    override var trailerNumbers: String? = null

    /**
     * When set through the Builder it is either null or positive, never 0 or negative.
     */
    override var vehicleAssetId: Long? = null

    override var vin: String = ""

    override var isAgricultureException: Boolean = false

    override var isDriverEdit: Boolean = false

    override var isPersonalConveyance: Boolean = false

    override var isYardMoves: Boolean = false

    override var deletedAt: RDateTime? = null

    override var editTime: RDateTime? = null

    override var validBeginTime: RDateTime? = null

    override var validEndTime: RDateTime? = null

    override var canAdlHoursWorkShiftStart: RDateTime? = null

    override var canAdlHoursWorkShiftEnd: RDateTime? = null

    override var canAdlHoursDriving: RDuration? = null

    override var canAdlHoursOffDuty: RDuration? = null

    override var canAdlHoursOnDuty: RDuration? = null

    override var canAdlHoursSleeper: RDuration? = null

    /**
     * Unlike the canAdl fields above, it is not nullable and starts at a zero duration.
     */
    override var canOffDutyTimeDeferred: RDuration = RDuration(0)

    /**
     * Each instance draws a fresh random UUID, so records built from scratch differ unless uuid()
     * sets one.
     */
    override var uuid: UUID = UUID.randomUUID()

    // What the rules engine and the transient-properties helper work out for each event: neither stored nor sent.

    /**
     * Empty until the rules engine's calc is copied in; the unidentified driver's events never get one.
     */
    @Transient override var driverCalc: DriverCalc = DriverCalc.Builder().build()

    /**
     * These values start at zero or empty and stay that way until filled in, so a freshly built
     * record reports no spans and no odometer totals.
     */
    @Transient override var accumulatedOdometerKm: Double = 0.0

    @Transient override var agricultureSpans: List<RInterval> = emptyList()

    @Transient override var elapsedEngineHours: RDuration = RDuration(0)

    @Transient override var endOdometerKm: Double = 0.0

    @Transient override var lastStateBorderCrossedTimestamp: RDateTime? = null

    @Transient override var nextViolation: RDriverViolation? = null

    @Transient override var personalConveyanceSpanList: List<RInterval> = emptyList()

    /**
     * While this list is empty, isWithinVbusConnectionSpans returns false for every time.
     */
    @Transient override var vbusConnectionSpanList: List<RInterval> = emptyList()

    @Transient override var yardMovesSpanList: List<RInterval> = emptyList()

    @Transient override var emergencyStateList: List<RInterval> = emptyList()

    override val rejectedByUserServerIds: LinkedHashSet<Long> = LinkedHashSet()

    /**
     * Set by the rules engine; an event with no following event lasts indefinitely.
     */
    @Transient override var endTimestamp: RDateTime = RDateTime.MAX_DATE_TIME

    /**
     * The local id as text, so id 42 gives "42".
     */
    override val rulesId: String
        get() = id.toString()

    /**
     * Worked out again on every read by converting the whole record with toRDriverHistory();
     * nothing is cached here.
     */
    override val exceptionsAdded: List<RHosException>
        get() = toRDriverHistory().exceptionsAdded

    /**
     * True when any span contains the time.
     */
    override fun isWithinVbusConnectionSpans(time: RDateTime): Boolean =
        vbusConnectionSpanList.any { it.contains(time) }

    /**
     * The argument is never looked at.
     */
    override fun shouldIncrementVersionNumber(o: Any): Boolean = true

    override fun toString(): String = "DriverHistory(id=$id, serverId=$serverId, eventTime=$eventTime, " +
        "eventType=${if (this::eventType.isInitialized) eventType else null}, recordStatus=$recordStatus)"

    /**
     * Builds a record field by field; started from an existing record it changes a copy of it.
     */
    class Builder(history: IDriverHistory? = null) {
        /**
         * Without a source, a blank record with the defaults above is used. With a source, the
         * cast needs history.copy() to return a DriverHistory, or construction fails with
         * ClassCastException.
         */
        private val h: DriverHistory = (history?.copy() ?: DriverHistory()) as DriverHistory

        /**
         * Property form of note(); both write the same field of the record being built.
         */
        var note: String
            get() = h.note
            set(value) {
                h.note = value
            }

        /**
         * Reports isDriverEdit of the record as built so far, including a value taken from the
         * source.
         */
        val driverEdited: Boolean
            get() = h.isDriverEdit

        fun note(note: String) = apply { h.note = note }

        fun restState(restState: RestState) = apply { h.restState = restState }

        /**
         * The setter is renamed on the JVM because its default name,
         * setEventTypeSpecificData(String), would clash with the explicit function of that name
         * below.
         */
        @set:JvmName("eventTypeSpecificDataValue")
        var eventTypeSpecificData: String
            get() = h.eventTypeSpecificData
            set(value) {
                h.eventTypeSpecificData = value
            }

        /**
         * This and setNote2 return Unit, so unlike the chained setters they cannot be followed by
         * another call.
         */
        fun setEventTypeSpecificData(eventTypeSpecificData: String) {
            h.eventTypeSpecificData = eventTypeSpecificData
        }

        fun setNote2(note2: List<String>) {
            h.note2 = note2
        }

        fun autoEventEndTimestamp(autoEventEndTimestamp: RDateTime?) = apply { h.autoEventEndTimestamp = autoEventEndTimestamp }

        fun certificationCount(certificationCount: Int) = apply { h.certificationCount = certificationCount }

        fun certificationDate(certificationDate: RLocalDate?) = apply { h.certificationDate = certificationDate }

        fun changeRequestedBy(changeRequestedBy: Long) = apply { h.changeRequestedBy = changeRequestedBy }

        fun changeRequestedByName(changeRequestedByName: String) = apply { h.changeRequestedByName = changeRequestedByName }

        fun coDriverUserIds(coDriverUserIds: List<Long>) = apply { h.coDriverUserIds = coDriverUserIds }

        fun coDriverUsernames(coDriverUsernames: List<String>) = apply { h.coDriverUsernames = coDriverUsernames }

        fun dataCheck(dataCheck: Int) = apply { h.dataCheck = dataCheck }

        fun diagnosticIndicator(isDiagnosticIndicator: Boolean) = apply { h.isDiagnosticIndicator = isDiagnosticIndicator }

        fun distanceLastGpsKm(distanceLastGpsKm: Double) = apply { h.distanceLastGpsKm = distanceLastGpsKm }

        /**
         * A null reason becomes empty text, just as username() does for the name.
         */
        fun editReason(editReason: String?) = apply { h.editReason = editReason.orEmpty() }

        fun engineHours(engineHours: RDuration) = apply { h.engineHours = engineHours }

        fun eventTime(eventTime: RDateTime) = apply { h.eventTime = eventTime }

        fun eventSequenceIdentifier(eventSequenceIdentifier: Long?) = apply { h.eventSequenceIdentifier = eventSequenceIdentifier }

        /**
         * A blank builder leaves eventType unset until this is called.
         */
        fun eventType(eventType: REventType) = apply { h.eventType = eventType }

        fun eventTypeSpecificData(eventTypeSpecificData: String) = apply { h.eventTypeSpecificData = eventTypeSpecificData }

        fun state(state: RStateCountry?) = apply { h.state = state }

        fun gpsSource(gpsSource: GpsSource) = apply { h.gpsSource = gpsSource }

        /** A null location leaves the current one unchanged. */
        fun location(location: String?) = apply { if (location != null) h.location = location }

        fun latitude(latitude: Double) = apply { h.latitude = latitude }

        fun longitude(longitude: Double) = apply { h.longitude = longitude }

        fun malfunctionIndicator(isMalfunctionIndicator: Boolean) = apply { h.isMalfunctionIndicator = isMalfunctionIndicator }

        fun modifiedAt(modifiedAt: RDateTime) = apply { h.modifiedAt = modifiedAt }

        fun note2(note2: List<String>) = apply { h.note2 = note2 }

        fun odometerKm(odometerKm: Double) = apply { h.odometerKm = odometerKm }

        fun odometerSource(odometerSource: OdometerSource?) = apply { h.odometerSource = odometerSource }

        fun recordOrigin(recordOrigin: RecordOrigin) = apply { h.recordOrigin = recordOrigin }

        fun recordStatus(recordStatus: RecordStatus) = apply { h.recordStatus = recordStatus }

        fun rejectionReason(rejectionReason: String?) = apply { h.rejectionReason = rejectionReason }

        fun regulationMode(regulationMode: RegulationMode) = apply { h.regulationMode = regulationMode }

        fun relatedUuid(relatedUuid: UUID?) = apply { h.relatedUuid = relatedUuid }

        fun userServerId(userServerId: Long) = apply { h.userServerId = userServerId }

        fun username(username: String?) = apply { h.username = username.orEmpty() }

        fun shippingDocsManifestNo(shippingDocsManifestNo: String?) = apply { h.shippingDocsManifestNo = shippingDocsManifestNo }

        fun speedKph(speedKph: Double) = apply { h.speedKph = speedKph }

        /**
         * SwitchTrailerRemarkEvent passes the trailer names joined with ", ", and null clears the
         * value.
         */
        fun trailerNumbers(trailerNumbers: String?) = apply { h.trailerNumbers = trailerNumbers }

        /** The events pass 0 when no vehicle is selected: the record then has no vehicle. */
        fun vehicleAssetId(vehicleAssetId: Long?) = apply { h.vehicleAssetId = vehicleAssetId?.takeIf { it > 0 } }

        fun vin(vin: String) = apply { h.vin = vin }

        fun isDriverEdited(isDriverEdit: Boolean) = apply { h.isDriverEdit = isDriverEdit }

        fun deletedAt(deletedAt: RDateTime?) = apply { h.deletedAt = deletedAt }

        fun editTime(editTime: RDateTime?) = apply { h.editTime = editTime }

        fun validBeginTime(validBeginTime: RDateTime?) = apply { h.validBeginTime = validBeginTime }

        fun validEndTime(validEndTime: RDateTime?) = apply { h.validEndTime = validEndTime }

        fun canAdlHoursWorkShiftStart(canAdlHoursWorkShiftStart: RDateTime?) = apply { h.canAdlHoursWorkShiftStart = canAdlHoursWorkShiftStart }

        fun canAdlHoursWorkShiftEnd(canAdlHoursWorkShiftEnd: RDateTime?) = apply { h.canAdlHoursWorkShiftEnd = canAdlHoursWorkShiftEnd }

        fun canAdlHoursDriving(canAdlHoursDriving: RDuration?) = apply { h.canAdlHoursDriving = canAdlHoursDriving }

        fun canAdlHoursOffDuty(canAdlHoursOffDuty: RDuration?) = apply { h.canAdlHoursOffDuty = canAdlHoursOffDuty }

        fun canAdlHoursOnDuty(canAdlHoursOnDuty: RDuration?) = apply { h.canAdlHoursOnDuty = canAdlHoursOnDuty }

        fun canAdlHoursSleeper(canAdlHoursSleeper: RDuration?) = apply { h.canAdlHoursSleeper = canAdlHoursSleeper }

        fun canOffDutyTimeDeferred(canOffDutyTimeDeferred: RDuration) = apply { h.canOffDutyTimeDeferred = canOffDutyTimeDeferred }

        /**
         * Replaces the UUID the record holds at that point, such as the random one it got at
         * construction.
         */
        fun uuid(uuid: UUID) = apply { h.uuid = uuid }

        /**
         * Returns the builder's own record rather than a copy, so setters called after build()
         * still change the returned object.
         */
        fun build(): DriverHistory = h
    }
}
