/*
 * Records work-order check-in and check-out times in the work-order check provider, and finds the
 * open entry either for any order or for one order. An entry counts as open when checkInTime is
 * above 0 and checkOutTime is 0. Unlike other helpers, it reads _id directly and writes its own
 * ContentValues, without setupModel or setupValues.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut
import com.solnonia.vtlib.provider.VtContract

class WorkOrderCheckDbHelper(context: Context) : AbstractDbHelper<WorkOrderCheckInOut>(
    context,
    VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI,
    VtContract.DbWorkOrderCheck.AVAILABLE_COLUMNS
) {

    /**
     * Searches across all work orders and returns the open entry, if any.
     */
    val activeCheckInOut: WorkOrderCheckInOut?
        get() {
            val selection = "checkInTime > ? AND checkOutTime = ?"
            // The zeros are bound as strings and compared with the stored time columns.
            val selectionArgs = arrayOf("0", "0")
            return contentResolver.query(
                VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI, null, selection, selectionArgs, null
            ).getOneCloseCursor()
        }

    override fun cursorToModel(cursor: Cursor) = WorkOrderCheckInOut().apply {
        // Only _id is read from the shared columns.
        id = cursor.getLong(cursor.getColumnIndex("_id"))
        checkInTime = cursor.getRDateTime("checkInTime")
        checkOutTime = cursor.getRDateTime("checkOutTime")
        userEmail = cursor.getString(cursor.getColumnIndex("userEmail"))
        workOrderId = cursor.getLong(cursor.getColumnIndex("workOrderId"))
    }

    /**
     * Starts from a fresh ContentValues, so only these four columns are written and the id is left
     * out.
     */
    override fun modelToValues(model: WorkOrderCheckInOut) = ContentValues().apply {
        put("checkInTime", model.checkInTime.millis)
        put("checkOutTime", model.checkOutTime.millis)
        put("userEmail", model.userEmail)
        put("workOrderId", model.workOrderId)
    }

    fun getCheckInOut(workOrder: WorkOrder): List<WorkOrderCheckInOut> {
        val selection = "workOrderId=?"
        val selectionArgs = arrayOf(workOrder.id.toString())
        // Oldest check-in first.
        val sortOrder = "checkInTime ASC"

        return contentResolver.query(
            VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI,
            null,
            selection,
            selectionArgs,
            sortOrder
        ).getListCloseCursor()
    }

    fun getActiveCheckInOut(workOrder: WorkOrder): WorkOrderCheckInOut? {
        // Same open-entry test as activeCheckInOut, but limited to one work order and with the
        // zeros written into the SQL.
        val selection = "workOrderId = ? AND checkInTime > 0 AND checkOutTime = 0"
        val selectionArgs = arrayOf(workOrder.id.toString())
        // When several entries are open, ascending order puts the earliest check-in first in the
        // cursor.
        val sortOrder = "checkInTime ASC"
        return contentResolver.query(
            VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI, null, selection, selectionArgs, sortOrder
        ).getOneCloseCursor()
    }
}
