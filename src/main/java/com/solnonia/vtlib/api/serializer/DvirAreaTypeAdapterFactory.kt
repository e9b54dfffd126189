/*
 * Converts DvirArea objects to and from JSON for one key, the DVIR form ID. Reading stores the
 * incoming number directly as dvirFormId. Writing instead looks up the local form row and sends
 * that row's server ID.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper

class DvirAreaTypeAdapterFactory(
    private val dvirFormDbHelper: DvirFormDbHelper,
) : CustomizedTypeAdapterFactory<DvirArea>(DvirArea::class.java) {
    override val customFields = listOf(DVIR_FORM_ID)

    override fun deserializeCustomFields(
        modelObject: DvirArea,
        map: Map<String, JsonElement>,
    ): DvirArea {
        map.forEach { (name, jsonElement) ->
            when (name) {
                DVIR_FORM_ID -> {
                    // No lookup is done when reading, so the value is kept exactly as received.
                    modelObject.dvirFormId = jsonElement.asLong
                }
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(
        modelObject: DvirArea,
        customFields: List<String>,
    ): Map<String, JsonElement> {
        val resultMap: MutableMap<String, JsonElement> = HashMap()

        customFields.forEach { customField ->
            when (customField) {
                DVIR_FORM_ID -> {
                    dvirFormDbHelper.get(modelObject.dvirFormId)?.let {
                        // The key is omitted when the local form row is missing or its server ID
                        // is not positive. For example, a row with serverId 0 writes nothing.
                        if (it.serverId > 0L) {
                            resultMap[customField] = JsonPrimitive(it.serverId)
                        }
                    }
                }
            }
        }

        return resultMap
    }

    companion object {
        const val DVIR_FORM_ID = "dvirFormId"
    }
}
