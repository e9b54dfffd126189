/*
 * Room DAO for DriverStatus rows, which are grouped by userServerId and handled through the
 * generic model DAO set up with the "DriverStatus" table, a content URI and a column set. Rows
 * leave the table in two ways: all rows older than a given time are deleted, or each insert caps
 * the user's row count by removing the lowest _id. Each multi-step method is a Room @Transaction,
 * so its queries and writes commit together.
 */
package com.solnonia.vtlib.room.dao

import android.net.Uri
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class DriverStatusDao(appDatabase: AppDatabase) : AbstractModelDao<DriverStatus>(
    appDatabase,
    "DriverStatus",
    DRIVER_STATUS_CONTENT_URI,
    AVAILABLE_COLUMNS
) {

    /**
     * Returns null when the user has no rows; the lowest _id is treated as the oldest row.
     */
    @Query("select min(_id) from DriverStatus where userServerId = :userServerId")
    abstract suspend fun getOldestDriverStatusId(userServerId: Long): Int?

    @Query("select count(*) from DriverStatus where userServerId = :userServerId")
    abstract suspend fun getCountByUserId(userServerId: Long): Int

    /**
     * The comparison is strict, so a row whose eventTime equals the cutoff is kept; returns the
     * number of rows deleted.
     */
    @Query("delete from DriverStatus where eventTime < :time and userServerId = :userServerId")
    abstract suspend fun deleteStatuses(time: Long, userServerId: Long): Int

    /**
     * A null time runs no query and returns 0.
     */
    @Transaction
    open suspend fun deleteStatusesBeforeTime(time: RDateTime?, userServerId: Long): Int = time?.let {
        // The cutoff is passed as epoch millis, the value compared against eventTime.
        deleteStatuses(time.millis, userServerId)
    } ?: 0

    @Transaction
    open suspend fun insertNewDriverStatus(driverStatus: DriverStatus, maxCount: Int) {
        // The count is checked after the insert, so the new row is included.
        insert(driverStatus)

        // With maxCount 100, 100 rows after the insert means nothing is deleted, while 101 rows
        // means one row is deleted.
        if (getCountByUserId(driverStatus.userServerId) <= maxCount) return

        // Only one row is removed per call, so a user already well over maxCount stays above it;
        // nothing is deleted when the oldest id is null.
        getOldestDriverStatusId(driverStatus.userServerId)?.let { delete(it.toLong()) }
    }

    @Query("select *, count(*) as count from DriverStatus where userServerId = :userServerId order by _id desc limit :count")
    abstract suspend fun getLatestByUserServerIdAndCount(userServerId: Long, count: Int): List<DriverStatus>

    @Transaction
    open suspend fun deleteBatch(driverStatusBatch: List<DriverStatus>): Int {
        // Hands the whole list to the inherited delete inside one transaction and returns its row
        // count.
        return this.delete(driverStatusBatch)
    }

    companion object {
        /**
         * Built once from the provider authority; passed to the base class as the URI for this
         * table.
         */
        private val DRIVER_STATUS_CONTENT_URI: Uri = Uri.parse("content://${VtContract.CONTENT_AUTHORITY}/DriverStatus")

        /**
         * Column names passed to the base class as the columns it may use for this table.
         */
        private val AVAILABLE_COLUMNS = setOf(
            "_id",
            "count(*) as count",
            "userServerId",
            "accountServerId",
            "assetId",
            "availableBreak",
            "availableCycle",
            "availableDrive",
            "availableShift",
            "engineHours",
            "eventTime",
            "eventType",
            "fuelLevel",
            "gainTimeHowMuch",
            "gainTimeHowMuchNextDay",
            "gainTimeWhen",
            "gainTimeWhich",
            "gpsSource",
            "heading",
            "latitude",
            "location",
            "longitude",
            "mobileOSVersion",
            "nextViolation",
            "nextViolationTimestamp",
            "odometerKm",
            "softwareVersion",
            "speedKph",
            "vbusConnected",
            "vehiclePowerOn"
        )
    }
}
