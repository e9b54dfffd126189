/*
 * Read-only Room DAO over the same DriverDailyDocument table, URI and columns as
 * DriverDailyDocumentDao but typed to DriverDailyDocumentWithMedia; it adds no queries, relying
 * wholly on AbstractReadOnlyModelDao.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
@Suppress("AndroidUnresolvedRoomSqlReference")
abstract class DriverDailyDocumentReadOnlyDao(appDatabase: AppDatabase) : AbstractReadOnlyModelDao<DriverDailyDocumentWithMedia>(
    appDatabase = appDatabase,
    tableName = "DriverDailyDocument",
    contentUri = VtContract.DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI,
    columns = VtContract.DbDriverDailyDocument.AVAILABLE_COLUMNS
)
