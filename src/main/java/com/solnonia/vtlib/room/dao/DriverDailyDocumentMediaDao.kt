/*
 * Room DAO for driver daily document media rows; all behaviour comes from AbstractMediaDao,
 * configured here with the DriverDailyDocumentMedia table, its content URI and available columns.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
@Suppress("AndroidUnresolvedRoomSqlReference")
abstract class DriverDailyDocumentMediaDao(database: AppDatabase) : AbstractMediaDao<DriverDailyDocumentMedia>(
    database = database,
    tableName = "DriverDailyDocumentMedia",
    contentUri = VtContract.DbDriverDailyDocumentMedia.DRIVER_DAILY_DOCUMENT_MEDIA_CONTENT_URI,
    columns = VtContract.DbDriverDailyDocumentMedia.AVAILABLE_COLUMNS
)
