/*
 * Maps DVIR form rows to DvirForm models and back, for both templates and filled-in records, which
 * share one table and are told apart by the text column isTemplate ("true" or "false"). Reading a
 * row also loads its areas through DvirAreaDbHelper, plus media for templates or a name-matched
 * template for records. Writes append the form's own operation first and then area and media
 * operations that point back at its index in the batch list. Pending-sync and paging queries are
 * shared here, and subclasses choose the isTemplate flag and the user filter.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils

import androidx.collection.LongSparseArray

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.util.EnumUtils

open class DvirFormDbHelper(
    context: Context,
    private val dvirAreaDbHelper: DvirAreaDbHelper,
    private val dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : AbstractDbHelper<DvirForm>(
    context,
    VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI,
    VtContract.DbDvirForm.AVAILABLE_COLUMNS
) {
    /** Property form of [getAllDvirFormTemplates]; each read queries the provider again. */
    val allDvirFormTemplates: List<DvirForm>
        @JvmName("allDvirFormTemplatesValue") get() = getAllDvirFormTemplates()

    fun getAllDvirFormTemplates(): List<DvirForm> {
        // isTemplate is stored as text, so it is compared with the string "true". Rows marked for
        // local deletion and soft-deleted rows (deletedAt set) are left out.
        val where = "restState!=? AND isTemplate=? AND deletedAt IS NULL"
        val whereArgs = arrayOf(RestState.DELETING.name, "true")
        return getListCloseCursor(contentResolver.query(uri, null, where, whereArgs, null))
    }

    /**
     * Calls callback once per page, and stops when a page returns fewer rows than getPageLimit.
     * For example, with a limit of 50, 120 rows give pages of 50, 50 and 20. 100 rows give 50, 50
     * and an empty page, so the last callback receives an empty set.
     */
    fun getAllDvirFormTemplateServerIds(
        getPageLimit: Int, callback: (serverIds: java.util.HashSet<Long>) -> Unit
    ) {
        var offset = 0
        // A null batch means no page has been fetched yet, which forces the first pass through the
        // loop.
        var batch: java.util.HashSet<Long>? = null
        var rows = 0

        // Page through the server ids until a page comes back smaller than the limit
        while (batch == null || rows >= getPageLimit) {

            // LIMIT and OFFSET travel in the sort-order argument after "_id ASC". The fixed order
            // keeps successive pages from skipping or repeating rows.
            val cursor = contentResolver.query(
                uri,
                arrayOf("serverId"),
                "isTemplate = 'true'",
                null,
                "_id ASC LIMIT $getPageLimit OFFSET $offset"
            )

            // A fresh set is made for each page, so the callback may keep the set it receives.
            batch = java.util.HashSet(getPageLimit)
            rows = 0
            cursor?.use {
                // When the query returns null, rows stays 0, so the loop ends after one callback
                // with an empty set.
                it.moveToFirst()
                while (!it.isAfterLast) {
                    // Rows with a null serverId are counted toward rows but are not added to the
                    // batch.
                    if (!it.isNull(0)) batch.add(it.getLong(0))
                    rows++
                    it.moveToNext()
                }
            }
            // The offset moves by the number of rows read in the page, so rows without a server id
            // or with a repeated one do not make pages overlap.
            offset += rows
            callback(batch)
        }
    }

    /**
     * Each row costs further queries: one for its areas, then one for media (templates) or one
     * template lookup by name (records).
     */
    override fun cursorToModel(c: Cursor): DvirForm {
        val result = DvirForm()

        setupModel(c, result)

        result.accountServerId = c.getLong(c.getColumnIndex("accountServerId"))
        result.description = c.getString(c.getColumnIndex("description"))
        result.name = c.getString(c.getColumnIndex("name"))
        val isTemplate = c.getString(c.getColumnIndex("isTemplate"))
        // Anything other than a case-insensitive "true" reads as false, and so does a null column.
        result.isTemplate = isTemplate?.toBoolean() ?: false
        val statusIdx = c.getColumnIndex("status")
        val statusOrNull =
            if (!c.isNull(statusIdx))
                EnumUtils.getEnum(DvirStatus::class.java, c.getString(statusIdx), null)
            else null
        // A null status column, or a null result from getEnum, becomes NOT_STARTED.
        result.status = statusOrNull ?: DvirStatus.NOT_STARTED

        result.areas = dvirAreaDbHelper.getAllFromDvirForm(result).toMutableList()

        if (result.isTemplate) {
            result.media = dvirFormMediaDbHelper.getAllByModelId(result.id)
            // deletedAt is read only for templates, and only when the column holds a value.
            if (!c.isNull(c.getColumnIndex("deletedAt"))) {
                result.deletedAt = RDateTime(c.getLong(c.getColumnIndex("deletedAt")))
            }
        } else {
            // templateId is not read from the row. It is recomputed on each read by matching the
            // record's name against template names, and stays unset when no template matches.
            val dvirFormTemplate = getFormTemplateByName(result.name)
            if (dvirFormTemplate != null) result.templateId = dvirFormTemplate.serverId
            // These record-only columns mirror modelToValues, which writes them only when
            // isTemplate is false.
            result.userServerId = c.getLong(c.getColumnIndex("userServerId"))
            result.equipmentId = c.getLong(c.getColumnIndex("equipmentId"))
        }

        return result
    }

    override fun modelToValues(item: DvirForm): ContentValues {
        val values = setupValues(item)

        values.put("accountServerId", item.accountServerId)
        values.put("name", item.name)
        values.put("description", item.description)
        // Written as "true" or "false" text, which is the form every selection in this class
        // compares against.
        values.put("isTemplate", item.isTemplate.toString())
        putNull(values, "deletedAt", item.deletedAt)
        // The status name written here is what cursorToModel parses back.
        values.put("status", item.status.name)
        // For a template these record-only columns are left out of the values, so they are not
        // written.
        if (!item.isTemplate) {
            values.put("userServerId", item.userServerId)
            putNull(values, "equipmentId", item.equipmentId)
        }

        return values
    }

    /**
     * Finds DIRTY rows with no serverId, that is, forms not yet created on the server.
     */
    internal fun getPendingDvirFormCreates(
        userServerId: Long?,
        isTemplate: Boolean
    ): List<DvirForm> {
        val selection: String
        val selectionArgs =
            arrayOf(RestState.DIRTY.name, isTemplate.toString())
        // The user filter is added only when an id is given and checkColumns accepts the
        // userServerId column. The id is a Long, so it is concatenated into the selection
        // directly.
        selection = if (userServerId != null && checkColumns(arrayOf("userServerId"))) {
            "serverId is null and restState =? and isTemplate =? and userServerId=" + userServerId
        } else {
            "serverId is null and restState =? and isTemplate =?"
        }
        return getListCloseCursor(
            contentResolver.query(
                uri,
                null,
                selection,
                selectionArgs,
                VtContract.VtCols.SORT_ORDER
            )
        )
    }


    /**
     * Finds DIRTY rows that already have a serverId and so need an update on the server. These are
     * ordered by _id.
     */
    internal fun getPendingDvirFormUpdates(
        userServerId: Long?,
        isTemplate: Boolean
    ): List<DvirForm> {
        val selection: String
        val selectionArgs =
            arrayOf(RestState.DIRTY.name, isTemplate.toString())
        selection = if (userServerId != null && checkColumns(arrayOf("userServerId"))) {
            "serverId is not null  and restState =? and isTemplate =? and userServerId=" + userServerId
        } else {
            "serverId is not null  and restState =? and isTemplate =?"
        }
        return getListCloseCursor(
            contentResolver.query(
                uri, null, selection, selectionArgs, "_id"
            )
        )
    }

    /**
     * Finds every row marked DELETING, whether or not it has a serverId.
     */
    internal fun getPendingDvirFormDeletes(userServerId: Long?, isTemplate: Boolean): List<DvirForm> {
        val selection: String
        val selectionArgs = arrayOf(RestState.DELETING.name, isTemplate.toString())
        selection = if (userServerId != null && checkColumns(arrayOf("userServerId"))) {
            "restState =? and isTemplate = ? and userServerId=" + userServerId
        } else {
            "restState =? and isTemplate = ?"
        }
        return getListCloseCursor(
            contentResolver.query(uri, null, selection, selectionArgs, VtContract.VtCols.SORT_ORDER)
        )
    }

    override fun addInsertOperations(
        list: MutableList<ContentProviderOperationWithModel>,
        item: DvirForm
    ) {
        // The returned back-reference index is not needed here.
        addInsertOperationsResultBackReference(list, item)
    }

    override fun addUpdateOperations(
        list: MutableList<ContentProviderOperationWithModel>,
        item: DvirForm,
        checkForVersionNumMatch: Boolean,
        shouldIncrement: Boolean
    ) {
        super.addUpdateOperations(list, item, checkForVersionNumMatch, shouldIncrement)

        // This index points at the form's own update, taken as the last operation appended by
        // super.
        val backRef = list.size - 1

        if (item.isTemplate) {
            dvirFormMediaDbHelper.addOperationsWithBackReference(list, item.media, item.id, backRef)
        }
        addDependentDvirAreaOperations(list, item, backRef)
    }

    /**
     * Returns the index of the form's insert operation so that callers can point later operations
     * at it. Area operations are appended before media here, the reverse of the order used by
     * addUpdateOperations.
     */
    fun addInsertOperationsResultBackReference(
        list: MutableList<ContentProviderOperationWithModel>,
        item: DvirForm
    ): Int {
        super.addInsertOperations(list, item)

        val backRef = list.size - 1

        addDependentDvirAreaOperations(list, item, backRef)

        if (item.isTemplate) {
            dvirFormMediaDbHelper.addOperationsWithBackReference(list, item.media, item.id, backRef)
        }

        return backRef
    }

    /**
     * Reconciles stored areas with item.areas. Matched areas get updates, new areas get inserts,
     * and stored areas missing from the form get deletes.
     */
    private fun addDependentDvirAreaOperations(
        list: MutableList<ContentProviderOperationWithModel>,
        item: DvirForm,
        backRef: Int
    ) {
        val areas: MutableList<DvirArea> = dvirAreaDbHelper.getAllFromDvirForm(item).toMutableList()
        // Stored areas not present on the form anymore are deleted at the end
        val modelsToDelete = LongSparseArray<Model>(areas.size)
        areas.forEach { modelsToDelete.put(it.id, it) }

        for (area in item.areas) {
            // For a form not yet saved, item.id is 0, and the check below then sends area inserts
            // through the back-reference.
            area.dvirFormId = item.id

            // An area that arrives with only a serverId may already exist locally. Taking that
            // row's id turns a duplicate insert into an update.
            if (area.id == 0L && area.serverId > 0L) {
                val existing = dvirAreaDbHelper.getExistingModel(area)
                if (existing != null) {
                    area.id = existing.id
                }
            }
            if (area.id > 0L) {
                dvirAreaDbHelper.addUpdateOperations(list, area)
                modelsToDelete.remove(area.id)
            } else {
                area.restState = RestState.DIRTY
                // For example, a new form (id 0) gives its areas inserts that take the form id
                // from backRef. A saved form with id 12 gives plain inserts with dvirFormId 12.
                if (area.dvirFormId == 0L) {
                    dvirAreaDbHelper.addInsertOperationsWithBackReference(list, area, backRef)
                } else {
                    dvirAreaDbHelper.addInsertOperations(list, area)
                }
            }
        }

        // The keys left are stored area ids that nothing on the form matched. For example, with
        // stored ids 3, 4 and 5 and form areas 3 and 5, only 4 is deleted. These operations carry
        // a null model.
        for (i in 0 until modelsToDelete.size()) {
            val id = modelsToDelete.keyAt(i)
            list.add(
                ContentProviderOperationWithModel(
                    null,
                    getDeleteOperation(dvirAreaDbHelper.uri, id)
                )
            )
        }
    }

    /**
     * Uses the same paging as the template variant, limited to one user's records.
     */
    fun getAllDvirFormRecordServerIds(
        userId: Long,
        getPageLimit: Int,
        callback: (serverIds: java.util.HashSet<Long>) -> Unit
    ) {
        var offset = 0

        val where = "userServerId = $userId AND isTemplate = 'false'"

        var batch: java.util.HashSet<Long>? = null
        var rows = 0

        // Page through the server ids until a page comes back smaller than the limit
        while (batch == null || rows >= getPageLimit) {

            val cursor = contentResolver.query(
                uri,
                arrayOf("serverId"),
                where,
                null,
                "_id ASC LIMIT $getPageLimit OFFSET $offset"
            )

            batch = java.util.HashSet(getPageLimit)
            rows = 0
            cursor?.use {
                it.moveToFirst()
                while (!it.isAfterLast) {
                    if (!it.isNull(0)) batch.add(it.getLong(0))
                    rows++
                    it.moveToNext()
                }
            }
            offset += rows
            callback(batch)
        }
    }

    /**
     * Returns the forms linked to dvirId through DvirToDvirForm, excluding those in DELETING
     * state. The two arguments fill the placeholders in order.
     */
    fun getDvirFormFromDvir(dvirId: Long): List<DvirForm> {
        val selectionArgs = arrayOf(RestState.DELETING.name, dvirId.toString())

        val cursor = contentResolver.query(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI, null, "SELECT a.* FROM DvirForm a INNER JOIN DvirToDvirForm b " +
                "WHERE a._id = b.dvirFormId AND a.restState != ? AND b.dvirId = ?", selectionArgs, null)

        return getListCloseCursor(cursor)
    }

    /**
     * Sets restState on every form linked to dvirId through the subquery and changes no other
     * column.
     */
    fun updateAllRestStateFromDvir(dvirId: Long, restState: RestState) {
        val vals = ContentValues()
        vals.put("restState", restState.name)

        val selection = "_id IN ( SELECT dvirFormId FROM DvirToDvirForm WHERE dvirId =?)"
        val selectionArgs = arrayOf(dvirId.toString())

        contentResolver.update(VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI, vals, selection, selectionArgs)
    }

    /**
     * Returns 0 when the query yields no cursor or no matching row.
     */
    fun getEquipmentId(id: Long): Long {
        val cursor =
            contentResolver.query(uri, arrayOf("equipmentId"), "_id = ?", arrayOf(id.toString()), null)

        return if (cursor != null) {
            var result = 0.toLong()
            if (cursor.moveToFirst()) {
                result = cursor.getLong(0)
            }
            cursor.close()
            result
        } else {
            0
        }
    }

    /**
     * Matches the name exactly among template rows, and returns null when none match.
     */
    fun getFormTemplateByName(formName: String): DvirForm? {
        val where = TextUtils.join(
            " and ", arrayOf(
                "name=?",
                "isTemplate=?"
            )
        )
        val whereArgs = arrayOf(formName, "true")
        val cursor =
            contentResolver.query(VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI, null, where, whereArgs, null)
        return getOneCloseCursor(cursor)
    }
    companion object {
        /**
         * One shared instance named "None", with every other field at the DvirForm defaults. Any
         * change to it is seen by all its users.
         */
        val DUMMY_FORM_NONE: DvirForm = DvirForm()
        init {
            DUMMY_FORM_NONE.name = "None"
        }
    }
}
