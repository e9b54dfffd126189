/*
 * Builds the SQL for one table's sync lookups and runs it through four abstract raw-query methods
 * that each entity DAO implements. Each lookup builds its WHERE text and its argument list side by
 * side. A userServerId condition is added only when the table has that column. Pending work is
 * told apart by restState and by whether serverId is set. Large id sets are queried in chunks of
 * at most MAX_ARGS ids.
 */
package com.solnonia.vtlib.room.dao

import android.net.Uri
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId
import com.solnonia.vtlib.room.AppDatabase

/**
 * Reads model rows of one table for syncing. Room generates the four query methods; the rest is
 * built on them.
 */
abstract class AbstractReadOnlyModelDao<T : IModel>(
    appDatabase: AppDatabase,
    val tableName: String,
    val contentUri: Uri,
    columns: Set<String>
) : ReadOnlyDao<T> {

    val database: AppDatabase = appDatabase
    /**
     * Both flags are worked out once from the column set passed in. The user flag decides whether
     * the lookups here add a userServerId condition.
     */
    protected val hasVersionNumCol = columns.contains("versionNum")
    protected val hasUserServerIdCol = columns.contains("userServerId")

    abstract suspend fun getViaQuery(query: SupportSQLiteQuery): List<T>

    abstract suspend fun getLongViaQuery(query: SupportSQLiteQuery): Long?

    abstract suspend fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId>

    abstract suspend fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long>

    /**
     * Adds the user id to args at the same moment it returns the placeholder text, so callers must
     * call it after adding their earlier arguments. The order of args has to match the order of ?
     * in the SQL.
     */
    private fun userFilter(userServerId: Long, args: MutableList<Any>): String =
        if (hasUserServerIdCol) {
            args.add(userServerId)
            " AND userServerId = ?"
        } else {
            ""
        }

    /**
     * Every row of the user, or every row of the table when it has no userServerId column (the
     * value passed is then ignored, so callers pass -1 for such tables).
     */
    open suspend fun getAll(userServerId: Long): List<T> {
        // With the column, user id 7 gives SELECT * FROM table WHERE userServerId = ? ORDER BY _id
        // with args [7]. Without the column, the query is the same minus the WHERE and takes no
        // arguments.
        val args = mutableListOf<Any>()
        val where = if (hasUserServerIdCol) {
            args.add(userServerId)
            " WHERE userServerId = ?"
        } else {
            ""
        }
        return getViaQuery(SimpleSQLiteQuery("SELECT * FROM $tableName$where ORDER BY _id", args.toTypedArray()))
    }

    /**
     * Changed rows the server already has.
     */
    override suspend fun getPendingUpdates(userServerId: Long): List<T> {
        // The restState value goes into args first because its placeholder comes before the
        // optional user filter.
        val args = mutableListOf<Any>(RestState.DIRTY.name)
        val sql = "SELECT * FROM $tableName WHERE serverId IS NOT NULL AND restState = ?" + userFilter(userServerId, args)
        return getViaQuery(SimpleSQLiteQuery("$sql ORDER BY _id", args.toTypedArray()))
    }

    /**
     * Rows made here that the server has not seen yet.
     */
    override suspend fun getPendingCreates(userServerId: Long): List<T> {
        val args = mutableListOf<Any>(RestState.DIRTY.name)
        val sql = "SELECT * FROM $tableName WHERE serverId IS NULL AND restState = ?" + userFilter(userServerId, args)
        return getViaQuery(SimpleSQLiteQuery("$sql ORDER BY _id", args.toTypedArray()))
    }

    override suspend fun getPendingDeletes(userServerId: Long): List<T> {
        // There is no serverId condition, so DELETING rows come back whether or not the server
        // ever had them.
        val args = mutableListOf<Any>(RestState.DELETING.name)
        val sql = "SELECT * FROM $tableName WHERE restState = ?" + userFilter(userServerId, args)
        return getViaQuery(SimpleSQLiteQuery("$sql ORDER BY _id", args.toTypedArray()))
    }

    /**
     * The row with the given local id; null when the id is null or no row has it.
     */
    open suspend fun get(id: Long?): T? {
        if (id == null) return null
        return getViaQuery(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE _id = ?", arrayOf(id))).firstOrNull()
    }

    override suspend fun getByServerId(serverId: Long?): T? {
        if (serverId == null) return null
        return getViaQuery(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE serverId = ?", arrayOf(serverId))).firstOrNull()
    }

    /**
     * Runs one query per chunk of MAX_ARGS ids and joins the results. For example, 1000 ids run
     * three queries of 495, 495 and 10 ids, and an empty collection runs none.
     */
    override suspend fun getByServerIds(serverIds: Collection<Long>): List<T> =
        serverIds.chunked(MAX_ARGS).flatMap { chunk ->
            getViaQuery(SimpleSQLiteQuery("SELECT * FROM $tableName WHERE serverId IN (${placeholders(chunk.size)})", chunk.toTypedArray()))
        }

    /**
     * Walks the server ids in pages ordered by _id, moving the offset forward by each page's size.
     * It stops after the first page shorter than batchSize. With 200 ids and batchSize 100,
     * onBatch receives 100 ids, then 100, then an empty set.
     */
    override suspend fun getAllServerIds(userServerId: Long, batchSize: Int, onBatch: suspend (HashSet<Long>) -> Unit) {
        var offset = 0
        do {
            val args = mutableListOf<Any>()
            val where = if (hasUserServerIdCol) {
                args.add(userServerId)
                "WHERE serverId IS NOT NULL AND userServerId = ?"
            } else {
                "WHERE serverId IS NOT NULL"
            }
            args.add(batchSize)
            args.add(offset)
            val page = getServerIdsViaQuery(
                SimpleSQLiteQuery("SELECT serverId FROM $tableName $where ORDER BY _id LIMIT ? OFFSET ?", args.toTypedArray())
            )
            offset += page.size
            onBatch(HashSet(page))
        } while (page.size >= batchSize)
    }

    /**
     * Uses the same chunking as getByServerIds. The SELECT names serverId and _id so the
     * implementation can read both columns into each pair.
     */
    suspend fun getLocalIdsByServerIds(serverIds: Collection<Long>): List<ServerIdToLocalId> =
        serverIds.chunked(MAX_ARGS).flatMap { chunk ->
            getLocalIdsByServerIdsViaQuery(
                SimpleSQLiteQuery("SELECT serverId, _id FROM $tableName WHERE serverId IN (${placeholders(chunk.size)})", chunk.toTypedArray())
            )
        }

    /**
     * The version stored for the row; 0 when the row is gone.
     */
    suspend fun getCurrentVersion(id: Long): Long =
        getLongViaQuery(SimpleSQLiteQuery("SELECT versionNum FROM $tableName WHERE _id = ?", arrayOf(id))) ?: 0

    private fun placeholders(count: Int) = List(count) { "?" }.joinToString(",")

    companion object {
        private const val MAX_ARGS = 495
    }
}
