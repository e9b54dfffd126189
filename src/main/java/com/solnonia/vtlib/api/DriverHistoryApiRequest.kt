/*
 * Fetches driver history and rewrites each record's vehicle asset id from the server's id to the
 * local asset id. The deleted-data request parses only ids and last-changed dates, then runs the
 * same conversion. A record whose asset is not found locally ends up with a null asset id.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper

class DriverHistoryApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    private val assetDbHelper: AssetDbHelper,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<IDriverHistory>(
    okHttpHelper,
    apiPath,
    JsonConverter(DriverHistory::class.java, gson, dispatcherProvider)
) {

    override suspend fun getDeletedData(account: Account, params: Map<String, String>): VtResponseBody<out List<IDriverHistory>> {
        val request = okHttpHelper.buildGetRequest(account, apiRequestPath, params)
        val response = okHttpHelper.executeCall(request)
        val rowItems = converter.parseIdLastChangedDateOnly(response)
        // Conversion runs before returning, so callers receive local asset ids.
        processConvertedValues(rowItems, account)
        return VtResponseBody(response, rowItems)
    }

    override suspend fun processConvertedValues(list: List<IDriverHistory>, account: Account) {
        convertVehicleAssetIdToLocalId(list)
    }

    private fun convertVehicleAssetIdToLocalId(list: List<IDriverHistory>) {
        // Null ids are skipped and duplicates are merged into a set, so the whole batch needs one
        // database lookup.
        val serverIds = list.asSequence()
            .mapNotNull { dh -> dh.vehicleAssetId }
            .toSet()

        val vehicleAssets = assetDbHelper.getLocalIdsByServerIds(serverIds)

        // If two assets share a serverId, the later one wins.
        val assetsByServerId = vehicleAssets.associateByTo(LinkedHashMap()) { it.serverId }

        for (item in list) {
            // For example, server id 7 stored locally as row 3 becomes 3, and an unknown id
            // becomes null.
            val asset = item.vehicleAssetId?.let { assetsByServerId[it] }
            item.vehicleAssetId = asset?.id
        }
    }
}
