/*
 * Converts DVIR area rows to and from provider values, and builds batched provider operations that
 * keep an area's stored points in step with the points on the model. Reading an area also loads
 * its points through the point helper, sorted by their index. The insert and update paths first
 * let the base class add the area's own operations. They then append point operations, which can
 * refer back by list position to the last operation queued so far. Any stored point that is no
 * longer on the model gets a delete operation queued at the end.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.LongSparseArray
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel

class DvirAreaDbHelper(context: Context, private val dvirPointDbHelper: DvirPointDbHelper) :
    AbstractDbHelper<DvirArea>(
        context,
        VtContract.DbDvirArea.DVIR_AREA_CONTENT_URI,
        VtContract.DbDvirArea.AVAILABLE_COLUMNS
    ) {

    override fun cursorToModel(cursor: Cursor): DvirArea {
        val dvirArea = DvirArea()
        setupModel(cursor, dvirArea)

        dvirArea.name = cursor.getString(cursor.getColumnIndex("name"))
        dvirArea.dvirFormId = cursor.getLong(cursor.getColumnIndex("dvirFormId"))
        dvirArea.index = cursor.getInt(cursor.getColumnIndex("orderIndex"))

        // Sets any dvir points associated with this area
        val dvirPoints = dvirPointDbHelper.getAllFromDvirArea(dvirArea.id).toMutableList()
        // Sorting is skipped for zero or one point, since there is nothing to order.
        if (dvirPoints.size > 1) {
            dvirPoints.sortBy { it.index }
        }
        dvirArea.dvirPoints.addAll(dvirPoints)

        return dvirArea
    }

    override fun modelToValues(model: DvirArea): ContentValues {
        val values = setupValues(model)
        values.put("name", model.name)
        values.put("dvirFormId", model.dvirFormId)
        values.put("orderIndex", model.index)

        return values
    }

    fun getAllFromDvirForm(dvirForm: DvirForm): List<DvirArea> {
        val cursor: Cursor? = contentResolver.query(
            VtContract.DbDvirArea.DVIR_AREA_CONTENT_URI, null, "dvirFormId =?",
            arrayOf(dvirForm.id.toString()), "orderIndex ASC"
        )

        return getListCloseCursor(cursor)
    }

    fun getExistingModel(dvirArea: DvirArea): DvirArea? {
        // A server id of zero or less counts as unsynced, so the lookup falls back to matching the
        // name within the same form.
        val byServerId = if (dvirArea.serverId > 0) getByServerId(dvirArea.serverId) else null
        return byServerId ?: getByName(dvirArea.dvirFormId, dvirArea.name)
    }

    fun getByName(dvirFormId: Long, dvirAreaName: String): DvirArea? {
        val selectionArgs = arrayOf(dvirFormId.toString(), dvirAreaName)
        val cursor: Cursor? = contentResolver.query(
            uri, null,
            "dvirFormId=? AND name=?", selectionArgs, null
        )

        return getOneCloseCursor(cursor)
    }

    override fun addInsertOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirArea
    ) {
        super.addInsertOperations(operations, model)
        // operations.size - 1 is the index of the last operation in the list after the base class
        // has added its own. New points whose area id is still 0 back-reference that index.
        addDependentDvirPointOperations(operations, model, operations.size - 1)
    }

    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirArea,
        checkForVersionNumMatch: Boolean,
        shouldIncrement: Boolean
    ) {
        super.addUpdateOperations(operations, model, checkForVersionNumMatch, shouldIncrement)
        addDependentDvirPointOperations(operations, model, operations.size - 1)
    }

    private fun addDependentDvirPointOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirArea,
        parentIndex: Int
    ) {
        // Every stored point starts as a delete candidate. Each point still on the model is
        // removed from this map when it is updated, so only the orphans remain.
        val dbPoints = dvirPointDbHelper.getAllFromDvirArea(model.id)
        val dbPointsToDelete = LongSparseArray<DvirPoint>(dbPoints.size)
        for (point in dbPoints) {
            dbPointsToDelete.put(point.id, point)
        }

        val points = model.dvirPoints
        for (point in points) {
            // This runs before the id check below. As a result, dvirAreaId is 0 there only when
            // the area itself has no id yet.
            point.dvirAreaId = model.id
            // An unsaved point that matches an existing row takes that row's id. It is then
            // updated instead of inserted as a duplicate.
            if (point.id == 0L) {
                val existingPoint = dvirPointDbHelper.getExistingModel(point)
                if (existingPoint != null) {
                    point.id = existingPoint.id
                }
            }

            if (point.id > 0) {
                dvirPointDbHelper.addUpdateOperations(operations, point)
                dbPointsToDelete.remove(point.id)
            } else {
                point.restState = RestState.DIRTY
                // The area has not been inserted yet, so the point's area id comes from the result
                // at parentIndex. For example, with the area insert at index 5, every new point
                // references index 5.
                if (point.dvirAreaId == 0L) {
                    dvirPointDbHelper.addInsertOperationsWithBackReference(
                        operations,
                        point,
                        parentIndex
                    )
                } else {
                    dvirPointDbHelper.addInsertOperations(operations, point)
                }
            }
        }

        // Delete points that are not on the area anymore.
        val size = dbPointsToDelete.size()
        // These delete operations carry no model, because no object is tied to the removed rows.
        for (i in 0 until size) {
            val id = dbPointsToDelete.keyAt(i)
            val operation = getDeleteOperation(dvirPointDbHelper.uri, id)
            operations.add(ContentProviderOperationWithModel(null, operation))
        }
    }

    fun addInsertOperationsWithBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirArea,
        parentIndex: Int
    ) {
        // The back reference replaces the dvirFormId from modelToValues with the result of the
        // form insert at parentIndex.
        val operation = ContentProviderOperation.newInsert(uri)
            .withValues(modelToValues(model))
            .withValueBackReference("dvirFormId", parentIndex)
            .build()

        operations.add(ContentProviderOperationWithModel(model, operation))

        // Each point of this area is queued as an insert that references this area's insert,
        // whatever the point's current id.
        val backRef = operations.size - 1
        for (dvirPoint in model.dvirPoints) {
            dvirPointDbHelper.addInsertOperationsWithBackReference(operations, dvirPoint, backRef)
        }
    }
}
