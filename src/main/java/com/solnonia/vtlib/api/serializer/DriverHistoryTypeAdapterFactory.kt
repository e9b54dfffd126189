/*
 * Converts DriverHistory objects to and from JSON for five keys that need custom handling.
 * Co-driver usernames and IDs travel as comma-separated strings: they are split into lists when
 * reading and joined when writing. Event types go through a compatibility step that can refine a
 * generic added-exception event by checking the history note. An event type that cannot be parsed
 * aborts deserialization with an exception. When writing, zero or empty values are left out, and
 * the asset ID is mapped to its server ID only when an asset helper was supplied.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.util.compatStrName
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.helper.AssetDbHelper

class DriverHistoryTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper?,
) : CustomizedTypeAdapterFactory<DriverHistory>(DriverHistory::class.java) {
    override val customFields = listOf(
        ASSET_ID,
        CHANGE_REQUESTED_BY,
        CO_DRIVER_USER_IDS,
        COODRIVER_USERNAMES,
        EVENT_TYPE,
    )

    override fun deserializeCustomFields(
        modelObject: DriverHistory,
        map: Map<String, JsonElement>,
    ): DriverHistory {
        map.forEach { (name, jsonElement) ->
            when (name) {
                CHANGE_REQUESTED_BY -> {
                    modelObject.changeRequestedBy = jsonElement.asLong
                }

                ASSET_ID -> {
                    // Stored exactly as received, with no server-to-local lookup, while
                    // serialization maps the local ID to a server ID.
                    modelObject.vehicleAssetId = jsonElement.asLong
                }

                COODRIVER_USERNAMES -> {
                    // Blank pieces are dropped before trimming, so "ann, ,bob," becomes [ann,
                    // bob].
                    modelObject.coDriverUsernames =
                        jsonElement.asString
                            .split(",".toRegex())
                            .filter { it.isNotBlank() }
                            .map { it.trim() }
                }

                EVENT_TYPE -> {
                    val eventTypeStr = jsonElement.asString
                    // Reads modelObject.note, so the note must already be set when this key is
                    // handled. A null result throws IllegalArgumentException.
                    val parsedEventType =
                        parseEventTypeCompat(eventTypeStr, modelObject.note)
                            ?: throw IllegalArgumentException("unable to parse EventType: ${jsonElement.asString}")

                    modelObject.eventType = parsedEventType
                }

                CO_DRIVER_USER_IDS -> {
                    // Splits the same way as usernames, then parses each piece as a Long: "12, 34"
                    // gives [12, 34]. A non-numeric piece throws NumberFormatException.
                    modelObject.coDriverUserIds =
                        jsonElement.asString
                            .split(",".toRegex())
                            .filter { it.isNotBlank() }
                            .map { it.trim().toLong() }
                }
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(
        modelObject: DriverHistory,
        customFields: List<String>,
    ): Map<String, JsonElement> {
        val resultMap: MutableMap<String, JsonElement> = HashMap()

        customFields.forEach { customField ->
            when (customField) {
                CHANGE_REQUESTED_BY -> {
                    // Zero or negative values are left out of the map.
                    if (modelObject.changeRequestedBy > 0) {
                        resultMap[customField] = JsonPrimitive(modelObject.changeRequestedBy)
                    }
                }

                ASSET_ID -> {
                    // An asset ID of 0 is left out of the serialized map
                    if (modelObject.vehicleAssetId != 0L) {
                        assetDbHelper?.get(modelObject.vehicleAssetId)?.let {
                            resultMap[customField] = JsonPrimitive(it.serverId)
                        }
                    }
                }

                COODRIVER_USERNAMES -> {
                    // Joined with the same comma the read side splits on, so the list round-trips.
                    // An empty list writes no key.
                    if (modelObject.coDriverUsernames.isNotEmpty()) {
                        resultMap[customField] =
                            JsonPrimitive(modelObject.coDriverUsernames.joinToString(","))
                    }
                }

                EVENT_TYPE -> {
                    // Always written, using compatStrName.
                    resultMap[customField] = JsonPrimitive(modelObject.eventType.compatStrName)
                }

                CO_DRIVER_USER_IDS -> {
                    if (modelObject.coDriverUserIds.isNotEmpty()) {
                        resultMap[customField] =
                            JsonPrimitive(modelObject.coDriverUserIds.joinToString(","))
                    }
                }
            }
        }

        return resultMap
    }

    /**
     * Maps the string with toREventType. It then turns a generic AddedException into a specific
     * event when the note contains the string form of an RHosException. Agricultural is checked
     * first, so a note holding both yields AgriculturalOperations. Any other parsed type, or null,
     * is returned unchanged.
     */
    private fun parseEventTypeCompat(
        eventTypeStr: String,
        note: String,
    ): REventType? {
        var parsed = eventTypeStr.toREventType()
        if (parsed == AddedException && note.contains(RHosException.Agricultural.toString())) {
            parsed = AgriculturalOperations
        } else if (parsed == AddedException && note.contains(RHosException.StateOfEmergency.toString())) {
            parsed = StateOfEmergency
        }
        return parsed
    }

    companion object {
        const val CHANGE_REQUESTED_BY = "changeRequestedBy"
        const val ASSET_ID = "assetId"
        const val COODRIVER_USERNAMES = "coDriverUsernames"
        const val EVENT_TYPE = "eventType"
        const val CO_DRIVER_USER_IDS = "coDriverUserIds"
    }
}
