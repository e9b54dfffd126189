/*
 * Gson adapter factory for VbusData that writes five fields by hand. The local asset and
 * driver-history ids are swapped for the server ids found through the database helpers. The
 * nullable ignition, PTO and seat-belt booleans are sent as 1 or 0. A field is left out of the map
 * entirely when its value is null or its local record is not found, rather than being written as
 * JSON null. Only serialization is customized here.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper

/**
 * Serializer for VbusData model.
 * The custom field types are :
 *
 * assetId
 * driverHistoryId
 * ignition
 * ptoStatus
 * seatBelt
 *
 */
internal class VbusDataTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val driverHistoryDbHelper: DriverHistoryDbHelper
) : CustomizedTypeAdapterFactory<VbusData>(
    VbusData::class.java
) {

    /**
     * The getter builds a new list on each access.
     */
    override val customFields: List<String>
        get() = listOf(
            "assetId",
            "driverHistoryId",
            "ignition",
            "ptoStatus",
            "seatBelt"
        )

    override fun getMapToSerialize(
        modelObject: VbusData,
        customFields: List<String>
    ): Map<String, JsonElement> {

        val map = mutableMapOf<String, JsonElement>()

        for (field in customFields) {
            when (field) {
                "assetId" -> {
                    // The output key "assetId" is filled from vehicleAssetId. The local id is
                    // resolved to the asset's serverId, and the key is omitted when there is no id
                    // or no matching asset.
                    if (modelObject.vehicleAssetId != null) {
                        val asset = assetDbHelper.get(modelObject.vehicleAssetId!!)
                        asset?.let {
                            map[field] = JsonPrimitive(asset.serverId)
                        }
                    }
                }

                "driverHistoryId" -> {
                    if (modelObject.driverHistoryId != null) {
                        // This follows the same lookup as assetId: with no local id or no stored
                        // driver history, the key is omitted.
                        val driverHistory = driverHistoryDbHelper.get(modelObject.driverHistoryId!!)
                        driverHistory?.let {
                            map[field] = JsonPrimitive(driverHistory.serverId)
                        }
                    }
                }

                "ignition" -> {
                    modelObject.ignition?.let {
                        // true becomes 1 and false becomes 0, and null skips the let block so no
                        // key is written. The PTO and seat-belt fields below use the same
                        // encoding.
                        val v = if (modelObject.ignition!!) 1 else 0
                        map[field] = JsonPrimitive(v)
                    }
                }

                "ptoStatus" -> {
                    modelObject.ptoStatus?.let {
                        val v = if (modelObject.ptoStatus!!) 1 else 0
                        map[field] = JsonPrimitive(v)
                    }
                }

                "seatBelt" -> {
                    modelObject.seatBelt?.let {
                        val v = if (modelObject.seatBelt!!) 1 else 0
                        map[field] = JsonPrimitive(v)
                    }
                }
            }
        }
        return map
    }

}
