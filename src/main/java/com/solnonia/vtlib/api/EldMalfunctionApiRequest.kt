package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.AssetSync

class EldMalfunctionApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val assetDbHelper: AssetDbHelper,
    private val assetSync: AssetSync
) : OkHttpApiRequest<EldMalfunction>(
    okHttpHelper,
    apiPath,
    JsonConverter(EldMalfunction::class.java, gson, dispatcherProvider)
) {
    /**
     * The malfunctions downloaded from the server reference vehicles by a server id.
     * In the api requests [vehicleAssetId] fields are in terms of local ids.
     * We need to map the server ids to local ids when we get results from the server.
     * Vehicles that are not stored locally are requested from the server before mapping.
     */
    override suspend fun processConvertedValues(values: List<EldMalfunction>, account: Account) {
        val convertedValues = values as MutableList<EldMalfunction>
        // Collecting into a set asks the database once per distinct vehicle, however many
        // malfunctions share it; null vehicle ids are dropped here.
        val vehicleServerIds = convertedValues
            .asSequence()
            .mapNotNull { it.vehicleAssetId }
            .toSet()

        val localIdToServerIds = assetDbHelper.getLocalIdsByServerIds(vehicleServerIds)
            .associateBy { it.serverId }

        val missingFromLocal = mutableListOf<EldMalfunction>()

        val iter = convertedValues.listIterator()

        while (iter.hasNext()) {
            val malfunction = iter.next()
            // A malfunction with no vehicle id, or one whose vehicle has no local id, is moved out
            // of the list to be resolved against the server below.
            if (localIdToServerIds[malfunction.vehicleAssetId]?.id == null) {
                missingFromLocal.add(malfunction)
                iter.remove()
            } else {
                // Replacing in place through the iterator keeps the list order and avoids
                // modifying the list while it is being walked.
                iter.set(
                    EldMalfunction.Builder(malfunction)
                        .vehicleAssetId(localIdToServerIds[malfunction.vehicleAssetId]?.id)
                        .build()
                )
            }
        }

        // This list may hold nulls and duplicates when several malfunctions share a missing
        // vehicle.
        val missingFromLocalServerIds = missingFromLocal
            .map { it.vehicleAssetId }

        val builder = ModelChanges.Builder<IAsset>()

        val missingAssets = getMissingDependentObjectsFromServer(
            account, assetSync, missingFromLocalServerIds, builder
        )

        val missingAssetsMap = missingAssets
            .associateBy { it.serverId }

        // Malfunctions whose vehicle still cannot be found after the server fetch are never added
        // back, so they are left out of the result. Recovered ones are appended at the end, after
        // the already-mapped entries.
        missingFromLocal.forEach {
            missingAssetsMap[it.vehicleAssetId]?.let { asset ->
                convertedValues.add(
                    EldMalfunction.Builder(it)
                        .vehicleAssetId(asset.id)
                        .build()
                )
            }
        }
    }
}
