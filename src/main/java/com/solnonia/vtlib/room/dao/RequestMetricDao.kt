/*
 * Room DAO for RequestMetric rows that adds a latest-entry lookup and a replacing insert on top of
 * the generic DAO, which is set up with the table's content URI and columns.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.sync.service.ServerObjectType

@Dao
abstract class RequestMetricDao(appDatabase: AppDatabase) : AbstractDao<RequestMetric>(
    db = appDatabase,
    modelClass = RequestMetric::class.java,
    contentUri = VtContract.DbRequestMetric.REQUEST_METRIC_CONTENT_URI,
    availableColumns = VtContract.DbRequestMetric.AVAILABLE_COLUMNS
) {
    /**
     * Returns the row with the newest timestamp that matches all three keys, or null if none
     * match. It is not a suspend function, so the query runs on the calling thread. The insert
     * below replaces any row it conflicts with and returns the new row id.
     */
    @Query("select * from ${VtContract.DbRequestMetric.TABLE_NAME} where ${VtContract.DbRequestMetric.COLUMN_OBJECT_SERVER_ID} = :objectServerId and ${VtContract.DbRequestMetric.COLUMN_OBJECT_TYPE} = :objectType and ${VtContract.DbRequestMetric.COLUMN_METHOD} = :method order by ${VtContract.DbRequestMetric.COLUMN_TIMESTAMP} desc limit 1")
    abstract fun getLastByObjectAndRequestType(
        objectServerId: Long,
        objectType: ServerObjectType,
        method: HttpMethod
    ): RequestMetric?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertWithReplaceOnConflict(requestMetric: RequestMetric): Long
}
