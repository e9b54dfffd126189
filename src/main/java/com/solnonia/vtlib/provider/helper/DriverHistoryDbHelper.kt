/*
 * Converts driver history rows of the content provider to IDriverHistory models and back, and runs
 * the lookups the app makes on them. cursorToModel reads each column by name into a new
 * DriverHistory and falls back to a default where a value is null. modelToValues writes the same
 * columns, joining lists into one string that the read side splits again. Both pass the shared
 * columns through setupModel and setupValues of AbstractDbHelper. Every lookup goes through the
 * private query, and each one excludes rows whose restState is DELETING.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.VtContract.DbDriverHistory.Companion.AVAILABLE_COLUMNS
import com.solnonia.vtlib.provider.VtContract.DbDriverHistory.Companion.DRIVER_HISTORY_CONTENT_URI
import com.solnonia.vtlib.util.EnumUtils
import java.util.UUID

/**
 * The base class is given the driver history URI and AVAILABLE_COLUMNS; this class only supplies
 * the mapping and the lookups.
 */
class DriverHistoryDbHelper(context: Context) : AbstractDbHelper<IDriverHistory>(
    context,
    DRIVER_HISTORY_CONTENT_URI,
    AVAILABLE_COLUMNS
) {

    /**
     * Starts from a fresh DriverHistory, so a field that is not assigned here, or whose column
     * falls back to the model's own value (as uuid does), keeps the constructor's default.
     */
    override fun cursorToModel(cursor: Cursor): IDriverHistory = DriverHistory().apply {
        autoEventEndTimestamp = cursor.getRDateTimeOrNull("autoEventEndTimestamp")
        canAdlHoursWorkShiftStart = cursor.getRDateTimeOrNull("canAdlHoursWorkShiftStart")
        canAdlHoursWorkShiftEnd = cursor.getRDateTimeOrNull("canAdlHoursWorkShiftEnd")
        canAdlHoursDriving = cursor.getRDurationOrNull("canAdlHoursDriving")
        canAdlHoursOffDuty = cursor.getRDurationOrNull("canAdlHoursOffDuty")
        canAdlHoursOnDuty = cursor.getRDurationOrNull("canAdlHoursOnDuty")
        canAdlHoursSleeper = cursor.getRDurationOrNull("canAdlHoursSleeper")
        // Unlike the canAdlHours durations above it, this duration is read with the non-null
        // getter.
        canOffDutyTimeDeferred = cursor.getRDuration("canOffDutyTimeDeferred")
        certificationCount = cursor.getInt(cursor.getColumnIndex("certificationCount"))
        certificationDate = cursor.getRLocalDateOrNull("certificationDate")
        changeRequestedBy = cursor.getLong(cursor.getColumnIndex("changeRequestedBy"))
        changeRequestedByName = cursor.getStringOrNull("changeRequestedByName").orEmpty()
        // Comma-separated text in the column becomes a list; an empty or null column gives an
        // empty list.
        coDriverUserIds = cursor.getLongListOrEmpty("coDriverUserIds")
        coDriverUsernames = cursor.getStringListOrEmpty("coDriverUsernames")
        dataCheck = cursor.getInt(cursor.getColumnIndex("dataCheck"))
        // Boolean columns pass false as the value to use when nothing is stored.
        isDiagnosticIndicator = cursor.getBoolean("isDiagnosticIndicator", false)
        distanceLastGpsKm = cursor.getDouble(cursor.getColumnIndex("distanceLastGpsKm"))
        engineHours = cursor.getRDuration("engineHours")
        editReason = cursor.getStringOrNull("editReason").orEmpty()
        editTime = cursor.getRDateTimeOrNull("editTime")
        eventSequenceIdentifier = cursor.getLongOrNull("eventSequenceIdentifier")
        eventTime = cursor.getRDateTime("eventTime")
        // The stored strName is parsed back to an event type. When that yields null, the whole
        // read stops with a RuntimeException instead of building a record without a type.
        eventType = cursor.getString(cursor.getColumnIndex("eventType")).toREventType()
            ?: throw RuntimeException("eventType must be non null")
        eventTypeSpecificData = cursor.getStringOrNull("eventTypeSpecificData").orEmpty()
        // The third argument to EnumUtils.getEnum is the fallback. A null column gives
        // EITHER_DEVICE here, while odometerSource and state fall back to null.
        gpsSource = EnumUtils.getEnum(GpsSource::class.java, cursor.getStringOrNull("gpsSource"), GpsSource.EITHER_DEVICE)
        location = cursor.getStringOrNull("location").orEmpty()
        latitude = cursor.getDouble(cursor.getColumnIndex("latitude"))
        longitude = cursor.getDouble(cursor.getColumnIndex("longitude"))
        isMalfunctionIndicator = cursor.getBoolean("isMalfunctionIndicator", false)
        // A null modifiedAt becomes RDateTime(0), so the model never holds null here.
        modifiedAt = cursor.getRDateTimeOrNull("modifiedAt") ?: RDateTime(0)
        note = cursor.getStringOrNull("note").orEmpty()
        // The notes are free text, commas included, so they are kept apart by the unit separator.
        note2 = cursor.getStringListOrEmpty("note2", "\u001F")
        odometerKm = cursor.getDouble(cursor.getColumnIndex("odometerKm"))
        odometerSource = EnumUtils.getEnum(OdometerSource::class.java, cursor.getStringOrNull("odometerSource"), null)
        recordOrigin = EnumUtils.getEnum(RecordOrigin::class.java, cursor.getStringOrNull("recordOrigin"), RecordOrigin.Auto)
        recordStatus = EnumUtils.getEnum(RecordStatus::class.java, cursor.getStringOrNull("recordStatus"), RecordStatus.Active)
        rejectionReason = cursor.getStringOrNull("rejectionReason")
        regulationMode = EnumUtils.getEnum(RegulationMode::class.java, cursor.getStringOrNull("regulationMode"), RegulationMode.ELD)
        relatedUuid = cursor.getUuidOrNull("relatedUuid")
        shippingDocsManifestNo = cursor.getStringOrNull("shippingDocsManifestNo")
        speedKph = cursor.getDouble(cursor.getColumnIndex("speedKph"))
        state = EnumUtils.getEnum(RStateCountry::class.java, cursor.getStringOrNull("state"), null)
        trailerNumbers = cursor.getStringOrNull("trailerNumbers")
        userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        username = cursor.getStringOrNull("username").orEmpty()
        vehicleAssetId = cursor.getLongOrNull("vehicleAssetId")
        vin = cursor.getStringOrNull("vin").orEmpty()
        deletedAt = cursor.getRDateTimeOrNull("deletedAt")
        isDriverEdit = cursor.getBoolean("isDriverEdit", false)
        // The elvis keeps the uuid that DriverHistory() already assigned, so a row without a uuid
        // still yields a model that has one.
        uuid = cursor.getUuidOrNull("uuid") ?: uuid
        validBeginTime = cursor.getRDateTimeOrNull("validBeginTime")
        validEndTime = cursor.getRDateTimeOrNull("validEndTime")
        // The ids are added to the list the new model already holds rather than replacing it.
        rejectedByUserServerIds.addAll(cursor.getLongListOrEmpty("rejectedByUserServerIds"))
        setupModel(cursor, this)
    }

    /**
     * Begins with the base class's values, then adds every history column. putNull is used
     * wherever the model's value may be null.
     */
    override fun modelToValues(model: IDriverHistory): ContentValues = setupValues(model).apply {
        putNull("autoEventEndTimestamp", model.autoEventEndTimestamp)
        putNull("canAdlHoursWorkShiftStart", model.canAdlHoursWorkShiftStart)
        putNull("canAdlHoursWorkShiftEnd", model.canAdlHoursWorkShiftEnd)
        putNull("canAdlHoursDriving", model.canAdlHoursDriving)
        putNull("canAdlHoursOffDuty", model.canAdlHoursOffDuty)
        putNull("canAdlHoursOnDuty", model.canAdlHoursOnDuty)
        putNull("canAdlHoursSleeper", model.canAdlHoursSleeper)
        putNull("canOffDutyTimeDeferred", model.canOffDutyTimeDeferred)
        put("certificationCount", model.certificationCount)
        putNull("certificationDate", model.certificationDate?.toString())
        put("changeRequestedBy", model.changeRequestedBy)
        put("changeRequestedByName", model.changeRequestedByName)
        // Lists are stored as comma-joined text, which the read side splits back. For example, ids
        // [12, 34] are stored as "12,34".
        put("coDriverUserIds", model.coDriverUserIds.joinToString(","))
        put("coDriverUsernames", model.coDriverUsernames.joinToString(","))
        put("dataCheck", model.dataCheck)
        putNull("isDiagnosticIndicator", model.isDiagnosticIndicator)
        put("distanceLastGpsKm", model.distanceLastGpsKm)
        // The duration is stored as its millisecond count.
        put("engineHours", model.engineHours.millis)
        put("editReason", model.editReason.orEmpty())
        putNull("editTime", model.editTime)
        putNull("eventSequenceIdentifier", model.eventSequenceIdentifier)
        putNull("eventTime", model.eventTime)
        // strName is the form that toREventType in cursorToModel parses back.
        put("eventType", model.eventType.strName)
        put("eventTypeSpecificData", model.eventTypeSpecificData)
        put("gpsSource", model.gpsSource.name)
        put("location", model.location)
        put("latitude", model.latitude)
        put("longitude", model.longitude)
        putNull("isMalfunctionIndicator", model.isMalfunctionIndicator)
        putNull("modifiedAt", model.modifiedAt)
        put("note", model.note)
        // Uses the same unit separator that cursorToModel splits note2 on, so commas inside a note
        // survive the round trip.
        put("note2", model.note2.joinToString("\u001F"))
        put("odometerKm", model.odometerKm)
        putNull("odometerSource", model.odometerSource?.name)
        put("recordOrigin", model.recordOrigin.name)
        put("recordStatus", model.recordStatus.name)
        putNull("rejectionReason", model.rejectionReason)
        put("regulationMode", model.regulationMode.name)
        putNull("relatedUuid", model.relatedUuid?.toString())
        putNull("shippingDocsManifestNo", model.shippingDocsManifestNo)
        put("speedKph", model.speedKph)
        putNull("state", model.state?.name)
        putNull("trailerNumbers", model.trailerNumbers)
        put("userServerId", model.userServerId)
        put("username", model.username.orEmpty())
        putNull("vehicleAssetId", model.vehicleAssetId)
        put("vin", model.vin)
        putNull("deletedAt", model.deletedAt)
        putNull("isDriverEdit", model.isDriverEdit)
        // uuid is always written as text, because the model always has one.
        put("uuid", model.uuid.toString())
        // Falls back to eventTime so this column is never null. For example, a record with no
        // validBeginTime and an eventTime of 5000 ms stores 5000.
        put("validBeginTime", (model.validBeginTime ?: model.eventTime).millis)
        putNull("validEndTime", model.validEndTime)
        put("rejectedByUserServerIds", model.rejectedByUserServerIds.joinToString(","))
    }

    /**
     * ANDs the clauses together and binds args by position, so both lists must stay in the same
     * order. For example, ["userServerId=?", "restState!=?"] becomes "userServerId=? and
     * restState!=?". A null projection returns all columns, and rows are sorted oldest first
     * unless another order is given.
     */
    private fun query(selection: List<String>, args: List<String>, sortOrder: String = "eventTime ASC"): List<IDriverHistory> =
        getListCloseCursor(
            contentResolver.query(uri, null, selection.joinToString(" and "), args.toTypedArray(), sortOrder)
        )

    /**
     * Edits other people asked this user to accept, oldest first.
     */
    fun getChangeRequests(userServerId: Long): List<IDriverHistory> = query(
        listOf("userServerId=?", "recordStatus=?", "restState!=?"),
        listOf(userServerId.toString(), RecordStatus.InactiveChangeRequested.name, RestState.DELETING.name)
    )

    /**
     * Active records the unidentified driver holds on the vehicle, optionally limited to
     * [begin, end] and, when excludeRejected is set, leaving out the ones userServerId rejected.
     */
    fun getUnidentifiedDriverRecords(
        vehicleAssetId: Long,
        unidentifiedDriverUserServerId: Long,
        userServerId: Long? = null,
        begin: RDateTime? = null,
        end: RDateTime? = null,
        excludeRejected: Boolean = false
    ): List<IDriverHistory> {
        // Each clause here lines up with the argument at the same position in args below.
        val selection = mutableListOf("userServerId=?", "vehicleAssetId=?", "recordStatus=?", "restState!=?")
        val args = mutableListOf(
            unidentifiedDriverUserServerId.toString(),
            vehicleAssetId.toString(),
            RecordStatus.Active.name,
            RestState.DELETING.name
        )
        // Adds the lower bound, inclusive on eventTime milliseconds, only when begin is given. The
        // clause and its argument are appended together so positions stay matched.
        begin?.let {
            selection.add("eventTime>=?")
            args.add(it.millis.toString())
        }
        // Adds the upper bound, also inclusive, only when end is given.
        end?.let {
            selection.add("eventTime<=?")
            args.add(it.millis.toString())
        }
        val records = query(selection, args)
        // The rejection filter runs in memory after the query, and only when excludeRejected is
        // set and a userServerId is passed. Otherwise every matching record is returned.
        return if (excludeRejected && userServerId != null) {
            records.filterNot { it.rejectedByUserServerIds.contains(userServerId) }
        } else {
            records
        }
    }

    /**
     * The user's latest active duty status record on the vehicle.
     */
    fun getLastHistoryDutyByAssetId(userServerId: Long, vehicleAssetId: Long): IDriverHistory? = query(
        listOf("userServerId=?", "vehicleAssetId=?", "recordStatus=?", "restState!=?"),
        listOf(userServerId.toString(), vehicleAssetId.toString(), RecordStatus.Active.name, RestState.DELETING.name),
        "eventTime DESC"
    ).firstOrNull { it.isCalculationType }

    /**
     * The latest power on or off record of the vehicle, whoever drove it.
     */
    fun getLastVehiclePowerEvent(vehicleAssetId: Long): IDriverHistory? = query(
        listOf("vehicleAssetId=?", "restState!=?"),
        listOf(vehicleAssetId.toString(), RestState.DELETING.name),
        "eventTime DESC"
    ).firstOrNull { it.eventType is Power }

    /**
     * The record already made on the vehicle for this unassigned motion event, if any.
     */
    fun getUvaByUltraEvent(assetId: Long, payloadObj: UnassignedEldMotionStateEvent): IDriverHistory? = query(
        listOf("vehicleAssetId=?", "eventTime=?", "restState!=?"),
        listOf(
            assetId.toString(),
            RDateTime(payloadObj.eldMotionStateEvent.gpsDatetime, RTimeZone.UTC.id).millis.toString(),
            RestState.DELETING.name
        )
    ).firstOrNull()

    /**
     * The user's records on the vehicle.
     */
    fun getAll(userServerId: Long, vehicleAssetId: Long?): List<IDriverHistory> = query(
        listOf("userServerId=?", "vehicleAssetId=?", "restState!=?"),
        listOf(userServerId.toString(), vehicleAssetId.toString(), RestState.DELETING.name)
    )

    /**
     * Matches on both user and uuid, so the same uuid held by another user is not returned.
     */
    fun getAllByUuid(userServerId: Long, uuid: UUID): List<IDriverHistory> = query(
        listOf("userServerId=?", "uuid=?", "restState!=?"),
        listOf(userServerId.toString(), uuid.toString(), RestState.DELETING.name)
    )

    /**
     * The query sorts by eventTime ascending, so this returns the earliest match or null.
     */
    fun getByUuid(userServerId: Long, uuid: UUID): IDriverHistory? = getAllByUuid(userServerId, uuid).firstOrNull()

    /**
     * The user's records on any of the vehicles between begin and end.
     */
    fun getHistoriesByAssetIdsAndRange(
        vehicleAssetIds: List<Long>,
        userServerId: Long,
        begin: RDateTime,
        end: RDateTime
    ): List<IDriverHistory> {
        // Without this return, an empty id list would build "in ()", which is not a valid SQL
        // clause.
        if (vehicleAssetIds.isEmpty()) return emptyList()
        // Puts one placeholder per vehicle id. For ids [5, 9] the clause is "vehicleAssetId in
        // (?,?)" and the args run user, 5, 9, begin, end, DELETING.
        return query(
            listOf(
                "userServerId=?",
                "vehicleAssetId in (${vehicleAssetIds.joinToString(",") { "?" }})",
                "eventTime>=?",
                "eventTime<=?",
                "restState!=?"
            ),
            listOf(userServerId.toString()) + vehicleAssetIds.map { it.toString() } +
                listOf(begin.millis.toString(), end.millis.toString(), RestState.DELETING.name)
        )
    }
}
