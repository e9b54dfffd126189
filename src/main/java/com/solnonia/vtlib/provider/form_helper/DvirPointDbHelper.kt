/*
 * Maps DVIR point rows to DvirPoint models and back through a content provider URI, and queues
 * batch operations that keep each point's media in step with it. Reading a point runs a second
 * query for its media, so listing N points costs N extra queries. Writes are
 * ContentProviderOperation entries in a shared list. After every insert or update of a point, its
 * media operations are appended directly behind it, so they can back-reference the point's row by
 * its list index. Finding an existing point tries the server id first, then the area id plus name.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.util.EnumUtils

class DvirPointDbHelper(context: Context, private val dvirPointMediaDbHelper: DvirPointMediaDbHelper) :
    AbstractDbHelper<DvirPoint>(
        context,
        VtContract.DbDvirPoint.DVIR_POINT_CONTENT_URI,
        VtContract.DbDvirPoint.AVAILABLE_COLUMNS
    ) {

    /**
     * Base columns come from setupModel. Each nullable column is checked with isNull first, so a
     * null column leaves that field as DvirPoint sets it.
     */
    override fun cursorToModel(cursor: Cursor): DvirPoint {
        val dvirPoint = DvirPoint()
        setupModel(cursor, dvirPoint)

        dvirPoint.dvirAreaId = cursor.getLong(cursor.getColumnIndex("dvirAreaId"))
        dvirPoint.comment = cursor.getString(cursor.getColumnIndex("comment"))
        dvirPoint.mechanicComment = cursor.getStringOrNull("mechanicComment")
        dvirPoint.reviewerComment = cursor.getStringOrNull("reviewerComment")

        // valueOf throws IllegalArgumentException for text that names no DvirPointType, and
        // nothing here catches it. repairedStatus and severity are instead parsed with
        // EnumUtils.getEnum, passing null as the last argument.
        if (!cursor.isNull(cursor.getColumnIndex("type"))) {
            val type = cursor.getString(cursor.getColumnIndex("type"))
            dvirPoint.type = DvirPointType.valueOf(type)
        }
        dvirPoint.name = cursor.getString(cursor.getColumnIndex("name"))
        dvirPoint.index = cursor.getInt(cursor.getColumnIndex("orderIndex"))
        dvirPoint.repairComment = cursor.getString(cursor.getColumnIndex("repairComment"))
        dvirPoint.repairOrderNumber = cursor.getString(cursor.getColumnIndex("repairOrderNumber"))

        if (!cursor.isNull(cursor.getColumnIndex("repairedStatus"))) {
            dvirPoint.repairedStatus = EnumUtils.getEnum(
                DvirPoint.RepairedStatus::class.java,
                cursor.getString(cursor.getColumnIndex("repairedStatus")),
                null
            )
        }
        if (!cursor.isNull(cursor.getColumnIndex("repairedAt"))) {
            dvirPoint.repairedAt = RDateTime(cursor.getLong(cursor.getColumnIndex("repairedAt")))
        }
        if (!cursor.isNull(cursor.getColumnIndex("severity"))) {
            val dvirPointSeverity = EnumUtils.getEnum(
                DvirPointSeverity::class.java, cursor.getString(
                    cursor.getColumnIndex(
                        "severity"
                    )
                ),
                null
            )
            dvirPoint.severity = dvirPointSeverity
            // presetSeverity falls back to MINOR when getEnum yields null. When the column itself
            // is null, neither severity field is set.
            dvirPoint.presetSeverity = dvirPointSeverity ?: DvirPointSeverity.MINOR
        }

        // A null column and text that makes TriStateValue.fromString throw
        // IllegalArgumentException both leave value null.
        dvirPoint.value = try {
            val value = cursor.getString(cursor.getColumnIndex("value"))
            if (value != null) {
                TriStateValue.fromString(value)
            } else {
                null
            }

        } catch (iae: IllegalArgumentException) {
            null
        }
        if (!cursor.isNull(cursor.getColumnIndex("timestamp"))) {
            dvirPoint.timestamp = RDateTime(cursor.getLong(cursor.getColumnIndex("timestamp")))
        }
        // Media are looked up by this point's local id and copied into a mutable list.
        dvirPoint.media = dvirPointMediaDbHelper.getAllByModelId(dvirPoint.id).toMutableList()

        return dvirPoint
    }

    /**
     * Nullable enum and time fields are written through putNull. The tri-state value is stored as
     * its value field, or null when unset.
     */
    override fun modelToValues(model: DvirPoint): ContentValues {
        val values = setupValues(model)

        values.put("dvirAreaId", model.dvirAreaId)
        values.put("comment", model.comment)
        values.put("mechanicComment", model.mechanicComment)
        values.put("reviewerComment", model.reviewerComment)
        values.putNull("type", model.type)
        values.put("name", model.name)
        values.put("orderIndex", model.index)
        values.put("repairComment", model.repairComment)
        values.put("repairOrderNumber", model.repairOrderNumber)
        values.putNull("repairedStatus", model.repairedStatus)
        values.putNull("repairedAt", model.repairedAt)
        values.put("value", model.value?.value)
        values.putNull("severity", model.severity)
        values.putNull("timestamp", model.timestamp)

        return values
    }

    /**
     * The base class appends the point's own insert first. addDependentOperations then finds it as
     * the last entry.
     */
    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: DvirPoint) {
        super.addInsertOperations(operations, model)
        addDependentOperations(operations, model)
    }

    /**
     * Used when the parent area is inserted in the same batch. The row's dvirAreaId is replaced by
     * the id produced by the operation at dvirAreaOperationPosition.
     */
    fun addInsertOperationsWithBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint,
        dvirAreaOperationPosition: Int
    ) {
        val op = ContentProviderOperation.newInsert(uri)
            .withValues(modelToValues(model))
            .withValueBackReference("dvirAreaId", dvirAreaOperationPosition)
            .build()
        operations.add(ContentProviderOperationWithModel(model, op))

        addDependentOperations(operations, model)
    }

    /**
     * The same ordering rule applies as for inserts: the point's update comes first, then its
     * media operations.
     */
    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirPoint,
        checkForVersionNumMatch: Boolean,
        shouldIncrement: Boolean
    ) {
        super.addUpdateOperations(operations, model, checkForVersionNumMatch, shouldIncrement)
        addDependentOperations(operations, model)
    }

    /**
     * The index passed on is operations.size - 1, the point's own entry, so this must run right
     * after that entry is added. For example, with two earlier entries plus the point's, media
     * back-references target index 2.
     */
    private fun addDependentOperations(operations: MutableList<ContentProviderOperationWithModel>, dvirPoint: DvirPoint) {
        val dvirAreaOperationPosition = operations.size - 1
        dvirPointMediaDbHelper.addOperationsWithBackReference(
            operations,
            dvirPoint.media,
            dvirPoint.id,
            dvirAreaOperationPosition
        )
    }

    /**
     * Rows are ordered by orderIndex, the column read into index.
     */
    fun getAllFromDvirArea(dvirAreaId: Long): List<DvirPoint> {
        val query = contentResolver.query(
            VtContract.DbDvirPoint.DVIR_POINT_CONTENT_URI, null, "dvirAreaId = ?",
            arrayOf(dvirAreaId.toString()), "orderIndex ASC"
        )
        return getListCloseCursor(query)
    }

    /**
     * A serverId of 0 or less skips the server lookup. A point found by neither lookup yields
     * null.
     */
    internal fun getExistingModel(dvirPoint: DvirPoint): DvirPoint? {
        val modelFromServerId = if (dvirPoint.serverId > 0) getByServerId(dvirPoint.serverId) else null
        return modelFromServerId ?: getByName(dvirPoint.dvirAreaId, dvirPoint.name)
    }

    /**
     * The name match is exact and limited to one area, so the same name in another area is a
     * different point.
     */
    fun getByName(dvirAreaId: Long, dvirPointName: String): DvirPoint? {
        return getOneCloseCursor(
            contentResolver.query(
                uri, null, "dvirAreaId=? AND name=?",
                arrayOf(dvirAreaId.toString(), dvirPointName), null
            )
        )
    }

}
