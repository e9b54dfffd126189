/*
 * Maps job sites between cursors, ContentValues and the content provider, and keeps each job
 * site's custom fields in a separate field table keyed by jobSiteId. Reading a row also queries
 * that field table. Both insert and update append field operations after the parent class's job
 * site operations in the same batch list.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.provider.VtContract

class JobSiteDbHelper(context: Context) : AbstractDbHelper<JobSite>(context, VtContract.DbJobSite.JOBSITE_CONTENT_URI, VtContract.DbJobSite.AVAILABLE_COLUMNS) {

    /**
     * Fills the base columns through setupModel first, because entry.id is read later for the
     * field lookup.
     */
    override fun cursorToModel(cursor: Cursor): JobSite {
        val entry = JobSite()

        setupModel(cursor, entry)

        entry.fullAddress = cursor.getString(cursor.getColumnIndex("fullAddress"))
        entry.name = cursor.getString(cursor.getColumnIndex("name"))
        entry.note = cursor.getString(cursor.getColumnIndex("note"))
        entry.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"))
        entry.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"))
        // A null city, country, postal code, state or street becomes an empty string, while the
        // other text columns are taken as they come.
        entry.city = cursor.getStringOrNull("city") ?: ""
        entry.country = cursor.getStringOrNull("country") ?: ""
        entry.postalCode = cursor.getStringOrNull("postalCode") ?: ""
        entry.state = cursor.getStringOrNull("state") ?: ""
        entry.street = cursor.getStringOrNull("street") ?: ""

        // Runs one extra query per job site row against the field table, filtered by jobSiteId.
        entry.getFields_2().putAll(FieldsDbHelper.getFields(contentResolver, VtContract.DbJobSite.JOBSITE_FIELD_CONTENT_URI, "jobSiteId", entry.id))

        return entry
    }

    override fun modelToValues(model: JobSite): ContentValues {
        val entryValues = setupValues(model)

        entryValues.put("fullAddress", model.fullAddress)
        entryValues.put("latitude", model.latitude)
        entryValues.put("longitude", model.longitude)
        entryValues.put("name", model.name)
        entryValues.put("note", model.note)
        entryValues.put("city", model.city)
        entryValues.put("country", model.country)
        entryValues.put("postalCode", model.postalCode)
        entryValues.put("state", model.state)
        entryValues.put("street", model.street)

        return entryValues
    }

    /**
     * The field delete and reinserts are added after the parent's update operations and keyed by
     * model.id.
     */
    override fun addUpdateOperations(operations: MutableList<ContentProviderOperationWithModel>, model: JobSite, checkForVersionNumMatch: Boolean, shouldIncrement: Boolean) {
        super.addUpdateOperations(operations, model, checkForVersionNumMatch, shouldIncrement)

        FieldsDbHelper.addDependentUpdateOperations(operations, contentResolver, VtContract.DbJobSite.JOBSITE_FIELD_CONTENT_URI, "jobSiteId", model)
    }

    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: JobSite) {
        super.addInsertOperations(operations, model)

        // Index of the last operation present after the parent call, which the field inserts
        // back-reference for jobSiteId. For example, if the list started empty and the parent
        // added one operation, the index is 0.
        val foreignOperationIndex = operations.size - 1

        FieldsDbHelper.addDependentInsertOperations(operations, contentResolver, VtContract.DbJobSite.JOBSITE_FIELD_CONTENT_URI, "jobSiteId", model, foreignOperationIndex)
    }
}
