/*
 * Fetches an asset's status from the server in a coroutine on the application scope, merges the
 * returned statuses into the local table and hands the first one to an optional callback. The
 * local asset row supplies the server id for the request. createOrUpdateLocalModels then inserts
 * each new status or overwrites an older one by event time. getAssetStatus reads only the local
 * table.
 */
package com.solnonia.vtlib.util

import android.accounts.Account
import android.content.Context
import android.util.Log
import com.solnonia.vtlib.api.AssetStatusApiRequest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class AssetStatusUtil(
    appContext: Context,
    private val applicationScope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    private val assetStatusDao: AssetStatusDao,
    private val assetStatusApiRequest: AssetStatusApiRequest,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    private var assetStatusRequestUpdateJob: Deferred<AssetStatus?>? = null

    suspend fun applyAssetStatusChangesFromServer(
        account: Account,
        id: Long,
        callback: ((status: AssetStatus) -> Unit)? = null
    ) {

        // Reuse a request that is still running, otherwise start a new one
        var job = this.assetStatusRequestUpdateJob
        if (job == null || !job.isActive) {
            job = newAssetStatusRequestAsync(account, id)
        }

        if (job == null) {
            job = newAssetStatusRequestAsync(account, id)
        }

        // The callback is skipped (and the request not awaited) when none is given, and is not
        // called for a missing or unsynced asset, a null body, an empty list or a failed request.
        if (callback != null) {
            job.await()?.let(callback)
        }
    }

    private fun newAssetStatusRequestAsync(
        account: Account,
        id: Long
    ): Deferred<AssetStatus?> = applicationScope.async {

        val asset = assetDbHelper.get(id)

        // A missing asset, or one with a server id of zero or below, makes no request and yields
        // null.
        return@async if (asset == null || asset.serverId <= 0)
            null
        else {

            val params = mapOf("asset-id" to asset.serverId.toString())

            try {
                val response = assetStatusApiRequest.getData(account, params)

                // A null body ends the request with null and writes nothing locally.
                val objects = response.body ?: return@async null

                createOrUpdateLocalModels(objects)

                // All statuses are stored, but only the first is returned; an empty list gives
                // null.
                return@async objects.firstOrNull()
            } catch (e: Exception) {
                // Any exception from the request or the database writes is logged and turned into
                // a null result, so the awaiting caller does not fail.
                Log.e(TAG, "Error Retrieving Asset Status", e)
                return@async null
            }
        }
    }

    private suspend fun createOrUpdateLocalModels(objects: List<AssetStatus>) {
        for (assetStatus in objects) {

            // A stored row counts as a match by either the asset id or the server id.
            val existing =
                assetStatusDao.getByAssetIdOrByServerId(assetStatus.vehicleAssetId, assetStatus.serverId)

            if (existing == null) {
                assetStatus.id = assetStatusDao.insertWithReplaceOnConflict(assetStatus)
            } else {
                // Only a strictly newer status replaces the row, under the stored id: stored
                // 10:00, incoming 10:05 updates it. An equal or older time leaves both the row and
                // the incoming object's id unchanged.
                if (assetStatus.eventTime > existing.eventTime) {
                    assetStatus.id = existing.id
                    assetStatusDao.update(assetStatus)
                }
            }
        }
    }

    suspend fun getAssetStatus(vehicleId: Long?): AssetStatus? = vehicleId?.let {
        assetStatusDao.getByAssetId(it)
    }
}
