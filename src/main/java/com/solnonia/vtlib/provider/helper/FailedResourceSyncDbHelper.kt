/*
 * Stores and loads records of resources whose sync failed, through the content URI and columns
 * handed to the base helper. modelToValues and cursorToModel mirror each other column for column.
 * The date is kept as a long millis value and the owner type as its enum name. Queries by owner
 * type and inserts go through the base class, and insert turns a unique-constraint clash into a
 * null result.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.net.Uri
import android.util.Log

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.provider.VtContract

class FailedResourceSyncDbHelper(context: Context) : AbstractDbHelper<FailedResourceSync>(
        context, VtContract.DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI, VtContract.DbFailedResourceSync.AVAILABLE_COLUMNS) {

    /**
     * The _id column is left out, so the provider assigns it on insert.
     */
    override fun modelToValues(model: FailedResourceSync): ContentValues {
        val values = ContentValues()

        values.put("absolutePath", model.absolutePath)
        values.put("numNonIoFailures", model.numNonIoFailures)
        values.put("objectId", model.objectId)
        values.put("objectLastChangedDate", model.objectLastChangedDate.millis)
        values.put("objectType", model.objectType.name)

        return values
    }

    /**
     * Reverses modelToValues: the date is rebuilt from its stored millis and the type from its
     * stored name.
     */
    override fun cursorToModel(cursor: Cursor): FailedResourceSync {
        val id = cursor.getLong(cursor.getColumnIndex("_id"))
        val absolutePath = cursor.getString(cursor.getColumnIndex("absolutePath"))
        val numNonIoFailures = cursor.getInt(cursor.getColumnIndex("numNonIoFailures"))
        val objectId = cursor.getLong(cursor.getColumnIndex("objectId"))
        val objectLastChangedDate = RDateTime(cursor.getLong(cursor.getColumnIndex("objectLastChangedDate")))
        // Enum valueOf throws IllegalArgumentException if the stored text matches no ResourceOwner
        // constant, so rows must hold names written by modelToValues.
        val objectType = ResourceOwner.valueOf(cursor.getString(cursor.getColumnIndex("objectType")))

        return FailedResourceSync(id, absolutePath, numNonIoFailures, objectId, objectLastChangedDate, objectType)
    }

    /**
     * Matches on the enum name, which is the same form modelToValues stores.
     */
    fun getAllByObjectType(objectType: ResourceOwner): List<FailedResourceSync> {
        val c = contentResolver.query(
                VtContract.DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI, null, "objectType = ?", arrayOf(objectType.name), null)

        return getListCloseCursor(c)
    }

    /**
     * Every VtSqlException is logged before its cause is checked, so duplicates are logged too
     * even though they end in a quiet null.
     */
    override fun insert(model: FailedResourceSync): Uri? {
        try {
            return super.insert(model)
        } catch (e: VtSqlException) {
            Log.e("javaClass", "Error inserting failed resource sync", e)

            if (e.cause is SQLiteConstraintException) {
                // Constraint violation: this resource is already in the database
                return null
            } else {
                throw e
            }
        }
    }
}
