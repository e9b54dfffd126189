/*
 * Converts DvirPoint to and from JSON with custom handling for dvirAreaId, repaired and media.
 * Reading sets these fields on the model and then passes the same object and map to the base
 * implementation. Writing turns the local area id into the area's server id, turns RepairedStatus
 * into a boolean, and writes media as an array of objects.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper

class DvirPointTypeAdapterFactory(
    private val dvirAreaDbHelper: DvirAreaDbHelper,
    private val dvirPointMediaDbHelper: DvirPointMediaDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DvirPoint>(DvirPoint::class.java) {

    override val customFields = listOf(FIELD_NAME_DVIR_AREA_ID, FIELD_NAME_REPAIRS_MADE, FIELD_NAME_MEDIA)

    override fun deserializeCustomFields(modelObject: DvirPoint, map: Map<String, JsonElement>): DvirPoint {
        map.entries.forEach { entry ->
            when (entry.key) {
                // The id is stored as given, with no server-to-local lookup, while serialization
                // converts the local id to a server id.
                FIELD_NAME_DVIR_AREA_ID -> modelObject.dvirAreaId = entry.value.asLong
                // true becomes REPAIRS_MADE and false becomes REPAIRS_NOT_NEEDED. A missing key
                // leaves the status unchanged.
                FIELD_NAME_REPAIRS_MADE -> modelObject.repairedStatus = if(entry.value.asBoolean)
                        DvirPoint.RepairedStatus.REPAIRS_MADE else DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED
                FIELD_NAME_MEDIA -> {
                    val media = mutableListOf<Media>()
                    // The value must be a JSON array, because asJsonArray throws on other shapes.
                    // Array order is kept in the resulting list.
                    val mediaArray = map[FIELD_NAME_MEDIA]?.asJsonArray ?: JsonArray()
                    for (i in 0 until mediaArray.size()) {
                        val mediaObject = mediaArray.get(i).asJsonObject
                        media.add(parserUtils.createMediaWithoutRequestingFile(
                            mediaObject["id"].asLong,
                            mediaObject["filename"].asString,
                            ParserUtils.mediaCreator
                        ) {
                            dvirPointMediaDbHelper.getByServerId(it)
                        })
                    }
                    modelObject.media = media
                }
            }
        }
        // The base implementation's result is what gets returned, after the custom fields above
        // have been set.
        return super.deserializeCustomFields(modelObject, map)
    }

    override fun getMapToSerialize(
        modelObject: DvirPoint,
        customFields: List<String>
    ): Map<String, JsonElement> {

        val map = mutableMapOf<String, JsonElement>()

        customFields.forEach { field ->
            when (field) {
                FIELD_NAME_DVIR_AREA_ID -> {
                    val area = dvirAreaDbHelper.get(modelObject.dvirAreaId)
                    // The key is omitted when the area is not found or its serverId is zero or
                    // negative, for example an area that has no server id yet.
                    if (area != null && area.serverId > 0) {
                        map[field] = JsonPrimitive(area.serverId)
                    }
                }
                // A null status omits the key. REPAIRS_MADE writes true, and every other status
                // writes false.
                FIELD_NAME_REPAIRS_MADE -> modelObject.repairedStatus?.let {
                    map[field] = JsonPrimitive(it == DvirPoint.RepairedStatus.REPAIRS_MADE)
                }
                FIELD_NAME_MEDIA -> {
                    // An array is always written, even an empty one when the point has no media.
                    val mediaArray = JsonArray()

                    modelObject.media.forEach {
                        val mediaObject = JsonObject()
                        mediaObject.addProperty("id", it.serverId)
                        // The media name is written under both "name" and "filename".
                        // Deserialization reads only "id" and "filename".
                        mediaObject.addProperty("name", it.name)
                        mediaObject.addProperty("filename", it.name)
                        mediaArray.add(mediaObject)
                    }
                    map[field] = mediaArray
                }
            }
        }

        return map
    }

    companion object {
        private const val FIELD_NAME_DVIR_AREA_ID = "dvirAreaId"
        private const val FIELD_NAME_REPAIRS_MADE = "repaired"
        private const val FIELD_NAME_MEDIA = "media"
    }
}
