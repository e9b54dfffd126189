/*
 * Generic Room DAO base whose table name and userServerId filtering come from the model class and
 * a column set; reads build a query and go through the subclass's getViaQuery, while deletes run
 * on the writable database inside Room transactions and return row counts.
 */
package com.solnonia.vtlib.room.dao

import android.net.Uri
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.vtlib.room.AppDatabase

abstract class AbstractDao<T>(
    db: AppDatabase,
    modelClass: Class<out T>,
    contentUri: Uri,
    availableColumns: Set<String>
) {

    val database: AppDatabase = db

    /**
     * Queries assume the table is named exactly after the model's simple class name.
     */
    val tableName: String = modelClass.simpleName
    private val hasUserServerIdCol = availableColumns.contains("userServerId")

    init {
        availableColumns.contains("versionNum")
    }

    open suspend fun getAll(userServerId: Long): List<T> {
        // Without the column, the empty selection adds no WHERE, so every row is returned.
        val where = if (hasUserServerIdCol) "userServerId = $userServerId" else ""
        val sql = SupportSQLiteQueryBuilder.builder(tableName)
            .selection(where, null)
            .create()
        return getViaQuery(sql)
    }

    suspend fun deleteByUserServerId(userServerId: Long): Int {
        return database.withTransaction {
            if (hasUserServerIdCol) {
                database.openHelper.writableDatabase.delete(
                    tableName,
                    "userServerId = ?",
                    arrayOf(userServerId)
                )
            } else {
                // Tables lacking userServerId report zero rows deleted.
                0
            }
        }
    }

    suspend fun wipeTable(): Int {
        return database.withTransaction {
            // The empty where clause deletes every row.
            database.openHelper.writableDatabase.delete(
                tableName, "", emptyArray<Any>()
            )
        }
    }

    abstract suspend fun getViaQuery(query: SupportSQLiteQuery): List<T>
    abstract suspend fun insert(data: T): Long
    abstract suspend fun update(data: T): Int
}
