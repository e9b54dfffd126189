/*
 * Room DAO for RequestDataMetric rows, using the generic DAO set up with the table's content URI
 * and columns, and adding a read by datestamp range.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class RequestDataMetricDao(appDatabase: AppDatabase) : AbstractDao<RequestDataMetric>(
    db = appDatabase,
    modelClass = RequestDataMetric::class.java,
    contentUri = VtContract.DbRequestDataMetric.REQUEST_DATA_METRIC_CONTENT_URI,
    availableColumns = VtContract.DbRequestDataMetric.AVAILABLE_COLUMNS
) {

    /**
     * Both bounds are inclusive, so rows stamped exactly at start or end are returned; if start is
     * later than end, the result is empty.
     */
    @Query("select * from ${VtContract.DbRequestDataMetric.TABLE_NAME} where ${VtContract.DbRequestDataMetric.COLUMN_DATESTAMP} >= :start and ${VtContract.DbRequestDataMetric.COLUMN_DATESTAMP} <= :end")
    abstract suspend fun getAll(start: RDateTime, end: RDateTime): List<RequestDataMetric>
}
