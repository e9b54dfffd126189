/*
 * Converts ELD malfunction and diagnostic event rows between the content provider and
 * EldMalfunction models, and runs the queries other code asks about them. cursorToModel and
 * modelToValues handle the row conversion in both directions. Most query methods build a list of
 * clause strings and a parallel list of "?" arguments, join the clauses with " and ", and query
 * ELD_MALFUNCTION_CONTENT_URI through contentResolver. An event counts as active while its
 * endTimestamp is NULL, and every query excludes rows whose restState is DELETING. VbusConnected
 * rows are opened by insertVbusConnectionStatus and closed either by the next insert or by
 * endVbusConnectionStatus.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.RestState.DELETING
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.VtContract.DbEldMalfunction.Companion.AVAILABLE_COLUMNS
import com.solnonia.vtlib.provider.VtContract.DbEldMalfunction.Companion.ELD_MALFUNCTION_CONTENT_URI
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.TAG
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Malfunctions and diagnostics share one table and differ only by eventType. Each query picks one
 * family by listing that family's event type names in an "in (...)" clause.
 */
class EldMalfunctionDbHelper(context: Context) :
    AbstractDbHelper<EldMalfunction>(context, ELD_MALFUNCTION_CONTENT_URI, AVAILABLE_COLUMNS) {

    /**
     * Holds ready-made clause arrays for the two Observable "has" queries, so those queries only
     * supply argument values.
     */
    companion object {
        // Selection args: userServerId, vehicleAssetId, restState
        val selMalfunctions = arrayOf(
            "eventType in ('${MalPower.getName()}','${MalSync.getName()}','${MalTime.getName()}','${MalPos.getName()}','${MalRecord.getName()}','${MalTransfer.getName()}','${MalOther.getName()}')",
            "userServerId==?",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
        )

        // Selection args: userServerId, vehicleAssetId, restState
        val selDiagnostics = arrayOf(
            "eventType in ('${DiagPower.getName()}','${DiagSync.getName()}','${DiagMissing.getName()}','${DiagTransfer.getName()}','${DiagUnidentified.getName()}','${DiagOther.getName()}')",
            "(userServerId==? OR eventType=='${DiagUnidentified.getName()}')",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
        )
    }

    /**
     * Builds a model from the cursor's current row. Nullable columns fall back to defaults:
     * serverId becomes 0, versionNum becomes 1, description becomes "" and restState becomes NONE.
     * A NULL endTimestamp stays null, which means the event is still active.
     */
    override fun cursorToModel(cursor: Cursor): EldMalfunction {
        val builder = EldMalfunction.Builder()
        builder.id = cursor.getLong(cursor.getColumnIndex("_id"))
        builder.serverId = getLongOrNull(cursor, "serverId") ?: 0L
        builder.lastChangedDate = getRDateTime(cursor, "lastChangedDate")
        val restStateIndex = cursor.getColumnIndex("restState")
        // If the column is NULL, or EnumUtils.getEnum returns its null default for the stored
        // string, restState is set to RestState.NONE on the next lines.
        val restState = if (!cursor.isNull(restStateIndex)) {
            EnumUtils.getEnum(RestState::class.java, cursor.getString(restStateIndex), null)
        } else {
            null
        }
        builder.restState = restState ?: RestState.NONE
        builder.versionNum = getLongOrNull(cursor, "versionNum") ?: 1L
        builder.vehicleAssetId = cursor.getLong(cursor.getColumnIndex("vehicleAssetId"))
        builder.beginTimestamp = getRDateTime(cursor, "beginTimestamp")
        builder.description = getStringOrNull(cursor, "description") ?: ""
        builder.driverHistoryUuid = getUuidOrNull(cursor, "driverHistoryUUID")
        builder.endTimestamp = getRDateTimeOrNull(cursor, "endTimestamp")
        // toREventType can return null. Rather than store an event with no type, the next line
        // throws, so a row whose eventType string does not map fails the whole read.
        val eventType = cursor.getString(cursor.getColumnIndex("eventType")).toREventType()
        builder.eventType = eventType ?: throw RuntimeException("eventType must be non null")
        builder.userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        return builder.build()
    }

    /**
     * setupValues supplies the common columns. The columns below are specific to this table, and
     * beginTimestamp is stored as epoch milliseconds, which is the form the range queries compare
     * against.
     */
    override fun modelToValues(eldMalfunction: EldMalfunction): ContentValues {
        val values = setupValues(eldMalfunction)

        values.put("vehicleAssetId", eldMalfunction.vehicleAssetId)
        values.put("beginTimestamp", eldMalfunction.beginTimestamp.millis)
        values.putNull("description", eldMalfunction.description)
        values.putNull("driverHistoryUUID", eldMalfunction.driverHistoryUUID)
        values.putNull("endTimestamp", eldMalfunction.endTimestamp)
        values.putNull("eventType", eldMalfunction.eventType.getName())
        values.put("userServerId", eldMalfunction.userServerId)
        return values
    }

    /**
     * Finds one row by exact vehicle, event type and begin time in milliseconds. A null time
     * returns null without querying.
     */
    fun getByEventTypeAndTimestamp(vehicleAssetId: Long, eventType: REventType, time: RDateTime?): EldMalfunction? {
        if (time == null) {
            return null
        }
        val sel = mutableListOf<String>()
        val selArgs = mutableListOf<String>()
        sel.add("vehicleAssetId==?")
        selArgs.add("$vehicleAssetId")

        sel.add("beginTimestamp==?")
        selArgs.add("${time.millis}")

        sel.add("eventType==?")
        selArgs.add("${eventType.getName()}")

        sel.add("restState!=?")
        selArgs.add("${DELETING.name}")

        // The " LIMIT 1" suffix is appended to the sort order, so at most one row is returned even
        // if several rows share the same begin time.
        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            sel.joinToString(" and "),
            selArgs.toTypedArray(),
            VtContract.VtCols.SORT_ORDER + " LIMIT 1"
        )
        return cursor.getOneCloseCursor()
    }

    /**
     * Returns events of one type whose span overlaps [beginTimestamp, endTimestamp], newest first.
     * Open events count as extending forever. Example with a range of 1000..5000: a row running
     * 4000..NULL matches, a row running 500..1000 does not (its end is not > 1000), and a row
     * starting at 6000 does not.
     */
    fun getByEventTypeAndRange(
        eventType: REventType,
        beginTimestamp: RDateTime,
        endTimestamp: RDateTime,
        vehicleAssetId: Long
    ): List<EldMalfunction> {
        val sel = mutableListOf<String>()
        val selArgs = mutableListOf<String>()

        sel.add("vehicleAssetId==?")
        selArgs.add("$vehicleAssetId")

        sel.add("eventType==?")
        selArgs.add("${eventType.getName()}")

        sel.add("beginTimestamp<=?")
        selArgs.add("${endTimestamp.millis}")

        // The comparison is strictly greater than, so an event that ended exactly at the range
        // start is left out.
        sel.add("(endTimestamp>? OR endTimestamp IS NULL)")
        selArgs.add("${beginTimestamp.millis}")

        sel.add("restState!=?")
        selArgs.add("${DELETING.name}")

        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            sel.joinToString(" and "),
            selArgs.toTypedArray(),
            "beginTimestamp DESC"
        )

        return cursor.getListCloseCursor()
    }

    /**
     * Closes any still-open VbusConnected row for the vehicle at timestamp, then inserts newEvent
     * with that vehicle, user and begin time. Both operations go to applyBatch together.
     * vehicleAssetId must be non-null, because the next line asserts it.
     */
    fun insertVbusConnectionStatus(
        newEvent: EldMalfunction,
        timestamp: RDateTime,
        userServerId: Long,
        vehicleAssetId: Long?
    ) {
        val lastVbusConnectionStatus = getLastByEventType(vehicleAssetId!!, VbusConnected)
        val operations: MutableList<ContentProviderOperationWithModel> = ArrayList()
        // getLastByEventType also returns closed rows, so the endTimestamp check ensures only an
        // open row is given an end time.
        if ((lastVbusConnectionStatus != null && lastVbusConnectionStatus.endTimestamp == null)) {
            val eldEventBuilder: EldMalfunction.Builder = EldMalfunction.Builder(lastVbusConnectionStatus)
            eldEventBuilder.endTimestamp(timestamp)
            addUpdateOperations(operations, eldEventBuilder.build())
        }

        // Builds from a copy of newEvent, overriding vehicle, begin time and user with the
        // arguments.
        val eldEventBuilder: EldMalfunction.Builder = EldMalfunction.Builder(newEvent)
        eldEventBuilder.vehicleAssetId(vehicleAssetId)
        eldEventBuilder.beginTimestamp(timestamp)
        eldEventBuilder.userServerId(userServerId)
        addInsertOperations(operations, eldEventBuilder.build())

        CrashUtils.logToDebugFile(TAG, "VBUS Connected")

        AppUtils.applyBatch(contentResolver, operations)
    }

    /**
     * Sets endTimestamp to the current time on open VbusConnected rows, across every vehicle and
     * user and without a restState filter. It returns the row count reported by
     * ContentResolver.update. No "?" placeholders are used, so the argument array is null.
     */
    fun endVbusConnectionStatus(): Int {
        val values = ContentValues()
        values.put("endTimestamp", RDateTime.now().millis)

        val sel = mutableListOf<String>()
        sel.add("eventType in ('${VbusConnected.getName()}','${VbusConnected.getName()}')")
        sel.add("endTimestamp IS NULL")
        CrashUtils.logToDebugFile(TAG, "VBUS Disconnected")
        return contentResolver.update(ELD_MALFUNCTION_CONTENT_URI, values, sel.joinToString(" and "), null)
    }

    /**
     * Unlike getHasMalfunctionsObservable, this check does not filter by userServerId. Any open,
     * non-deleting malfunction on the vehicle makes it return true.
     */
    fun hasAnyMalfunctions(vehicleAssetId: Long): Boolean {
        val sel = mutableListOf<String>()
        val selArgs = mutableListOf<String>()

        sel.add("eventType in ('${MalPower.getName()}','${MalSync.getName()}','${MalTime.getName()}','${MalPos.getName()}','${MalRecord.getName()}','${MalTransfer.getName()}','${MalOther.getName()}')")
        sel.add("vehicleAssetId==?")
        selArgs.add("$vehicleAssetId")

        sel.add("restState!=?")
        selArgs.add("${DELETING.name}")

        sel.add("endTimestamp IS NULL")

        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            sel.joinToString(" and "),
            selArgs.toTypedArray(),
            "${VtContract.VtCols.SORT_ORDER} LIMIT 1"
        )
        return cursor.getOneCloseCursor() != null
    }

    /**
     * Uses the same selection as hasAnyMalfunctions but returns every matching row in SORT_ORDER
     * instead of testing for one.
     */
    fun getAnyMalfunctions(vehicleAssetId: Long): List<EldMalfunction> {
        val sel = mutableListOf<String>()
        val selArgs = mutableListOf<String>()

        sel.add("eventType in ('${MalPower.getName()}','${MalSync.getName()}','${MalTime.getName()}','${MalPos.getName()}','${MalRecord.getName()}','${MalTransfer.getName()}','${MalOther.getName()}')")
        sel.add("vehicleAssetId==?")
        selArgs.add("$vehicleAssetId")

        sel.add("restState!=?")
        selArgs.add("${DELETING.name}")

        sel.add("endTimestamp IS NULL")

        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            sel.joinToString(" and "),
            selArgs.toTypedArray(),
            VtContract.VtCols.SORT_ORDER
        )
        return cursor.getListCloseCursor()
    }

    /**
     * The selection is built when this method is called, but fromCallable defers the query until
     * subscription. Each subscriber runs a fresh query on the io scheduler and receives one list;
     * later changes are not pushed.
     */
    fun getAllActiveMalfunctionsObservable(
        vehicleAssetIds: Collection<Long>,
        end: RDateTime
    ): Observable<List<EldMalfunction>> {
        val sel = mutableListOf<String>()
        val selArgs = mutableListOf<String>()

        sel.add("eventType in ('${MalPower.getName()}','${MalSync.getName()}','${MalTime.getName()}','${MalPos.getName()}','${MalRecord.getName()}','${MalTransfer.getName()}','${MalOther.getName()}')")
        // The ids are written directly into the clause, comma-separated, rather than passed as
        // arguments. For example, ids 3 and 7 give "vehicleAssetId in (3, 7)".
        sel.add("vehicleAssetId in (${vehicleAssetIds.joinToString()})")

        // Only events that began at or before end are counted as active at that time.
        sel.add("beginTimestamp <= ?")
        selArgs.add("${end.millis}")

        sel.add("restState!=?")
        selArgs.add("${DELETING.name}")

        sel.add("endTimestamp IS NULL")

        val observable = Observable
            .fromCallable<List<EldMalfunction>> {
                contentResolver.query(
                    ELD_MALFUNCTION_CONTENT_URI,
                    null,
                    sel.joinToString(" and "),
                    selArgs.toTypedArray(),
                    VtContract.VtCols.SORT_ORDER
                ).getListCloseCursor()
            }
            .subscribeOn(Schedulers.io())
        return observable
    }

    /**
     * Reuses selMalfunctions from the companion. The three arguments below fill its placeholders
     * in order: user, vehicle, then restState.
     */
    fun getHasMalfunctionsObservable(
        userServerId: Long,
        vehicleAssetId: Long
    ): Observable<Boolean> {
        val selArgs = mutableListOf<String>()

        selArgs.add("$userServerId")
        selArgs.add("$vehicleAssetId")

        selArgs.add("${DELETING.name}")

        val observable = Observable
            .fromCallable<Boolean> {
                contentResolver.query(
                    ELD_MALFUNCTION_CONTENT_URI,
                    null,
                    selMalfunctions.joinToString(" and "),
                    selArgs.toTypedArray(),
                    "${VtContract.VtCols.SORT_ORDER} LIMIT 1"
                ).getOneCloseCursor() != null
            }
            .subscribeOn(Schedulers.io())

        return observable
    }

    /**
     * Same pattern as getHasMalfunctionsObservable, but with selDiagnostics, so DiagUnidentified
     * rows match for any user.
     */
    fun getHasDiagnosticsObservable(
        userServerId: Long,
        vehicleAssetId: Long
    ): Observable<Boolean> {
        val selArgs = mutableListOf<String>()

        selArgs.add("$userServerId")
        selArgs.add("$vehicleAssetId")

        selArgs.add("${DELETING.name}")

        val observable = Observable
            .fromCallable<Boolean> {
                contentResolver.query(
                    ELD_MALFUNCTION_CONTENT_URI,
                    null,
                    selDiagnostics.joinToString(" and "),
                    selArgs.toTypedArray(),
                    "${VtContract.VtCols.SORT_ORDER} LIMIT 1"
                ).getOneCloseCursor() != null
            }
            .subscribeOn(Schedulers.io())

        return observable
    }

    /**
     * Synchronous form of getHasDiagnosticsObservable. It builds the same clauses inline instead
     * of reusing selDiagnostics.
     */
    fun hasAnyDiagnostics(userServerId: Long, vehicleAssetId: Long): Boolean {
        val sel = mutableListOf<String>()
        val selArgs = mutableListOf<String>()

        sel.add("eventType in ('${DiagPower.getName()}','${DiagSync.getName()}','${DiagMissing.getName()}','${DiagTransfer.getName()}','${DiagUnidentified.getName()}','${DiagOther.getName()}')")

        sel.add("(userServerId==? OR eventType=='${DiagUnidentified.getName()}')")
        selArgs.add("$userServerId")
        sel.add("vehicleAssetId==?")
        selArgs.add("$vehicleAssetId")

        sel.add("restState!=?")
        selArgs.add("${DELETING.name}")

        sel.add("endTimestamp IS NULL")

        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            sel.joinToString(" and "),
            selArgs.toTypedArray(),
            "${VtContract.VtCols.SORT_ORDER} LIMIT 1"
        )
        return cursor.getOneCloseCursor() != null
    }

    /**
     * Returns all open diagnostics for the user and vehicle, including DiagUnidentified rows owned
     * by other users.
     */
    fun getAnyDiagnostics(userServerId: Long, vehicleAssetId: Long): List<EldMalfunction> {
        val sel = mutableListOf<String>()
        val selArgs = mutableListOf<String>()

        sel.add("eventType in ('${DiagPower.getName()}','${DiagSync.getName()}','${DiagMissing.getName()}','${DiagTransfer.getName()}','${DiagUnidentified.getName()}','${DiagOther.getName()}')")

        sel.add("(userServerId==? OR eventType=='${DiagUnidentified.getName()}')")
        selArgs.add("$userServerId")
        sel.add("vehicleAssetId==?")
        selArgs.add("$vehicleAssetId")

        sel.add("restState!=?")
        selArgs.add("${DELETING.name}")

        sel.add("endTimestamp IS NULL")

        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            sel.joinToString(" and "),
            selArgs.toTypedArray(),
            VtContract.VtCols.SORT_ORDER
        )
        return cursor.getListCloseCursor()

    }

    /**
     * Combines the user scoping of diagnostics with the multi-vehicle and begin-time limits of
     * getAllActiveMalfunctionsObservable. The query runs anew on each subscription.
     */
    fun getAllActiveDiagnosticsObservable(
        userServerId: Long,
        vehicleAssetIds: Collection<Long>,
        end: RDateTime
    ): Observable<List<EldMalfunction>> {
        val sel = mutableListOf<String>()
        val selArgs = mutableListOf<String>()

        sel.add("eventType in ('${DiagPower.getName()}','${DiagSync.getName()}','${DiagMissing.getName()}','${DiagTransfer.getName()}','${DiagUnidentified.getName()}','${DiagOther.getName()}')")

        sel.add("(userServerId==? OR eventType=='${DiagUnidentified.getName()}')")
        selArgs.add("$userServerId")
        sel.add("vehicleAssetId in (${vehicleAssetIds.joinToString()})")

        sel.add("beginTimestamp <= ?")
        selArgs.add("${end.millis}")

        sel.add("restState!=?")
        selArgs.add("${DELETING.name}")

        sel.add("endTimestamp IS NULL")

        val observable = Observable
            .fromCallable<List<EldMalfunction>> {
                contentResolver.query(
                    ELD_MALFUNCTION_CONTENT_URI,
                    null,
                    sel.joinToString(" and "),
                    selArgs.toTypedArray(),
                    VtContract.VtCols.SORT_ORDER
                ).getListCloseCursor()
            }
            .subscribeOn(Schedulers.io())
        return observable
    }

    /**
     * Returns the vehicle's open events of the given types. At least one type is required, because
     * the first element is read directly.
     */
    fun getActiveMalfunctions(vehicleAssetId: Long, vararg eventTypes: REventType): List<EldMalfunction> {
        val sel = mutableListOf<String>()
        val selArgs = mutableListOf<String>()

        // Example: for (MalPower, MalSync) this produces "eventType in ('<MalPower
        // name>','<MalSync name>')". The first name opens the list and each later index adds
        // ",'name'".
        val selToCloseMalfunctions = "" +
                "eventType in ('${eventTypes[0].getName()}'" +
                (1 until eventTypes.size).joinToString("") { i -> ",'${eventTypes[i].getName()}'" } +
                ")"

        sel.add("${selToCloseMalfunctions}")

        sel.add("vehicleAssetId==?")
        selArgs.add("$vehicleAssetId")

        sel.add("restState!=?")
        selArgs.add("${DELETING.name}")

        sel.add("endTimestamp IS NULL")

        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            sel.joinToString(" and "),
            selArgs.toTypedArray(),
            VtContract.VtCols.SORT_ORDER
        )
        return cursor.getListCloseCursor()
    }

    /**
     * Returns the newest row of the type by begin time, whether open or closed. Callers such as
     * insertVbusConnectionStatus check endTimestamp themselves.
     */
    fun getLastByEventType(vehicleAssetId: Long, eventType: REventType): EldMalfunction? {
        val sel = mutableListOf<String>()
        val selArgs = mutableListOf<String>()

        sel.add("eventType==?")
        selArgs.add(eventType.getName())

        sel.add("vehicleAssetId==?")
        selArgs.add(vehicleAssetId.toString())

        sel.add("restState!=?")
        selArgs.add(DELETING.name)

        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            sel.joinToString(" and "),
            selArgs.toTypedArray(),
            "beginTimestamp DESC LIMIT 1"
        )
        return cursor.getOneCloseCursor()
    }

    /**
     * Returns up to limit rows of the type, newest first. limit is written directly into the sort
     * text.
     */
    fun getByEventType(vehicleAssetId: Long, eventType: REventType, limit: Int): List<EldMalfunction> {
        val sel = mutableListOf<String>()
        val selArgs = mutableListOf<String>()

        sel.add("eventType==?")
        selArgs.add(eventType.getName())

        sel.add("vehicleAssetId==?")
        selArgs.add(vehicleAssetId.toString())

        sel.add("restState!=?")
        selArgs.add(DELETING.name)

        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            sel.joinToString(" and "),
            selArgs.toTypedArray(),
            "beginTimestamp DESC LIMIT $limit"
        )
        return cursor.getListCloseCursor()
    }

    /**
     * Unlike getLastByEventType, this requires endTimestamp IS NULL, so it is true only while an
     * event of the type is still open on the vehicle.
     */
    fun hasMalfunction(vehicleAssetId: Long, eventType: REventType): Boolean {
        val sel = mutableListOf<String>()
        val selArgs = mutableListOf<String>()

        sel.add("eventType==?")
        selArgs.add(eventType.getName())

        sel.add("vehicleAssetId==?")
        selArgs.add(vehicleAssetId.toString())

        sel.add("restState!=?")
        selArgs.add(DELETING.name)

        sel.add("endTimestamp IS NULL")

        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            sel.joinToString(" and "),
            selArgs.toTypedArray(),
            "beginTimestamp DESC Limit 1"
        )
        return cursor.getOneCloseCursor() != null
    }
}
