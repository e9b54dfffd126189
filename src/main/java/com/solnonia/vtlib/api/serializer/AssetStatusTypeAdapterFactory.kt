/*
 * Translates between the server's asset id in JSON and the local asset key held in
 * AssetStatus.vehicleAssetId, using AssetDbHelper in both directions. Reading looks up the local
 * asset by its server id and stores that asset's local id. Writing looks up the asset by its local
 * id and emits its server id under "assetId".
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.provider.helper.AssetDbHelper

class AssetStatusTypeAdapterFactory(private val assetDbHelper: AssetDbHelper) : CustomizedTypeAdapterFactory<AssetStatus>(AssetStatus::class.java) {
    override val customFields = listOf("assetId")

    override fun deserializeCustomFields(modelObject: AssetStatus, map: Map<String, JsonElement>): AssetStatus {
        map.forEach { key, jsonElement ->
            when (key) {
                "assetId" -> {
                    // If no local asset has this server id, vehicleAssetId is left unchanged.
                    assetDbHelper.getByServerId(jsonElement.asLong)?.let { modelObject.vehicleAssetId = it.id }
                }
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: AssetStatus, customFields: List<String>): Map<String, JsonElement> {
        val map = mutableMapOf<String, JsonElement>()

        customFields.forEach {
            when (it) {
                "assetId" -> {
                    // Zero is treated as no asset, so "assetId" is left out of the map. It is also
                    // left out when the lookup finds no asset.
                    if (modelObject.vehicleAssetId != 0L)
                        assetDbHelper.get(modelObject.vehicleAssetId)?.let { map["assetId"] = JsonPrimitive(it.serverId) }
                }
            }
        }

        return map
    }
}
