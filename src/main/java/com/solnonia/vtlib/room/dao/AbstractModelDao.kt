/*
 * Adds write operations to the read-only base DAO: versioned updates, inserts that copy generated
 * ids back into the models, rest-state updates and deletes. Inserts and model updates go through
 * _insert and update(model); the raw updates and deletes run through Room's writable database
 * inside withTransaction. Models are changed in place, so their id and versionNum reflect what was
 * written.
 */
package com.solnonia.vtlib.room.dao

import android.content.ContentValues
import android.net.Uri
import androidx.room.withTransaction
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.room.AppDatabase

abstract class AbstractModelDao<T : IModel>(
    appDatabase: AppDatabase,
    tableName: String,
    contentUri: Uri,
    columns: Set<String>
) : AbstractReadOnlyModelDao<T>(appDatabase, tableName, contentUri, columns), ReadWriteDao<T>, WriteDao<T> {

    /**
     * Returns 0 without writing when a versionNum column exists, checking is requested and the
     * stored version is newer: stored 5 with model 4 is skipped, stored 4 with model 4 goes ahead.
     * The version is incremented only after the check.
     */
    override suspend fun update(model: T, checkVersion: Boolean, incrementVersion: Boolean): Int {
        if (hasVersionNumCol && checkVersion) {
            val currentVersion = getCurrentVersion(model.id)
            if (currentVersion > model.versionNum) return 0
        }

        if (incrementVersion) {
            model.versionNum++
        }

        return update(model)
    }

    suspend fun updateOrInsert(model: T): Boolean {
        // An id of zero or less means the model was never inserted. Success means either insert
        // assigned a positive id or the version-checked update touched a row.
        return if (model.id <= 0) {
            insert(model)
            model.id > 0
        } else {
            update(model, true, false) > 0
        }
    }

    open suspend fun insert(model: T): Long {
        model.id = _insert(model)
        return model.id
    }
    override suspend fun insert(list: List<T>): List<Long> {
        val result = _insert(list)
        // Each returned id is assigned to the model at the same index in the input list.
        for ((idx, id) in result.withIndex()) {
            list[idx].id = id
        }

        return result
    }

    override suspend fun updateRestState(model: T) = updateRestState(model.id, model.restState)

    suspend fun updateRestState(id: Long, restState: RestState): Int {
        return database.withTransaction {
            val contentValues = ContentValues()
            contentValues.put("restState", restState.name)
            database.openHelper.writableDatabase.update(
                tableName,
                0,
                contentValues, "_id = ?",
                arrayOf(id)
            )
        }
    }

    suspend fun deleteByUserServerId(userServerId: Long): Int {
        return database.withTransaction {
            if (hasUserServerIdCol) {
                database.openHelper.writableDatabase.delete(tableName, "userServerId = ?", arrayOf(userServerId))
            } else {
                0
            }
        }
    }

    override suspend fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
        return database.withTransaction {
            var num = 0
            if (serverIds.isEmpty()) return@withTransaction num

            // Delete in chunks to bound the number of bind arguments per statement
            val withSplit = serverIds.chunked(495)

            for (split in withSplit) {
                // Builds one placeholder per id in the chunk, so three ids give "?,?,?". The
                // counts from all chunks are summed.
                num +=
                    database.openHelper.writableDatabase.delete(
                        tableName,
                        "serverId in (${("?,").repeat(split.size - 1).plus("?")})",
                        split.map { it.toString() }.toTypedArray()
                    )
            }
            num
        }
    }

    open suspend fun delete(id: Long): Int {
        return database.withTransaction {
            database.openHelper.writableDatabase.delete(tableName, "_id = ?", arrayOf(id))
        }
    }
}
