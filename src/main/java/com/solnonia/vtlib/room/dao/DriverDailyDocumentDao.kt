/*
 * Room DAO for driver daily documents. It reads documents together with their media as Flows and
 * writes a document and its media in one transaction. The table name, content URI and column list
 * are passed to AbstractModelDao, which supplies updateOrInsert.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase
import kotlinx.coroutines.flow.Flow

@Dao
@Suppress("AndroidUnresolvedRoomSqlReference")
abstract class DriverDailyDocumentDao(appDatabase: AppDatabase) : AbstractModelDao<DriverDailyDocument>(
    appDatabase = appDatabase,
    tableName = "DriverDailyDocument",
    contentUri = VtContract.DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI,
    columns = VtContract.DbDriverDailyDocument.AVAILABLE_COLUMNS
) {

    /**
     * Taken from the same database at construction and used only by updateOrInsertWithMedia.
     */
    private val driverDailyDocumentMediaDao = appDatabase.driverDailyDocumentMediaDao()

    @Transaction
    @Query("""
        SELECT *
        FROM DriverDailyDocument
        WHERE DriverDailyDocument.isDeleted = 0
          AND DriverDailyDocument.id <> 0
          AND DriverDailyDocument.drivingSessionId = :drivingSessionLocalId
          AND DriverDailyDocument.documentType NOT IN (
              'FUEL_RECEIPT', 
              'ODOMETER_FUEL_RECEIPT',
              'BLANK_IFTA_FUEL_RECEIPT', 
              'FUEL_RECEIPT_PDF', 
              'ODOMETER_FUEL_RECEIPT_PDF',
              'BLANK_IFTA_FUEL_RECEIPT_PDF'
          )
          AND (DriverDailyDocument.serverId IS NULL OR DriverDailyDocument.serverId > 0)
        ORDER BY DriverDailyDocument.created ASC
        """
    )
    abstract fun getAllExceptFuelReceiptsAndPdfsWithMedia(drivingSessionLocalId: Long): Flow<List<DriverDailyDocumentWithMedia?>>
    

    /**
     * Keeps only FUEL_RECEIPT and ODOMETER_FUEL_RECEIPT, so blank IFTA and PDF receipts are left
     * out. Unlike the query above, rows with id 0 are not excluded.
     */
    @Transaction
    @Query("""
        SELECT *
        FROM DriverDailyDocument
        WHERE DriverDailyDocument.isDeleted = 0
          AND DriverDailyDocument.drivingSessionId = :drivingSessionId
          AND DriverDailyDocument.documentType IN ('FUEL_RECEIPT', 'ODOMETER_FUEL_RECEIPT')
          AND (DriverDailyDocument.serverId IS NULL or DriverDailyDocument.serverId > 0)
        ORDER BY DriverDailyDocument.created ASC
        """
    )
    abstract fun getFuelReceipts(drivingSessionId: Long): Flow<List<DriverDailyDocumentWithMedia?>>

    /**
     * Has no isDeleted filter, so deleted documents are still emitted.
     */
    @Transaction
    @Query("SELECT * FROM DriverDailyDocument WHERE id = :id")
    abstract fun getWithMedia(id: Long): Flow<DriverDailyDocumentWithMedia?>

    /**
     * The document is saved first, and its id is read afterwards for the media rows. Both writes
     * share one transaction, so a failed media save rolls back the document write.
     */
    @Transaction
    open suspend fun updateOrInsertWithMedia(media: DriverDailyDocumentWithMedia){
        updateOrInsert(media.driverDailyDocument)
        driverDailyDocumentMediaDao.saveAll(media.media, media.driverDailyDocument.id)
    }
}
