/*
 * Reads and writes the asset link and event type of EldMalfunction. On read, the values are
 * applied to a Builder seeded with the model already parsed by the base factory, and the built
 * object is returned in its place. On write, the local vehicle asset is translated to its server
 * id through AssetDbHelper, and the event type is written as its name.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.AssetDbHelper

class EldMalfunctionTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<EldMalfunction>(EldMalfunction::class.java) {

    override val customFields = listOf("assetId", "eventType")

    override fun deserializeCustomFields(
        modelObject: EldMalfunction,
        map: Map<String, JsonElement>
    ): EldMalfunction {

        val emBuilder = EldMalfunction.Builder(modelObject)

        map.forEach { (attrName, attrValue) ->
            when (attrName) {
                "assetId" -> {
                    // The JSON value is stored as is, with no asset lookup, unlike serialization.
                    emBuilder.vehicleAssetId(attrValue.asLong)
                }
                "eventType" -> {
                    // An unrecognised event type string makes toREventType return null, and the !!
                    // then throws. The type is set on the model as well as on the builder.
                    modelObject.eventType = attrValue.asString.toREventType()!!
                    emBuilder.setEventType(modelObject.eventType)
                }
            }
        }

        return emBuilder.build()
    }

    override fun getMapToSerialize(modelObject: EldMalfunction, customFields: List<String>): Map<String, JsonElement> {
        val rVal = HashMap<String, JsonElement>()
        for (field in customFields) {
            when (field) {
                "assetId" -> {
                    // With no local asset row for the id, assetId is left out of the output.
                    assetDbHelper.get(modelObject.vehicleAssetId)?.also {
                        rVal[field] = JsonPrimitive(it.serverId)
                    }
                }
                "eventType" -> {
                    rVal[field] = JsonPrimitive(modelObject.eventType.getName())
                }
            }
        }
        return rVal
    }
}
