/*
 * Room DAO for the AssetStatus table. It adds generated lookups and a replacing insert to the
 * write methods inherited from AbstractModelDao. The companion supplies the content URI and the
 * column set passed to the base constructor.
 */
package com.solnonia.vtlib.room.dao

import android.net.Uri
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class AssetStatusDao(appDatabase: AppDatabase) : AbstractModelDao<AssetStatus>(
    appDatabase,
    "AssetStatus",
    ASSET_STATUS_CONTENT_URI,
    AVAILABLE_COLUMNS
) {
    /**
     * Finds a row by vehicle asset id. The OR query below matches on either id. For a nullable
     * single result, Room returns the first matching row when several match, or null when none do.
     */
    @Query("SELECT * FROM AssetStatus WHERE vehicleAssetId = :assetId")
    abstract suspend fun getByAssetId(assetId: Long): AssetStatus?

    @Query("SELECT * FROM AssetStatus WHERE vehicleAssetId = :assetId OR serverId = :serverId")
    abstract suspend fun getByAssetIdOrByServerId(assetId: Long, serverId: Long): AssetStatus?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertWithReplaceOnConflict(assetStatus: AssetStatus): Long

    companion object {
        private val ASSET_STATUS_CONTENT_URI =
            Uri.parse("content://${VtContract.CONTENT_AUTHORITY}/AssetStatus")
        private val AVAILABLE_COLUMNS = setOf(
            "_id",
            "lastChangedDate",
            "restState",
            "serverId",
            "vehicleAssetId",
            "eventTime",
            "latitude",
            "longitude",
            "totalEngineHours",
            "totalOdometerKm",
            "userServerId"
        )
    }
}
