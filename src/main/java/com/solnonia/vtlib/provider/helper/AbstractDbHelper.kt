/*
 * Maps the rows of one content-provider table to model objects of type T and back, and gives
 * subclasses shared query, write and sync-state operations over a single Uri. Subclasses supply
 * cursorToModel and modelToValues, usually building on setupModel and setupValues for the shared
 * columns. Every read passes its cursor through getList or getOne, and the close-cursor forms
 * close it afterwards. Inserts and updates are staged as ContentProviderOperationWithModel entries
 * by the add*Operations methods and applied as a batch under VtContract.CONTENT_AUTHORITY, while
 * deletes go straight to the ContentResolver. The availableColumns set decides, through
 * checkColumns, whether filters on userServerId, restState or versionNum are added. The restState
 * column sorts rows for sync: DIRTY rows split into pending creates and updates by whether
 * serverId is null, and getAll hides DELETING rows.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.database.Cursor
import android.net.Uri
import android.os.RemoteException
import android.util.Log
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.util.UUID

/**
 * availableColumns should list the columns that the table at uri really has, because checkColumns
 * answers only from this set and never asks the provider.
 */
abstract class AbstractDbHelper<T>(
    context: Context,
    val uri: Uri,
    private val availableColumns: Set<String>
) where T : IModel {

    val contentResolver: ContentResolver = context.contentResolver

    init {
        context.resources.getInteger(R.integer.max_operations_per_batch)
    }

    /**
     * Deletes rows whose serverOrLocalId column matches any of ids and returns the sum of the
     * counts from each delete call; an empty collection returns 0 without touching the provider.
     * serverOrLocalId goes into the SQL text as given, so it must be a column name, while the ids
     * are passed as bound arguments.
     */
    private fun deleteBatch(ids: Collection<Long>, serverOrLocalId: String): Int {
        if (ids.isEmpty()) {
            return 0
        }

        var numDeleted = 0
        // Ids are processed in chunks to bound the number of selection arguments per statement
        for (subList in ids.chunked(495)) {
            // For a chunk of 3 ids this builds "serverId in (?,?,?)": one placeholder to start and
            // then size - 1 more, so the placeholder count always matches the argument array;
            // chunked never yields an empty chunk.
            val selectionBuilder = StringBuilder("$serverOrLocalId in (?").apply {
                repeat(subList.size - 1) { append(",?") }
                append(")")
            }
            numDeleted += contentResolver.delete(uri, selectionBuilder.toString(), subList.toTypedArray().map { it.toString() }.toTypedArray())
        }

        return numDeleted
    }

    /**
     * Fetches full models for the given server ids with one query per chunk of at most 495, so
     * 1000 ids become queries of 495, 495 and 10. Results follow chunk order, not the order of
     * serverIds. Ids with no row are simply absent, and DELETING rows are not filtered out here.
     */
    fun getByServerIds(serverIds: Collection<Long>): List<T> {
        if (serverIds.isEmpty()) {
            return emptyList()
        }

        val result = ArrayList<T>(serverIds.size)

        for (subList in serverIds.chunked(495)) {
            val selectionBuilder = StringBuilder("serverId in (?").apply {
                repeat(subList.size - 1) { append(",?") }
                append(")")
            }
            val cursor = contentResolver.query(uri, null, selectionBuilder.toString(), subList.toTypedArray().map { it.toString() }.toTypedArray(), null)
            // getListCloseCursor closes each chunk's cursor before the next query and treats a
            // null cursor as no rows.
            result.addAll(getListCloseCursor(cursor))
        }

        return result
    }

    /**
     * Works like getByServerIds but projects only serverId and _id, pairing each found server id
     * with its local row id. A null cursor from the provider adds nothing for that chunk.
     */
    fun getLocalIdsByServerIds(serverIds: Set<Long>): List<ServerIdToLocalId> {
        if (serverIds.isEmpty()) {
            return emptyList()
        }

        val result = ArrayList<ServerIdToLocalId>(serverIds.size)

        for (subList in serverIds.chunked(495)) {
            val selectionBuilder = StringBuilder("serverId in (?").apply {
                repeat(subList.size - 1) { append(",?") }
                append(")")
            }
            contentResolver.query(
                uri,
                arrayOf("serverId", "_id"),
                selectionBuilder.toString(),
                subList.toTypedArray().map { it.toString() }.toTypedArray(),
                null
            )?.use { cursor ->
                cursor.moveToFirst()

                // On an empty cursor, moveToFirst leaves it after the last row, so this loop adds
                // nothing.
                while (!cursor.isAfterLast) {
                    result.add(ServerIdToLocalId(cursor.getLong(cursor.getColumnIndex("serverId")), cursor.getLong(cursor.getColumnIndex("_id"))))
                    cursor.moveToNext()
                }
            }
        }

        return result
    }

    /**
     * Reverse lookup by local _id. A row whose serverId is NULL is reported with serverId 0
     * instead of being dropped, so a 0 in the result marks a local row that has no server id yet.
     */
    fun getServerIdsByLocalIds(localIds: Set<Long>): List<ServerIdToLocalId> {
        if (localIds.isEmpty()) {
            return emptyList()
        }

        val result = ArrayList<ServerIdToLocalId>(localIds.size)

        for (subList in localIds.chunked(495)) {
            val selectionBuilder = StringBuilder("_id in (?").apply {
                repeat(subList.size - 1) { append(",?") }
                append(")")
            }
            contentResolver.query(
                uri,
                arrayOf("serverId", "_id"),
                selectionBuilder.toString(),
                subList.toTypedArray().map { it.toString() }.toTypedArray(),
                null
            )?.use { cursor ->
                cursor.moveToFirst()

                while (!cursor.isAfterLast) {
                    result.add(ServerIdToLocalId(cursor.getLongOrNull("serverId") ?: 0, cursor.getLong(cursor.getColumnIndex("_id"))))
                    cursor.moveToNext()
                }
            }
        }

        return result
    }

    /**
     * Builds one model from the cursor's current row. getList and getOne call it once per row, so
     * an implementation should read only that row; moving the cursor would make getList skip or
     * repeat rows.
     */
    abstract fun cursorToModel(cursor: Cursor): T

    /**
     * Returns every row of the table in the provider's default order. Rows marked DELETING are
     * left out when the table has a restState column; without that column, no filter is applied.
     */
    fun getAll(): List<T> {
        val (where, whereArgs) = if (checkColumns(arrayOf("restState"))) {
            "restState!=?" to arrayOf(RestState.DELETING.name)
        } else {
            null to null
        }

        val cursor = contentResolver.query(uri, null, where, whereArgs, null)
        return getListCloseCursor(cursor)
    }

    /**
     * Returns true when every listed name is in availableColumns. A null array and an empty array
     * both return true.
     */
    fun checkColumns(columnNames: Array<String>?): Boolean {
        return columnNames == null || availableColumns.containsAll(HashSet<String>(columnNames.asList()))
    }

    /**
     * Looks up one model by local _id. A null id returns null without running a query, and a
     * missing row also gives null through getOneCloseCursor.
     */
    operator fun get(id: Long?): T? {
        if (id == null) {
            return null
        }
        val cursor = contentResolver.query(uri, null, "_id =?", arrayOf(id.toString()), null)
        return getOneCloseCursor(cursor)
    }

    /**
     * Converts a model to the column values written by insert and update operations; subclasses
     * usually start from setupValues for the shared columns.
     */
    abstract fun modelToValues(model: T): ContentValues

    /**
     * Stages the insert through addInsertOperations, so an override there also changes this path,
     * and applies it as a batch. The new row id is taken from the last path segment of the first
     * result's uri and written back to model.id. A uri without a last segment throws
     * InvalidPropertyException, which is not caught here. On RemoteException or
     * OperationApplicationException the error is logged, model.id stays as it was and null is
     * returned.
     */
    open fun insert(model: T): Uri? {
        val operations = ArrayList<ContentProviderOperationWithModel>()
        addInsertOperations(operations, model)

        try {
            // noinspection ConstantConditions This is Java interop -- the array cannot contain null.
            val results = contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList())
            val uri = results[0].uri
            val parsedId = uri?.lastPathSegment?.toLong() ?: throw InvalidPropertyException("uri.lastPathSegment", "Missing required property")
            model.id = parsedId
            return uri
        } catch (ex: RemoteException) {
            Log.e(TAG, "Error inserting record", ex)
        } catch (ex: OperationApplicationException) {
            Log.e(TAG, "Error inserting record", ex)
        }

        return null
    }

    /**
     * Deletes one row by local id directly, without a batch, and returns the provider's count,
     * which is 0 when no row matched.
     */
    open fun delete(id: Long): Int {
        return contentResolver.delete(uri, "_id = ?", arrayOf(id.toString()))
    }

    /**
     * Tables without a userServerId column are left untouched and report 0, so the call never
     * falls back to an unfiltered delete.
     */
    fun deleteByUserServerId(userServerId: Long): Int {
        if (!checkColumns(arrayOf("userServerId"))) {
            return 0
        }
        return contentResolver.delete(uri, "userServerId = ?", arrayOf(userServerId.toString()))
    }

    /**
     * Rows with a NULL serverId can never match an in-list, so this removes only rows that already
     * have a server id.
     */
    fun deleteBatchByServerIds(ids: Collection<Long>): Int {
        return deleteBatch(ids, "serverId")
    }

    /**
     * Applies the operation from addUpdateOperations with its defaults. When the table has
     * versionNum, the update matches only a row whose stored versionNum equals model.versionNum,
     * and the version is not incremented. A version mismatch therefore shows up as a count of 0,
     * the same value returned when the batch throws and the error is logged.
     */
    fun update(model: T): Int {
        val operations = ArrayList<ContentProviderOperationWithModel>()
        addUpdateOperations(operations, model)

        try {
            // noinspection ConstantConditions (This is Java interop -- the array cannot contain null.)
            val results = contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList())
            return results[0].count ?: 0
        } catch (ex: RemoteException) {
            Log.e(TAG, "Error updating record", ex)
        } catch (ex: OperationApplicationException) {
            Log.e(TAG, "Error updating record", ex)
        }

        return 0
    }

    /**
     * A positive id means an existing local row: it is updated, and the result is true only if a
     * row matched. Otherwise the model is inserted, and success is read back from model.id, which
     * insert sets only on success. For example, id 0 and a new uri ending in 17 set id to 17 and
     * return true.
     */
    fun updateOrInsert(model: T): Boolean {
        return if (model.id > 0) {
            update(model) > 0
        } else {
            insert(model)
            model.id > 0
        }
    }

    /**
     * Walks the cursor from its first row to the end, adding one model per row, and leaves the
     * cursor open. A null or empty cursor gives an empty list, and moveToFirst discards any
     * earlier cursor position.
     */
    fun getList(cursor: Cursor?): List<T> {
        val result = ArrayList<T>()

        cursor?.run {
            moveToFirst()

            while (!isAfterLast) {
                result.add(cursorToModel(this))
                moveToNext()
            }
        }

        return result
    }

    /**
     * Same as getList, but use closes the cursor afterwards, even when cursorToModel throws; a
     * null cursor yields an empty list.
     */
    fun getListCloseCursor(cursor: Cursor?): List<T> {
        var list: List<T>? = null

        cursor?.use { cursor ->
            list = getList(cursor)
        }

        return list ?: emptyList()
    }

    /**
     * Builds a model from the first row only and leaves the cursor open. Extra rows are ignored,
     * and a null or empty cursor gives null.
     */
    fun getOne(cursor: Cursor?): T? {
        var model: T? = null

        if (cursor != null) {
            val isFirst = cursor.moveToFirst()

            if (isFirst) {
                model = cursorToModel(cursor)
            }
        }

        return model
    }

    fun getOneCloseCursor(cursor: Cursor?): T? {
        var model: T? = null

        cursor?.use { cursor ->
            model = getOne(cursor)
        }

        return model
    }

    /**
     * With a userServerId column, this limits rows to one user and hides DELETING rows. Only
     * userServerId is checked before restState is also used in the selection. Tables without the
     * column fall back to getAll() and return every user's rows.
     */
    open fun getAll(userServerId: Long): List<T> {
        val cursor = if(checkColumns(arrayOf("userServerId"))) {
            contentResolver.query(
                uri,
                null,
                "userServerId=? and restState!=?",
                arrayOf(userServerId.toString(), RestState.DELETING.name),
                null
            )
        } else {
            return getAll()
        }

        return getListCloseCursor(cursor)
    }

    /**
     * Passes the table's serverId values to callback one page at a time, ordered by _id, with
     * LIMIT and OFFSET appended to the sort clause. When the table has a userServerId column, only
     * that user's rows are read. Each page arrives as a new HashSet, so repeated values within a
     * page collapse into one entry.
     */
    open fun getAllServerIds(userServerId: Long, pageSize: Int, callback: (HashSet<Long>) -> Unit) {
        // The user id is written into the selection text directly, and the query passes no
        // selection arguments.
        val selection = if (availableColumns.contains("userServerId")) "userServerId = $userServerId" else null
        var currentIdSet: HashSet<Long>? = null
        var offset = 0
        var rowsRead = 0

        // Pages through the ids until a page comes back smaller than the page size
        while (currentIdSet == null || rowsRead >= pageSize) {
            val cursor = contentResolver.query(
                uri,
                arrayOf("serverId"),
                selection,
                null,
                "_id ASC LIMIT $pageSize OFFSET $offset"
            )
            val idSet = HashSet<Long>(pageSize)
            // Resetting rowsRead before each query makes a null cursor count as 0 rows, which ends
            // the loop after that page's callback.
            rowsRead = 0
            cursor?.use {
                rowsRead = it.count
                it.moveToFirst()

                while (!it.isAfterLast) {
                    idSet += it.getLong(0)
                    it.moveToNext()
                }
            }
            // Offset moves by the rows read rather than by the distinct ids collected, so
            // duplicates within a page do not make the next page overlap the rows already read.
            offset += rowsRead
            // The callback runs for every page, including a final empty one. With pageSize 100 and
            // 200 rows, it receives 100, 100 and then 0 ids, because a full page always triggers
            // another query.
            callback(idSet)
            currentIdSet = idSet
        }
    }

    /**
     * Looks up one model by server id; if several rows share that server id, only the first one
     * the provider returns is used. A null id returns null without a query.
     */
    fun getByServerId(serverId: Long?): T? {
        if (serverId == null) {
            return null
        }

        val cursor = contentResolver.query(uri, null, "serverId=?", arrayOf(serverId.toString()), null)
        return getOneCloseCursor(cursor)
    }

    /**
     * Writes only the restState column of the row with model.id, leaving every other column,
     * including versionNum, unchanged.
     */
    fun updateRestState(model: T): Int = updateRestState(model.id, model.restState)

    /**
     * A direct update outside any batch and without a version check; it returns the number of rows
     * changed, which is 0 if the id does not exist.
     */
    fun updateRestState(id: Long, restState: RestState): Int {
        val values = ContentValues()
        values.put("restState", restState.name)
        return contentResolver.update(uri, values, "_id=?", arrayOf(id.toString()))
    }

    /**
     * Returns DIRTY rows that already have a serverId, lowest local id first. If userServerId is
     * null or the table has no userServerId column, rows of all users are returned.
     */
    open fun getPendingUpdates(userServerId: Long?): List<T> {
        val dirtyRestStates = arrayOf(RestState.DIRTY.name)
        var whereClause = "serverId is not null  and restState in (?)"

        if (userServerId != null && checkColumns(arrayOf("userServerId"))) {
            whereClause += " and userServerId=$userServerId"
        }

        val orderByClause = "_id"

        val cursor = contentResolver.query(uri, null, whereClause, dirtyRestStates, orderByClause)
        return getListCloseCursor(cursor)
    }

    /**
     * Returns rows marked DELETING whether or not they have a serverId, sorted by
     * VtContract.VtCols.SORT_ORDER, with the same user rule as getPendingUpdates.
     */
    open fun getPendingDeletes(userServerId: Long?): List<T> {
        val restStates = arrayOf(RestState.DELETING.name)
        var whereClause = "restState = ?"

        if (userServerId != null && checkColumns(arrayOf("userServerId"))) {
            whereClause += " and userServerId=$userServerId"
        }

        val orderByClause = VtContract.VtCols.SORT_ORDER

        val cursor = contentResolver.query(uri, null, whereClause, restStates, orderByClause)
        return getListCloseCursor(cursor)
    }

    /**
     * Returns DIRTY rows with no serverId yet. Together with getPendingUpdates, this splits the
     * DIRTY rows by serverId, so under the same user filter each DIRTY row appears in exactly one
     * of the two lists.
     */
    open fun getPendingCreates(userServerId: Long?): List<T> {
        val restStates = arrayOf(RestState.DIRTY.name)
        var whereClause = "serverId is null and restState in (?)"

        if (userServerId != null && checkColumns(arrayOf("userServerId"))) {
            whereClause += " and userServerId=$userServerId"
        }

        val orderByClause = VtContract.VtCols.SORT_ORDER

        val cursor = contentResolver.query(uri, null, whereClause, restStates, orderByClause)
        return getListCloseCursor(cursor)
    }

    /**
     * Appends an insert of modelToValues(model), paired with the model so batch results can be
     * matched back to models; nothing runs until the list is applied.
     */
    open fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: T) {
        val op = ContentProviderOperation.newInsert(uri)
            .withValues(modelToValues(model))
            .build()

        operations.add(ContentProviderOperationWithModel(model, op))
    }

    /**
     * Appends a delete of the row with model.id; unlike addUpdateOperations, it makes no version
     * check.
     */
    open fun addDeleteOperations(operations: MutableList<ContentProviderOperationWithModel>, model: T) {
        val (where, args) = "_id = ?" to arrayOf(model.id.toString())
        val op = ContentProviderOperation.newDelete(uri)
            .withSelection(where, args)
            .build()

        operations.add(ContentProviderOperationWithModel(model, op))
    }

    /**
     * Gets the current version number for a model by its local ID.
     * 
     * @param localId The local ID of the model
     * @return The current version number, or null if the model doesn't exist
     */
    fun getVersionNumber(localId: Long): Long? {
        val cursor = contentResolver.query(
            uri,
            arrayOf("versionNum"),
            "_id = ?",
            arrayOf(localId.toString()),
            null
        )
        
        // use closes the cursor, also on the early return from inside the block.
        cursor?.use {
            if (it.moveToFirst()) {
                return it.getLong(0)
            }
        }
        
        return null
    }
    
    /**
     * Checks if the version number stored in the database is newer than the provided version number.
     * 
     * @param localId The local ID of the model
     * @param newVersionNum The version number to compare against
     * @return The stored version number if it is greater, null if not
     */
    fun getNewerVersionNumIfAvailable(localId: Long, newVersionNum: Long): Long? {
        val currentVersionNum = getVersionNumber(localId)
        // If the stored value is 5 and newVersionNum is 4, this returns 5. A stored 4 or a missing
        // row returns null, so an equal version does not count as newer.
        return if (currentVersionNum != null && currentVersionNum > newVersionNum) {
            currentVersionNum
        } else {
            null
        }
    }

    /**
     * Appends an update of all modelToValues columns for the row with model.id. When
     * checkForVersionNumMatch is set and the table has versionNum, the selection also requires the
     * stored versionNum to equal the model's value from before any increment.
     */
    open fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: T,
        checkForVersionNumMatch: Boolean = true,
        shouldIncrement: Boolean = false
    ) {
        val (where, args) = if (checkColumns(arrayOf("versionNum")) && checkForVersionNumMatch) {
            "_id = ? AND versionNum = ?" to arrayOf(model.id.toString(), model.versionNum.toString())
        } else {
            "_id = ?" to arrayOf(model.id.toString())
        }
        // The selection was already built from the old number. With shouldIncrement, a model at
        // version 3 therefore matches a stored 3 and, when modelToValues includes versionNum,
        // writes 4. The model is changed here, before any batch runs, and stays changed if the
        // batch fails.
        if(shouldIncrement) {
            model.versionNum = model.versionNum.plus(1)
        }

        val op = ContentProviderOperation.newUpdate(uri)
            .withValues(modelToValues(model))
            .withSelection(where, args)
            .build()

        operations.add(ContentProviderOperationWithModel(model, op))
    }

    /**
     * Fills the columns shared by all tables from the current row and returns the same model
     * instance. A NULL serverId leaves model.serverId as it was, restState is parsed with
     * RestState.NONE passed as the default, and versionNum is read only when the cursor has that
     * column.
     */
    protected fun setupModel(cursor: Cursor, model: T): T {
        model.id = cursor.getLong(cursor.getColumnIndex("_id"))

        if (!cursor.isNull(cursor.getColumnIndex("serverId"))) {
            model.serverId = cursor.getLong(cursor.getColumnIndex("serverId"))
        }

        model.lastChangedDate = RDateTime(cursor.getLong(cursor.getColumnIndex("lastChangedDate")))
        model.restState = EnumUtils.getEnum(RestState::class.java, cursor.getString(cursor.getColumnIndex("restState")), RestState.NONE)
        val iVersion = cursor.getColumnIndex("versionNum")
        if(iVersion >= 0) {
            model.versionNum = cursor.getLong(iVersion)
        }

        return model
    }

    /**
     * serverId is put only when it is positive, so a model without a server id leaves the column
     * out. An update built from these values then keeps any stored serverId instead of clearing
     * it. versionNum is included only when the table has that column.
     */
    fun setupValues(model: IModel): ContentValues {
        val values = ContentValues()
        values.put("lastChangedDate", model.lastChangedDate.millis)

        if (model.serverId > 0) {
            values.put("serverId", model.serverId)
        }

        values.put("restState", model.restState.name)

        if (checkColumns(arrayOf("versionNum"))) {
            values.put("versionNum", model.versionNum)
        }
        return values
    }

    /**
     * Receiver form of [putNull], for building values inside apply blocks.
     */
    @JvmName("putNullInto") protected fun ContentValues.putNull(column: String, value: Any?) = putNull(this, column, value)

    /**
     * Picks the storage type from the value's runtime class, or stores SQL NULL when the value is
     * null. Booleans become 1 or 0, which getBoolean reads back by comparing with 1. RDateTime and
     * RDuration are stored as millis, and any other type, enums included, is stored through
     * toString.
     */
    protected fun putNull(values: ContentValues, column: String, value: Any?) {
        when {
            value == null -> values.putNull(column)
            value is Boolean -> values.put(column, if (value) 1 else 0)
            value is Int? -> values.put(column, value)
            value is Double -> values.put(column, value)
            value is Long -> values.put(column, value)
            value is String? -> values.put(column, value)
            value is RDateTime -> values.put(column, value.millis)
            value is RDuration -> values.put(column, value.millis)
            else -> values.put(column, value.toString())
        }
    }

    /**
     * Reads a 0/1 integer column. NULL gives default, and any value other than 1, such as 2, reads
     * as false.
     */
    protected fun Cursor.getBoolean(column: String, default: Boolean): Boolean {
        val columnIndex = getColumnIndex(column)
        return if (isNull(columnIndex)) {
            default
        } else {
            getInt(columnIndex) == 1
        }
    }

    /**
     * Reads values the same way as getBoolean, but NULL gives null, which keeps an unset value
     * apart from false.
     */
    protected fun Cursor.getBooleanOrNull(column: String): Boolean? {
        val columnIndex = getColumnIndex(column)
        return if (isNull(columnIndex)) {
            null
        } else {
            getInt(columnIndex) == 1
        }
    }

    protected fun Cursor.getRDateTime(column: String): RDateTime {
        val columnIndex = getColumnIndex(column)
        return RDateTime(getLong(columnIndex))
    }

    protected fun Cursor.getRDateTimeOrNull(column: String): RDateTime? {
        val columnIndex = getColumnIndex(column)
        return if (isNull(columnIndex)) {
            null
        } else {
            RDateTime(getLong(columnIndex))
        }
    }

    /**
     * Parses comma-separated enum names, skipping blank parts and names for which getEnum returns
     * its null default. For example, "A,,B" gives {A, B}, and repeated names collapse in the set.
     */
    protected fun <E : Enum<E>> Cursor.getSet(column: String, enumClass: Class<E>): Set<E> {
        val columnIndex = getColumnIndex(column)

        return if (isNull(columnIndex)) {
            emptySet()
        } else {
            getString(columnIndex).split(",").filterNot(String::isBlank).mapNotNull {
                EnumUtils.getEnum(enumClass, it, null)
            }.toSet()
        }
    }

    /**
     * Both NULL and the stored text [value-unspecified] read as null; any other value is read with
     * getDouble.
     */
    protected fun Cursor.getDoubleOrNull(column: String): Double? {
        val columnIndex = getColumnIndex(column)
        return if (isNull(columnIndex) || getString(columnIndex) == "[value-unspecified]") {
            null
        } else {
            getDouble(columnIndex)
        }
    }

    protected fun Cursor.getRDuration(column: String): RDuration {
        val columnIndex = getColumnIndex(column)
        return RDuration.millis(getLong(columnIndex))
    }

    protected fun Cursor.getRDurationOrNull(column: String): RDuration? {
        val columnIndex = getColumnIndex(column)
        return if (isNull(columnIndex)) {
            null
        } else {
            RDuration.millis(getLong(columnIndex))
        }
    }

    protected fun Cursor.getRLocalDateOrNull(column: String): RLocalDate? {
        val columnIndex = getColumnIndex(column)
        return if (isNull(columnIndex)) {
            null
        } else {
            RLocalDate.parse(getString(columnIndex))
        }
    }

    /**
     * Splits comma-separated numbers, dropping blank parts and parts that are not valid longs, so
     * "1,,x,3" gives [1, 3].
     */
    protected fun Cursor.getLongListOrEmpty(column: String): List<Long> {
        val columnIndex = getColumnIndex(column)
        return if (isNull(columnIndex)) {
            emptyList()
        } else {
            getString(columnIndex).split(",").filterNot(String::isBlank).mapNotNull(String::toLongOrNull)
        }
    }

    protected fun Cursor.getLongOrNull(column: String): Long? {
        val columnIndex = getColumnIndex(column)
        return if (isNull(columnIndex)) {
            null
        } else {
            getLong(columnIndex)
        }
    }

    /**
     * Unlike getLongListOrEmpty, empty parts in the middle are kept and only trailing empty
     * strings are dropped, so "a,,b," gives [a, "", b].
     */
    protected fun Cursor.getStringListOrEmpty(column: String, separator: String = ","): List<String> {
        val columnIndex = getColumnIndex(column)
        return if (isNull(columnIndex)) {
            emptyList()
        } else {
            getString(columnIndex).split(separator).dropLastWhile { it.isEmpty() }
        }
    }

    protected fun Cursor.getStringOrNull(column: String): String? {
        val columnIndex = getColumnIndex(column)
        return if (isNull(columnIndex)) {
            null
        } else {
            getString(columnIndex)
        }
    }

    /**
     * UUID.fromString throws IllegalArgumentException for stored text that is not in UUID form.
     */
    protected fun Cursor.getUuidOrNull(column: String): UUID? {
        val columnIndex = getColumnIndex(column)
        return if (isNull(columnIndex)) {
            null
        } else {
            UUID.fromString(getString(columnIndex))
        }
    }

    // Receiver forms of getOneCloseCursor and getListCloseCursor, for chaining on a query.
    @JvmName("oneCloseCursor")
    protected fun Cursor?.getOneCloseCursor(): T? = getOneCloseCursor(this)

    @JvmName("listCloseCursor")
    protected fun Cursor?.getListCloseCursor(): List<T> = getListCloseCursor(this)

    /**
     * Unlike the other readers here, a missing column (index -1) is treated like NULL and gives
     * null rather than being passed to isNull.
     */
    protected inline fun <reified E : Enum<E>> getEnumOrNull(cursor: Cursor, column: String): E? {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) null else EnumUtils.getEnum(E::class.java, cursor.getString(index), null)
    }

    // Forms taking the cursor as the first argument, as several helpers call them.
    @JvmName("getBooleanByCursor") protected fun getBoolean(cursor: Cursor, column: String, default: Boolean) = cursor.getBoolean(column, default)
    @JvmName("getDoubleOrNullByCursor") protected fun getDoubleOrNull(cursor: Cursor, column: String) = cursor.getDoubleOrNull(column)
    @JvmName("getLongListOrEmptyByCursor") protected fun getLongListOrEmpty(cursor: Cursor, column: String) = cursor.getLongListOrEmpty(column)
    @JvmName("getLongOrNullByCursor") protected fun getLongOrNull(cursor: Cursor, column: String) = cursor.getLongOrNull(column)
    @JvmName("getRDateTimeByCursor") protected fun getRDateTime(cursor: Cursor, column: String) = cursor.getRDateTime(column)
    @JvmName("getRDateTimeOrNullByCursor") protected fun getRDateTimeOrNull(cursor: Cursor, column: String) = cursor.getRDateTimeOrNull(column)
    @JvmName("getRDurationByCursor") protected fun getRDuration(cursor: Cursor, column: String) = cursor.getRDuration(column)
    @JvmName("getRDurationOrNullByCursor") protected fun getRDurationOrNull(cursor: Cursor, column: String) = cursor.getRDurationOrNull(column)
    @JvmName("getSetByCursor") protected fun <E : Enum<E>> getSet(cursor: Cursor, column: String, enumClass: Class<E>) = cursor.getSet(column, enumClass)
    @JvmName("getStringOrNullByCursor") protected fun getStringOrNull(cursor: Cursor, column: String) = cursor.getStringOrNull(column)
    @JvmName("getUuidOrNullByCursor") protected fun getUuidOrNull(cursor: Cursor, column: String) = cursor.getUuidOrNull(column)

    companion object {
        // Builds a stand-alone delete by local id for any uri. It needs no helper instance and is
        // not paired with a model.
        fun getDeleteOperation(uri: Uri, id: Long): ContentProviderOperation {
            return ContentProviderOperation.newDelete(uri)
                .withSelection("_id = ?", arrayOf(id.toString()))
                .build()
        }
    }
}
