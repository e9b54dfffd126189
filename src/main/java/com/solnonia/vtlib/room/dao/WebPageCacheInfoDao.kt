/*
 * Room DAO for WebPageCacheInfo rows, using the generic DAO set up with the table's content URI
 * and columns, and adding a lookup for entries past their expiration.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class WebPageCacheInfoDao(appDatabase: AppDatabase) : AbstractDao<WebPageCacheInfo>(
    db = appDatabase,
    modelClass = WebPageCacheInfo::class.java,
    contentUri = VtContract.DbWebPageCacheInfo.WEB_PAGE_CACHE_CONTENT_URI,
    availableColumns = VtContract.DbWebPageCacheInfo.AVAILABLE_COLUMNS
) {

    /**
     * The comparison is strict, so an entry expiring exactly at time is not returned. The call is
     * not suspend and runs on the caller's thread.
     */
    @Query("select * from ${VtContract.DbWebPageCacheInfo.TABLE_NAME} where ${VtContract.DbWebPageCacheInfo.COLUMN_EXPIRATION} < :time")
    abstract fun getExpiredPages(time: RDateTime): List<WebPageCacheInfo>
}
