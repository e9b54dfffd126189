/*
 * Converts DriverCalc models to and from rows in the driver-calc table through the content
 * resolver, and looks them up by driver history id or server id. cursorToModel reads each column
 * and substitutes defaults for missing enum values. It passes the values to DriverCalc.Builder and
 * parses violations from JSON. modelToValues writes the same columns back, storing enums by name
 * and violations as JSON. The bulk lookups split their input into chunks of 495, run one IN query
 * per chunk and join the results in chunk order.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import com.solnonia.hos.util.RHosExceptionExtensions.parseException
import com.solnonia.hos.util.RHosExceptionExtensions.writeException
import com.solnonia.hos.util.name
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.VtContract.DbDriverCalc.Companion.AVAILABLE_COLUMNS
import com.solnonia.vtlib.provider.VtContract.DbDriverCalc.Companion.DRIVER_CALC_CONTENT_URI
import com.solnonia.vtlib.util.DriverViolationUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.TAG

import org.json.JSONException

class DriverCalcDbHelper(context: Context) : AbstractDbHelper<DriverCalc>(context,
    DRIVER_CALC_CONTENT_URI, AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): DriverCalc {
        val driverHistoryId = cursor.getLong(cursor.getColumnIndex("driverHistoryId"))
        val userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        val breakResetTimestamp = getRDateTimeOrNull(cursor, "breakResetTimestamp")
        val cycleResetTimestamp = getRDateTimeOrNull(cursor, "cycleResetTimestamp")
        val shiftResetTimestamp = getRDateTimeOrNull(cursor, "shiftResetTimestamp")

        // A NULL column gives null here. So does any name for which getEnum returns its null
        // default, and both cases fall back to PROPERTY below.
        val cargoOrig =
            cursor.getColumnIndex("cargo").let {
                if (cursor.isNull(it))
                    null
                else
                    EnumUtils.getEnum(RCargo::class.java, cursor.getString(it), null)
            }

        val cargo = cargoOrig ?: RCargo.PROPERTY

        // Uses the same NULL-or-unmatched handling as cargo, with US70hr8days as the fallback.
        val cycleOrig =
            cursor.getColumnIndex("cycle").let {
                if (cursor.isNull(it))
                    null
                else
                    EnumUtils.getEnum(RCycle::class.java, cursor.getString(it), null)
            }

        val cycle: RCycle = cycleOrig ?: RCycle.US70hr8days

        val exceptions = getStringOrNull(cursor, "exceptions").parseException()
        val strOperatingZone: String? = getStringOrNull(cursor, "operatingZone")
        // A NULL operatingZone column falls back to USAZone.
        val operatingZone: ROperatingZone = strOperatingZone?.toROperatingZone() ?: USAZone
        val cycleResetNo = cursor.getInt(cursor.getColumnIndex("cycleResetNo"))
        val shiftResetNo = cursor.getInt(cursor.getColumnIndex("shiftResetNo"))

        val builder = DriverCalc.Builder(
            userServerId,
            driverHistoryId,
            cargo,
            cycle,
            exceptions,
            operatingZone,
            breakResetTs = breakResetTimestamp,
            cycleResetTs = cycleResetTimestamp,
            shiftResetTs = shiftResetTimestamp,
            cycleResetNo = cycleResetNo,
            shiftResetNo = shiftResetNo
            )

        // A JSON error is only logged, so the model is still built, just without violations from
        // this column.
        try {
            val violations = cursor.getString(cursor.getColumnIndex("violations"))
            builder.violations(DriverViolationUtil.parseJson(violations))
        } catch (ex: JSONException) {
            Log.e(TAG, "DriverViolations json parse error", ex)
        }

        // setupModel fills the base-class fields on the built model, and its return value is what
        // the caller gets.
        return setupModel(cursor, builder.build())
    }

    fun getByHistoryIds(driverHistoryIds: Collection<Long>): List<DriverCalc> {
        // The early return is needed because the selection below always contains at least one
        // placeholder, which would have no argument for an empty input.
        if (driverHistoryIds.isEmpty()) return emptyList()
        val driverCalcs = ArrayList<DriverCalc>(driverHistoryIds.size)
        // Each chunk binds at most 495 arguments. For example, 1200 ids give chunks of 495, 495
        // and 210, so three queries run.
        val orgIds = driverHistoryIds.chunked(495)
        for (ids in orgIds) {

            // The placeholder count matches the chunk size, so 3 ids give "driverHistoryId in
            // (?,?,?)".
            val sb = StringBuilder("driverHistoryId in (?")

            // Add ",?" for each further id -> "in (?,?,?...)
            for (i in 1 until ids.size) {
                sb.append(",?")
            }
            sb.append(")")
            val selection = sb.toString()

            val params = ids.map { it.toString() }.toTypedArray()

            val cursor = contentResolver.query(
                DRIVER_CALC_CONTENT_URI, null, selection, params, null)

            driverCalcs.addAll(getListCloseCursor(cursor))
        }
        return driverCalcs
    }

    /**
     * cargo and cycle are stored by enum name, which is the string form cursorToModel passes to
     * EnumUtils.getEnum when reading.
     */
    override fun modelToValues(model: DriverCalc) = setupValues(model).apply {
        this.putNull("breakResetTimestamp", model.breakResetTs)
        this.putNull("cycleResetTimestamp", model.cycleResetTs)
        this.putNull("shiftResetTimestamp", model.shiftResetTs)
        this.put("driverHistoryId", model.driverHistoryId)
        this.put("userServerId", model.userServerId)
        this.put("cargo", model.cargo.name)
        this.put("cycle", model.cycle.name)
        this.put("exceptions", model.exceptions.writeException())
        this.put("operatingZone", model.operatingZone.name)
        this.put("cycleResetNo", model.cycleResetNo)
        this.put("shiftResetNo", model.shiftResetNo)

        // If serialising fails, the error is logged and the violations key is left out of these
        // values.
        try {
            val str = DriverViolationUtil.serialize(model.violations)
            this.put("violations", str)
        } catch (ex: JSONException) {
            Log.e(TAG, "DriverViolations json serialize error", ex)
        }
    }

    /**
     * Queries rows with exactly this driverHistoryId and hands the cursor to getOneCloseCursor.
     */
    fun getByHistory(driverHistoryId: Long): DriverCalc? {
        val cols = null
        val where = "driverHistoryId=?"
        val sortOrder = null
        val params = arrayOf(driverHistoryId.toString())

        val cursor = contentResolver.query(DRIVER_CALC_CONTENT_URI, cols, where, params, sortOrder)
        val count = cursor?.count
        return getOneCloseCursor(cursor)
    }

    /**
     * A row matches when its serverId or its driverHistoryId equals the value of any model in the
     * chunk. Each chunk binds two arguments per model, so a chunk of 495 binds 990.
     */
    fun getByServerIdsOrHistoryIds(serverModels: List<DriverCalc>): List<DriverCalc> {
        if (serverModels.isEmpty()) return emptyList()
        val driverCalcs = ArrayList<DriverCalc>(serverModels.size)
        val orgIds = serverModels.chunked(495)
        for (serverModelsChunks in orgIds) {

            val sbServerIds = StringBuilder("serverId in (?")
            val sbHistory = StringBuilder("driverHistoryId in (?")

            // Add ",?" for each further model -> "in (?,?,?...)
            for (i in 1 until serverModelsChunks.size) {
                sbServerIds.append(",?")
                sbHistory.append(",?")
            }
            sbServerIds.append(")")
            sbHistory.append(")")

            // For two models the selection reads "serverId in (?,?) OR driverHistoryId in (?,?)".
            val selection = "${sbServerIds}" + " OR " + "${sbHistory}"

            // Server ids fill the first half, history ids the second half
            val params =
                arrayOfNulls<String>(serverModelsChunks.size * 2)
            // With a chunk of 3, params[0..2] take the server ids and params[3..5] the history
            // ids, in model order. This lines each half up with its own IN list.
            var i = 0
            for (calc in serverModelsChunks) {
                params[i] = "${calc.serverId}"
                params[i + serverModelsChunks.size] = "${calc.driverHistoryId}"
                i++
            }

            val cursor = contentResolver.query(
                uri, null, selection, params, null)

            driverCalcs.addAll(getListCloseCursor(cursor))
        }
        return driverCalcs
    }


}
