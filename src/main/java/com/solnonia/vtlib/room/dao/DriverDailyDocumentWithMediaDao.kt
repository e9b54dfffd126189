/*
 * Stores a driver daily document and its media as one unit. Each write runs the document DAO step
 * and then the media DAO step inside one Room transaction, so a failure in either rolls back both.
 * Reads come from the read-only DAO through interface delegation. The list versions of insert and
 * delete call the single-item versions inside an outer transaction, which the nested transactions
 * join.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.withTransaction
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.AppDatabase

class DriverDailyDocumentWithMediaDao(
    private val database: AppDatabase,
    private val driverDailyDocumentDao: DriverDailyDocumentDao,
    private val driverDailyDocumentMediaDao: DriverDailyDocumentMediaDao,
    private val driverDailyDocumentReadOnlyDao: DriverDailyDocumentReadOnlyDao
) : ReadWriteDao<DriverDailyDocumentWithMedia>, ReadOnlyDao<DriverDailyDocumentWithMedia> by driverDailyDocumentReadOnlyDao {

    init {
        DriverDailyDocument::class.java.simpleName
    }

    /**
     * The document row is inserted first because its returned row id is the key the media rows are
     * saved under.
     */
    suspend fun insert(obj: DriverDailyDocumentWithMedia): Long = database.withTransaction {
        val id = driverDailyDocumentDao.insert(obj.driverDailyDocument)
        driverDailyDocumentMediaDao.saveAll(obj.media, id)
        return@withTransaction id
    }

    override suspend fun insert(objs: List<DriverDailyDocumentWithMedia>): List<Long> {
        return database.withTransaction {
            // Ids come back in input order, and an empty list gives an empty result.
            objs.map { insert(it) }.toList()
        }
    }

    suspend fun update(obj: DriverDailyDocumentWithMedia): Int = database.withTransaction {
        val updateCount = driverDailyDocumentDao.update(obj.driverDailyDocument)
        // Media is saved under the object's own id, whatever the update count is, unlike the
        // version-checked update below.
        driverDailyDocumentMediaDao.saveAll(obj.media, obj.id)
        return@withTransaction updateCount
    }

    override suspend fun update(objs: List<DriverDailyDocumentWithMedia>): Int {
        return database.withTransaction(DriverDailyDocumentWithMediaDaoUpdateClosure4(objs, this))
    }

    override suspend fun delete(obj: DriverDailyDocumentWithMedia): Int = database.withTransaction {
        val deleteCount = driverDailyDocumentDao.delete(obj.driverDailyDocument)
        driverDailyDocumentMediaDao.delete(obj.media)
        return@withTransaction deleteCount
    }

    override suspend fun delete(objs: List<DriverDailyDocumentWithMedia>): Int {
        return database.withTransaction {
            // Only document delete counts are summed, so deleting two documents with three media
            // each returns 2.
            objs.map { delete(it) }.sum()
        }
    }

    /**
     * Changes only the rest state of the document row, outside any transaction, and leaves media
     * untouched.
     */
    override suspend fun updateRestState(obj: DriverDailyDocumentWithMedia): Int =
        driverDailyDocumentDao.updateRestState(obj.id, obj.restState)

    override suspend fun update(obj: DriverDailyDocumentWithMedia, checkVersion: Boolean, incrementVersion: Boolean): Int = database.withTransaction {
        // This runs inside a transaction, so the document update is rolled back if saving
        // media then fails.
        val updateCount = driverDailyDocumentDao.update(obj.driverDailyDocument, checkVersion, incrementVersion)
        // Media is only saved when the document row was actually updated
        if (updateCount > 0) {
            driverDailyDocumentMediaDao.saveAll(obj.media, obj.id)
        }
        return@withTransaction updateCount
    }

    /**
     * Only the document DAO is called here, and nothing is passed to the media DAO.
     */
    override suspend fun deleteBatchByServerIds(serverIds: Collection<Long>) =
        driverDailyDocumentDao.deleteBatchByServerIds(serverIds)

    override suspend fun getAllServerIds(userServerId: Long, pageSize: Int, action: suspend (HashSet<Long>) -> Unit) {
        driverDailyDocumentDao.getAllServerIds(userServerId, pageSize, action)
    }
}
