/*
 * Maps work order rows from the content provider to WorkOrder models and back, and builds batch
 * operations that write a work order together with its field rows and media rows. Reading fills
 * the model from the current cursor row, then loads its media through the media helper and its
 * fields through FieldsDbHelper by the model's id. Insert and update paths first let the base
 * class append the work order's own operation, then record that operation's index so dependent
 * operations can refer to it. Deleting a row first removes the signature file named in that row.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.solnonia.vtlib.media.SignatureMedia
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.VtContract

import java.io.File

class WorkOrderDbHelper(context: Context, private val workOrderMediaDbHelper: WorkOrderMediaDbHelper) :
    AbstractDbHelper<WorkOrder>(
        context,
        VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
        VtContract.DbWorkOrder.AVAILABLE_COLUMNS
    ) {

    /**
     * Reads only the cursor's current row, so the caller must position it first; the media and
     * field lookups use id, which is read after setupModel has processed the cursor.
     */
    override fun cursorToModel(cursor: Cursor): WorkOrder {
        val workOrder = WorkOrder()
        with(workOrder) {
            setupModel(cursor, this)
            actualStartTime = getRDateTime(cursor, "actualStartTime")
            actualStopTime = getRDateTime(cursor, "actualStopTime")
            // Plain getString returns null for an SQL NULL, so comment and description can come
            // back null even without the OrNull helpers.
            comment = cursor.getString(cursor.getColumnIndex("comment"))
            completedTime = getRDateTime(cursor, "completedTime")
            description = cursor.getString(cursor.getColumnIndex("description"))
            jobSiteId = cursor.getLong(cursor.getColumnIndex("jobSiteId"))
            requestedStartTime = getRDateTime(cursor, "requestedStartTime")
            signatureFilename = getStringOrNull(cursor, "signatureFilename")
            totalTimeWorked = getRDuration(cursor, "totalTimeWorked")
            userServerId = getLongOrNull(cursor, "userServerId")
            viewTimeStamp = getRDateTime(cursor, "viewTimeStamp")
            media = workOrderMediaDbHelper.getAllByModelId(id).toMutableList()
            // A SignatureMedia is attached only when a filename is stored, and the stored filename
            // is used as its absolute path; otherwise signatureMedia keeps whatever WorkOrder()
            // gave it.
            signatureFilename?.let {
                val signatureMedia = SignatureMedia()
                signatureMedia.absolutePath = it
                this.signatureMedia = signatureMedia
            }

            putAllFields(
                FieldsDbHelper.getFields(
                    contentResolver,
                    VtContract.DbWorkOrder.WORKORDER_FIELD_CONTENT_URI,
                    "workOrderId",
                    id
                )
            )
        }
        return workOrder
    }

    /**
     * All time and duration properties are dereferenced with .millis without a null check; only
     * signatureFilename and userServerId may be absent, and they are written as explicit SQL NULL
     * so an update clears the column.
     */
    override fun modelToValues(model: WorkOrder): ContentValues {
        val values = setupValues(model)
        values.put("actualStartTime", model.actualStartTime.millis)
        values.put("actualStopTime", model.actualStopTime.millis)
        values.put("comment", model.comment)
        values.put("completedTime", model.completedTime.millis)
        values.put("description", model.description)
        values.put("jobSiteId", model.jobSiteId)
        values.put("requestedStartTime", model.requestedStartTime.millis)

        if (model.signatureFilename == null)
            values.putNull("signatureFilename")
        else
            values.put("signatureFilename", model.signatureFilename)

        values.put("totalTimeWorked", model.totalTimeWorked.millis)

        if (model.userServerId == null)
            values.putNull("userServerId")
        else
            values.put("userServerId", model.userServerId)

        values.put("viewTimeStamp", model.viewTimeStamp.millis)

        return values
    }

    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: WorkOrder,
        checkForVersionNumMatch: Boolean,
        shouldIncrement: Boolean
    ) {
        super.addUpdateOperations(operations, model, checkForVersionNumMatch, shouldIncrement)
        // Read straight after the base call and before any dependent operation is added, so it is
        // the index of the last operation the base class appended.
        val backReference = operations.lastIndex

        // On update the field rows are tied to the work order through the workOrderId column and
        // the model, with no back-reference; the media rows still receive it.
        FieldsDbHelper.addDependentUpdateOperations(
            operations,
            contentResolver,
            VtContract.DbWorkOrder.WORKORDER_FIELD_CONTENT_URI,
            "workOrderId",
            model
        )

        workOrderMediaDbHelper.addOperationsWithBackReference(operations, model.media, model.id, backReference)
    }

    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: WorkOrder) {
        super.addInsertOperations(operations, model)
        // On insert both the field and the media operations get this index, letting them refer to
        // the work order operation added in the same batch.
        val backReference = operations.lastIndex

        FieldsDbHelper.addDependentInsertOperations(
            operations,
            contentResolver,
            VtContract.DbWorkOrder.WORKORDER_FIELD_CONTENT_URI,
            "workOrderId",
            model,
            backReference
        )

        workOrderMediaDbHelper.addOperationsWithBackReference(operations, model.media, model.id, backReference)
    }

    /**
     * The filename is looked up by local _id before the row is deleted, because it cannot be found
     * afterwards; the file's delete result is ignored and only the base row count is returned.
     */
    override fun delete(id: Long): Int {
        val filename = getFilenameByClientId(id)
        deleteFile(filename)
        return super.delete(id)
    }

    /**
     * Returns false for a null name or a missing file, otherwise the result of File.delete.
     */
    private fun deleteFile(filename: String?): Boolean {
        if (filename == null) return false

        val file = File(filename)

        return if (file.exists()) file.delete() else false
    }

    fun getFilenameByClientId(id: Long): String? {
        return getFilenameById(id, "_id")
    }

    fun getFilenameByServerId(id: Long): String? {
        return getFilenameById(id, "serverId")
    }

    /**
     * idSelection is a column name placed directly into the where clause, while id is bound as an
     * argument. Returns the first matching row's signatureFilename, or null when the cursor is
     * null, no row matches or the stored value is NULL.
     */
    fun getFilenameById(id: Long, idSelection: String): String? {
        var filename: String? = null

        val cursor =
            contentResolver.query(VtContract.DbWorkOrder.WORKORDER_CONTENT_URI, arrayOf("signatureFilename"), "$idSelection=?", arrayOf(id.toString()), null)

        if (cursor != null) {
            if (cursor.moveToFirst()) filename = cursor.getString(0)
            cursor.close()
        }

        return filename
    }
}
