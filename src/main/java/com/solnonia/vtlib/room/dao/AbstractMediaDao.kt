/*
 * Makes one parent record's stored media rows match an in-memory list. It reads, deletes, updates
 * and inserts through the query, delete, update and insert calls inherited from the model DAO.
 */
package com.solnonia.vtlib.room.dao

import android.net.Uri
import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.room.AppDatabase

/**
 * Media rows that belong to another record through modelReferenceId.
 */
abstract class AbstractMediaDao<T : Media>(
    database: AppDatabase,
    tableName: String,
    contentUri: Uri,
    columns: Set<String>
) : AbstractModelDao<T>(database, tableName, contentUri, columns) {

    /**
     * Makes the owner's stored media match the list: every item is tied to the owner, new items
     * are inserted, known ones updated, and stored media missing from the list deleted.
     */
    @Transaction
    open suspend fun saveAll(mediaList: List<T>, foreignKeyId: Long) {
        mediaList.forEach { it.modelReferenceId = foreignKeyId }
        // Only ids above 0 count as stored rows. For example, stored ids 3, 5 and 7 and a list
        // holding ids 5 and 0 delete 3 and 7, update 5 and insert the new item.
        val keptIds = mediaList.map { it.id }.filter { it > 0 }.toSet()
        val stale = getViaQuery(
            SimpleSQLiteQuery("SELECT * FROM $tableName WHERE modelReferenceId = ?", arrayOf(foreignKeyId))
        ).filter { it.id !in keptIds }
        if (stale.isNotEmpty()) {
            delete(stale)
        }
        mediaList.forEach { if (it.id > 0) update(it) else insert(it) }
    }
}
