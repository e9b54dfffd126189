/*
 * Converts a DriverDaily's links to users and assets between JSON and local objects. On reading,
 * comma-separated server-id strings are split and each id is looked up in the local user or asset
 * table. The matching rows become the co-driver, vehicle-history and trailer lists, while the
 * vehicle is a single numeric id. On writing, the same lists are joined back into comma-separated
 * server ids, and exceptions and the operating zone go through their own text forms. customFields
 * lists the JSON keys that these two methods handle.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IUser
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper

/**
 * The server refers to co-drivers and equipment by server id, written as comma-separated ids;
 * locally they are the stored users and assets. Ids with no local row are dropped on reading.
 */
class DriverDailyTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val userDbHelper: UserDbHelper,
) : CustomizedTypeAdapterFactory<DriverDaily>(DriverDaily::class.java) {
    override val customFields = listOf(
        CO_DRIVERS,
        CO_DRIVER_HISTORY,
        VEHICLE_ID,
        VEHICLE_HISTORY,
        TRAILER_HISTORY,
        TRAILERS_ATTACHED,
        EXCEPTIONS,
        OPERATING_ZONE,
    )

    override fun deserializeCustomFields(
        modelObject: DriverDaily,
        map: Map<String, JsonElement>,
    ): DriverDaily {
        // Entries are handled one at a time. A JSON null is skipped, leaving the model's value as
        // it was, and names the when does not list are ignored.
        map.forEach { (name, jsonElement) ->
            if (jsonElement.isJsonNull) return@forEach
            when (name) {
                CO_DRIVERS -> modelObject.coDrivers = toUsers(jsonElement.asString)
                CO_DRIVER_HISTORY -> modelObject.coDriverHistory = toUsers(jsonElement.asString)
                VEHICLE_ID -> modelObject.vehicle = assetDbHelper.getByServerId(jsonElement.asLong)
                VEHICLE_HISTORY -> modelObject.vehicleHistory = toAssets(jsonElement.asString)
                TRAILER_HISTORY -> modelObject.trailerHistory = toAssets(jsonElement.asString)
                TRAILERS_ATTACHED -> modelObject.trailersAttached = toAssets(jsonElement.asString)
                EXCEPTIONS -> modelObject.exceptions = RHosExceptionExtensions.parseException(jsonElement.asString)
                // A zone name that toROperatingZone cannot map leaves the current zone unchanged.
                OPERATING_ZONE -> jsonElement.asString.toROperatingZone()?.let { modelObject.operatingZone = it }
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(
        modelObject: DriverDaily,
        customFields: List<String>,
    ): Map<String, JsonElement> {
        val resultMap: MutableMap<String, JsonElement> = HashMap()

        // Only keys in the given list are written, and a key the when does not list produces no
        // entry.
        customFields.forEach { customField ->
            when (customField) {
                // Server ids are joined without spaces, so co-drivers with server ids 12 and 40
                // give "12,40". An empty list gives "", which reads back as an empty list.
                CO_DRIVERS -> resultMap[customField] = JsonPrimitive(modelObject.coDrivers.joinToString(",") { it.serverId.toString() })
                CO_DRIVER_HISTORY -> resultMap[customField] = JsonPrimitive(modelObject.coDriverHistory.joinToString(",") { it.serverId.toString() })
                // No vehicle selected leaves the field out.
                VEHICLE_ID -> modelObject.vehicle?.let { resultMap[customField] = JsonPrimitive(it.serverId) }
                VEHICLE_HISTORY -> resultMap[customField] = JsonPrimitive(modelObject.vehicleHistory.joinToString(",") { it.serverId.toString() })
                TRAILER_HISTORY -> resultMap[customField] = JsonPrimitive(modelObject.trailerHistory.joinToString(",") { it.serverId.toString() })
                TRAILERS_ATTACHED -> resultMap[customField] = JsonPrimitive(modelObject.trailersAttached.joinToString(",") { it.serverId.toString() })
                EXCEPTIONS -> resultMap[customField] = JsonPrimitive(RHosExceptionExtensions.writeException(modelObject.exceptions))
                OPERATING_ZONE -> resultMap[customField] = JsonPrimitive(modelObject.operatingZone.getName())
            }
        }

        return resultMap
    }

    /**
     * Splits on commas, drops blank pieces and trims the rest, so "12, 40,," yields [12, 40] and
     * "" yields an empty list. A piece that is not a number throws NumberFormatException.
     */
    private fun toServerIds(ids: String): List<Long> =
        ids.split(",").filter { it.isNotBlank() }.map { it.trim().toLong() }

    /**
     * mapNotNull drops ids that have no local row, so the result can be shorter than the id
     * string.
     */
    private fun toUsers(ids: String): List<IUser> = toServerIds(ids).mapNotNull { userDbHelper.getByServerId(it) }

    private fun toAssets(ids: String): List<IAsset> = toServerIds(ids).mapNotNull { assetDbHelper.getByServerId(it) }

    companion object {
        /**
         * JSON key names, shared by reading and writing.
         */
        const val CO_DRIVERS = "coDrivers"
        const val CO_DRIVER_HISTORY = "coDriverHistory"
        const val VEHICLE_ID = "vehicle"
        const val VEHICLE_HISTORY = "vehicleHistory"
        const val TRAILER_HISTORY = "trailerHistory"
        const val TRAILERS_ATTACHED = "trailersAttached"
        const val EXCEPTIONS = "exceptions"
        const val OPERATING_ZONE = "operatingZone"
    }
}
